package com.obtalin.family.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obtalin.R;
import com.obtalin.family.model.FamilyInfo;

/**
 * A family's name, number, members and score in one line.
 */
public class FamilyDynamicHeaderView extends AppCompatTextView {
    public FamilyDynamicHeaderView(Context context) {
        super(context);
    }

    public FamilyDynamicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(FamilyInfo info) {
        setText(info.name + "\n" + getContext().getString(R.string.family_item_format,
                info.id, info.memberNum, info.memberLimit, info.score));
    }
}
