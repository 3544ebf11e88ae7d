/*
 * Shows a placeholder screen titled for song play. It reveals the tip layout with a no-song
 * message and icon, and gives a back action that finishes the activity.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtalin.R;

public class NoSongPlayActivity extends BaseActivity {
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_no_song_play);

        // The tip layout is set visible here, so this screen does not rely on it being shown in
        // the layout file.
        View tipsView = findViewById(R.id.tips_layout);
        tipsView.setVisibility(View.VISIBLE);
        TextView actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.song_play);

        TextView tipInfo = findViewById(R.id.tips_info_tv);
        tipInfo.setText(R.string.tips_no_song_play);
        tipInfo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_happy_dv), null, null);
        TextView tipAction = findViewById(R.id.tips_action_tv);
        tipAction.setText(R.string.back);
        tipAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
