package com.obtalin.controller;

import android.content.Intent;
import android.view.View;

import com.obtalin.family.model.UserRankTitleInfo;

/**
 * Opens the popularity ranking (gifts received).
 */
public class AttentionMenuClickListener implements View.OnClickListener {
    public final UserInfoController controller;
    public final String fanText;

    public AttentionMenuClickListener(UserInfoController controller, String fanText) {
        this.controller = controller;
        this.fanText = fanText;
    }

    @Override
    public void onClick(View v) {
        openRank(controller, 1);
    }

    /** Type 0 is the wealth ranking, 1 the popularity ranking, of the user whose space it is. */
    public static void openRank(UserInfoController controller, int type) {
        Intent intent = new Intent();
        intent.setClassName(controller.activity, "com.obtalin.family.activity.UserGiftRankActivity");
        intent.putExtra("type", type);
        UserRankTitleInfo user = new UserRankTitleInfo();
        user.uid = controller.uid;
        intent.putExtra("data", user);
        controller.activity.startActivity(intent);
    }
}
