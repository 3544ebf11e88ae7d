/*
 * Builds a four-tab chorus picker on BaseTabsActivity, each tab a ChorusInfoFragment fed by a
 * different request name, and sends the back key to visible tab fragments before the back stack.
 * The caller's key_from_type extra is copied into fromType and given to every tab when it is
 * created.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.fragments.ChorusInfoFragment;

import java.util.List;

public class ChooseChorusActivity extends BaseTabsActivity {
	public int fromType = 0;

	@Override
	public final boolean isBackBlocked() {
		// 提供给fragment拦截back事件使用
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Fragments added later sit later in this list, so the scan runs from the end and the
		// newest visible BaseFragment gets the first chance to consume back.
		List<Fragment> listFragment = fragmentManager.getFragments();
		// 逆向找visible的，后加的fragment放在后面
		for (int i = listFragment.size() -1 ; i >=0; --i) {
			Fragment fragment = listFragment.get(i);
			if (fragment.isVisible() && fragment instanceof BaseFragment) {
				if (((BaseFragment) fragment).onBackPressed()) {
					return true;//处理了则不再往下走
				}
			}
		}
		
		// With nothing consumed, each press pops one back-stack entry; only an empty stack lets
		// the default back handling run.
		int count = fragmentManager.getBackStackEntryCount();
		if (count != 0) {
			fragmentManager.popBackStack();
			return true;
		}
		return false;
	}
	
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			// Stays 0 when the extra is missing; it is read ahead of the base setup, and
			// getFragments passes it by value to each tab.
			fromType = intent.getIntExtra("key_from_type", fromType);
		}
		
		super.onInitContent(savedInstanceState);
		setTitle(R.string.songs_chorus);
	}

	@Override
	public final String[] getTitles() {
		// Titles and fragments are matched by index, so both arrays must keep the same order and
		// length.
		return new String[]{
				getString(R.string.goodvoice_chorus),
				getString(R.string.recomm_chorus),
				getString(R.string.friends_chorus),
				getString(R.string.new_chorus)
		};
	}

	@Override
	public final BaseFragment[] getFragments() {
		return new BaseFragment[]{
				ChorusInfoFragment.newInstance(fromType, "song._getGoodVoiceChorus", false),
				ChorusInfoFragment.newInstance(fromType, "song._getHotChorus", false),
				ChorusInfoFragment.newInstance(fromType, "song.getChorusMelodyOfMyFriend", true),
				ChorusInfoFragment.newInstance(fromType, "song._getNewChorusMelody", false)
		};
	}
}
