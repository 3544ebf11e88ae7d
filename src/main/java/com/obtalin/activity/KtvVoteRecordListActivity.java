/*
 * Hosts a vote records list fragment for the room id read from the launching intent, 0 when
 * absent. A fragment of that type already in main_content is kept and the method returns early.
 * This stops a restored activity from stacking a second copy.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obtalin.R;
import com.obtalin.fragments.KtvVoteRecordListFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.util.ResUtils;

/**
 * 投票记录
 */
public class KtvVoteRecordListActivity extends BaseActivity {
    public int roomId;

    public KtvVoteRecordListFragment recordListFragment;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra("ROOM_ID", 0);
        }
        setContentView(R.layout.activity_none);
        // A restored fragment already carries its original arguments, so a new argument bundle is
        // built only on first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof KtvVoteRecordListFragment) {
            recordListFragment = (KtvVoteRecordListFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
            return;
        }

        // Command arguments come from createArgs and the room id is added to them. The
        // fragment goes into activity_none's main_content.
        Bundle args = SimpleCmdListFragment.createArgs("room.getRoomVoteRecords", true, true, true,
                ResUtils.getString(R.string.vote_records_empty));
        args.putInt("ROOM_ID", roomId);
        recordListFragment = new KtvVoteRecordListFragment();
        recordListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, recordListFragment).commit();
    }

    @Override
    public final void onPreDestroy() {

    }
}
