/*
 * Hosts a ShareContactFragment in main_content, handing it the launching intent's extras as its
 * arguments.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obtalin.R;
import com.obtalin.fragments.ShareContactFragment;

public class ContactActivity extends BaseActivity {
		
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_none);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		
		ShareContactFragment contactFragment = new ShareContactFragment();
		contactFragment.setArguments(data);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		fTransaction.replace(R.id.main_content, contactFragment);
		// Commits even if the activity state was already saved, accepting that the change may be
		// lost on restore.
		fTransaction.commitAllowingStateLoss();
	}
}
