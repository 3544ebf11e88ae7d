/*
 * A horizontal row holding the family's name and a home button that opens the family page; the
 * button stays hidden until setGotoHomeShow(true). setFamily and bind both record familyId, which
 * the button reads when tapped, so it opens whichever family was set last.
 */
package com.obtalin.family.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.family.model.FamilyInfo;

import org.json.JSONObject;

/**
 * A family's name (with its number, members and score when bound to a FamilyInfo), and a button
 * to its page when that is shown.
 */
public class FamilyDynamicHeaderView extends LinearLayout {
    public final TextView nameView;
    public final Button homeButton;
    public int familyId;

    public FamilyDynamicHeaderView(Context context) {
        this(context, null);
    }

    public FamilyDynamicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        nameView.setTextColor(0xff333333);
        // Width 0 with weight 1 lets the name take all the space left beside the button.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        homeButton = new Button(context);
        homeButton.setText(R.string.family_home);
        homeButton.setVisibility(GONE);
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target page is named by class-name text, so a rename of that activity is not
                // caught at compile time.
                intent.setClassName(getContext(), "com.obtalin.family.activity.FamilyActivity");
                // familyId is read at tap time; before any setFamily or bind it is 0.
                intent.putExtra("family_id", familyId);
                getContext().startActivity(intent);
            }
        });
        addView(homeButton);
    }

    public final void setGotoHomeShow(boolean show) {
        homeButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** The family as the server gives it: {id, name, ...}. */
    public final void setFamily(JSONObject family) {
        familyId = family.optInt("id");
        nameView.setText(family.optString("name"));
    }

    public final void bind(FamilyInfo info) {
        familyId = info.id;
        // The name goes on the first line; the formatted id, member count, member limit and score
        // go on the second.
        nameView.setText(info.name + "\n" + getContext().getString(R.string.family_item_format,
                info.id, info.memberNum, info.memberLimit, info.score));
    }
}
