/*
 * Previews a font scale chosen on a FontSliderBar whose ticks map one-to-one to FONT_SCALES.
 * onInitContent gets base sizes by dividing the current text sizes by the app's fontScaleFactor,
 * styles the bar and places its thumb at the current scale. applyFontScale, the slider callback,
 * multiplies the bases by the chosen scale and resizes the three samples and the title. On back,
 * isBackBlocked compares the previewed scale with the app's factor. If they differ, it shows an
 * alert whose confirm handler is FontSizeConfirmClickListener.
 */
package com.obtalin.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.obtalin.AppFontManager;
import com.obtalin.R;
import com.obtalin.component.FontSliderBar;
import com.obtalin.util.Alert;
import com.obtalin.util.ResUtils;
import com.obtalin.util.Util;

public class FontSizeSettingsActivity extends BaseActivity implements FontSliderBar.OnSliderBarChangeListener {
    public FontSliderBar sliderBar;
    /**
     * Ten scales from 0.6 to 1.5 in steps of 0.1. tickCount takes this length, so tick i on the
     * bar means FONT_SCALES[i].
     */
    public static final float[] FONT_SCALES = new float[] { 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f };
    public TextView titleView;
    public float baseSampleSize;
    public float baseTitleSize;
    public TextView sampleText0;
    public TextView sampleText1;
    public TextView sampleText2;
    /**
     * Scale being previewed; starts at the app's factor and follows the slider.
     */
    public float fontScale = 1;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fontsize_settings);
        titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.fontsize_setting_title);
        sliderBar = (FontSliderBar) findViewById(R.id.font_slide_bar);
        sampleText0 = (TextView) findViewById(R.id.text0);
        sampleText1 = (TextView) findViewById(R.id.text1);
        sampleText2 = (TextView) findViewById(R.id.text2);
        Resources resource = getResources();
        this.fontScale = AppFontManager.getInstance().fontScaleFactor;
        //基准字体
        baseSampleSize = sampleText0.getTextSize() / fontScale;
        baseTitleSize = titleView.getTextSize() / fontScale;

        //color
        int darkGary = ResUtils.getColor(R.color.dm_color_text_gray);

        sliderBar.tickCount = FONT_SCALES.length;
        sliderBar.tickHeight = Util.dp2px(this, 12.0F);
        sliderBar.barColor = darkGary;
        sliderBar.textColor = ResUtils.getColor(R.color.dm_color_text_black);
        sliderBar.textSize = Util.dp2px(this, 10.0F);
        sliderBar.textPadding = Util.dp2px(this, 16.0F);
        sliderBar.thumbRadius = Util.dp2px(this, 12.0F);
        sliderBar.thumbColorNormal = darkGary;
        sliderBar.thumbColorPressed = darkGary;

        // 当前字体对应的刻度，超出范围时取边界值
        int position = indexOfScale(fontScale);
        if (position >= 0 && position < sliderBar.tickCount) {
            if (sliderBar.currentIndex != position) {
                sliderBar.currentIndex = position;
            }
        } else {
            if (position < 0) {
                sliderBar.currentIndex = 0;
            }
            int lastIndex = sliderBar.tickCount - 1;
            if (position > lastIndex) {
                sliderBar.currentIndex = lastIndex;
            }
        }
        // Read before the listener is replaced with this activity below, so this call reaches any
        // earlier listener, not applyFontScale.
        FontSliderBar.OnSliderBarChangeListener listener = sliderBar.listener;
        if (listener != null) {
            listener.applyFontScale(sliderBar.currentIndex);
        }
        // Marks the 1.0 tick, index 4, as the bar's default.
        sliderBar.defaultIndex = indexOfScale(1.0F);
        sliderBar.animated = false;
        sliderBar.listener = this;
        sliderBar.refreshBar();
        sliderBar.refreshThumb();
        sliderBar.requestLayout();
        sliderBar.invalidate();
    }

    /**
     * Compares exact float values against the table. A scale not in it, such as 1.05, returns
     * index 1, the 0.7 tick, not a not-found value.
     */
    public static int indexOfScale(float fontScale) {
        for (int i = 0; i < FONT_SCALES.length; ++i) {
            if (fontScale == FONT_SCALES[i]) {
                return i;
            }
        }
        return 1;
    }

    public final void applyFontScale(int progress) {
        float oldScale = fontScale;

        // Does nothing when the tick already matches the previewed scale; a progress outside the
        // table falls back to 1.0.
        if (indexOfScale(oldScale) != progress) {
            float newScale;
            if (progress >= 0 && progress < FONT_SCALES.length) {
                newScale = FONT_SCALES[progress];
            } else {
                newScale = 1f;
            }
            fontScale = newScale;
            float textSize0 = baseSampleSize * newScale;
            float titleSize = baseTitleSize * newScale;

            sampleText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize0);
            sampleText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize0);
            sampleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize0);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    @Override
    public final boolean isBackBlocked() {
        if (this.fontScale != AppFontManager.getInstance().fontScaleFactor) {
            Alert.Builder builder = new Alert.Builder(this);
            builder.setMessage(R.string.textsize_setting_change_tips);
            builder.confirmListener = new FontSizeConfirmClickListener(this);
            builder.show();
            return true;
        }
        return false;
    }

}
