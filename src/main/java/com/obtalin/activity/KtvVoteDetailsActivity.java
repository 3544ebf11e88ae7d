/*
 * Hosts a vote details fragment for one room and one vote. Both ids are read from the launching
 * intent and default to 0. If main_content already holds such a fragment, as when the system
 * restores the activity's fragments, that fragment is reused and no second copy is added.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obtalin.R;
import com.obtalin.fragments.KtvVoteDetailsFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.util.ResUtils;

/**
 * 投票详情
 */
public class KtvVoteDetailsActivity extends BaseActivity {
    public int roomId;
    public long voteId;

    public KtvVoteDetailsFragment detailsFragment;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra("ROOM_ID", 0);
            voteId = intent.getLongExtra("VOTE_ID", 0L);
        }
        setContentView(R.layout.activity_none);
        // The layout is set before this check so main_content exists as the container for the add
        // below.
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof KtvVoteDetailsFragment) {
            detailsFragment = (KtvVoteDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
            // Returning early skips building new arguments, since a restored fragment keeps the
            // arguments it was first given.
            return;
        }

        // Command arguments come from createArgs. The room and vote ids are then added, and
        // the fragment is placed in activity_none's main_content.
        Bundle args = SimpleCmdListFragment.createArgs("room.getRoomVote", true, false, true,
                ResUtils.getString(R.string.vote_detail_empty));
        args.putInt("ROOM_ID", roomId);
        args.putLong("VOTE_ID", voteId);
        detailsFragment = new KtvVoteDetailsFragment();
        detailsFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, detailsFragment).commit();
    }

    @Override
    public final void onPreDestroy() {

    }
}
