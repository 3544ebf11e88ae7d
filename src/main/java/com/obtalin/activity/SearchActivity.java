/*
 * Hosts one SearchFragment in main_content and passes it the key_from_type intent extra as an
 * argument, using 0 when the extra is absent.
 */
package com.obtalin.activity;

import android.os.Bundle;

import com.obtalin.R;
import com.obtalin.fragments.SearchFragment;

public class SearchActivity extends BaseActivity{
	public SearchFragment fragment;
	public int fromType = 0;

	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_none);
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("key_from_type", 0);
        }
        int fromType = this.fromType;

		// If a SearchFragment is already in main_content, as after recreation, it is reused, so a
		// second one is not added on top.
		if (getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof SearchFragment) {
			fragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
			return;
		}
		SearchFragment searchFragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putInt("key_from_type", fromType);
		searchFragment.setArguments(args);
		fragment = searchFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commit();
	}

	@Override
	public final void onPreDestroy() {

	}


}
