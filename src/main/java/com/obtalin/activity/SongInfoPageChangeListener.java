/*
 * Keeps SongInfoActivity's radio buttons in step with its ViewPager and logs scroll progress. When
 * a page is selected, the matching radio button is checked.
 */
package com.obtalin.activity;

import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obtalin.R;
import com.utils.LogUtils;

public final class SongInfoPageChangeListener implements ViewPager.OnPageChangeListener {
    public final SongInfoActivity activity;

    public SongInfoPageChangeListener(SongInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs position, offset and pixel offset on every scroll frame, for example "0 , 0.5 ,
        // 360" halfway between the first two pages.
        LogUtils.debug("SongInfoActivity", position + " , " + positionOffset + " , " + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        RadioButton button;

        // Page 0 checks the area button and page 1 checks the friend button. Any other page leaves
        // the radio buttons as they are.
        switch (position) {
        case 0:
            button = (RadioButton) activity.findViewById(R.id.song_info_radio_area);
            button.setChecked(true);
            break;
        case 1:
            button = (RadioButton) activity.findViewById(R.id.song_info_radio_friend);
            button.setChecked(true);
            break;
        }
    }

    /**
     * Changes in scroll state need no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
