/*
 * Shows hot singers in three tabs. Each tab is a singer list fragment for the same command, built
 * with the category value 1, 2 or 3. The source type read from the launching intent goes to the
 * search button and to each list fragment, using whatever value sourceType holds when getFragments
 * runs.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.fragments.SingerListFragment;
import com.obtalin.util.IntentHelper;

public class HotSingerActivity extends BaseTabsActivity {
    /**
     * Origin type taken from the key_from_type extra. It stays 0 when there is no intent or no
     * such extra.
     */
    public int sourceType = 0;

    @Override
    public final String[] getTitles() {
        // Titles pair with getFragments by index, so the two arrays must stay in the same order
        // and the same length.
        return new String[]{
                getString(R.string.male_singer),
                getString(R.string.female_singer),
                getString(R.string.orchestra_singer)
        };
    }

    @Override
    public final BaseFragment[] getFragments() {
        return new BaseFragment[]{
                SingerListFragment.newInstance("artist._hotArtist", sourceType, 1, true, true, true),
                SingerListFragment.newInstance("artist._hotArtist", sourceType, 2, true, true, true),
                SingerListFragment.newInstance("artist._hotArtist", sourceType, 3, true, true, true)
        };
    }

    @Override
    public final void initTopView(ViewStub viewStub) {
        super.initTopView(viewStub);

        Intent intent = getIntent();
        if (intent != null) {
            sourceType = intent.getIntExtra("key_from_type", sourceType);
        }

        setTitle(R.string.songs_singer);
        ImageView actionMenu = (ImageView) findViewById(R.id.action_menu);
        actionMenu.setImageResource(R.drawable.x_icon_search);
        actionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sourceType is read when the click happens, not when the listener is made, so the
                // search gets the value already loaded from the intent.
                IntentHelper.startSingerSearch(sourceType);
            }
        });
        actionMenu.setVisibility(View.VISIBLE);
    }
}
