/*
 * Hosts a SongChooseFragment in an empty layout, passing type 1 and LAZY false. The fragment is
 * added only on a fresh start; after recreation the fragment manager restores the earlier one, so
 * no duplicate is added.
 */
package com.obtalin.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obtalin.R;
import com.obtalin.fragments.SongChooseFragment;

public class SongActivity extends BaseActivity {

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Fragment fg = new SongChooseFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putBoolean("LAZY", false);
        fg.setArguments(args);
        if (savedInstanceState == null) {
            trans.add(R.id.content, fg).commit();
        }
    }
}
