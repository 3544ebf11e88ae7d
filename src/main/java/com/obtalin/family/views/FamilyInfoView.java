/*
 * Stacks the family header above a notice text and fills both from one FamilyInfo in bind.
 */
package com.obtalin.family.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.family.model.FamilyInfo;

/**
 * The family page's head: the family and its notice.
 */
public class FamilyInfoView extends LinearLayout {
    public final FamilyDynamicHeaderView headerView;
    public final TextView noticeView;

    public FamilyInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The padding is in raw pixels, not dp, so it appears smaller on denser screens.
        setPadding(32, 16, 32, 16);
        headerView = new FamilyDynamicHeaderView(context);
        addView(headerView);
        noticeView = new TextView(context);
        noticeView.setTextColor(context.getColor(R.color.text_secondary));
        addView(noticeView);
    }

    public final void bind(FamilyInfo info) {
        // The header also records the family id that its home button uses.
        headerView.bind(info);
        noticeView.setText(info.notice);
    }
}
