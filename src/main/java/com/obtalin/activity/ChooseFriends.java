/*
 * Lets the user pick friends from an IMFriendsFragment list and returns the picked friend ids to
 * the caller. Ids chosen earlier arrive in the "data" extra and are forwarded to the fragment as
 * "DataChosen"; the OK button in the action bar collects every checked id back into a "data" extra
 * with RESULT_OK.
 */
package com.obtalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obtalin.R;
import com.obtalin.im.fragments.IMFriendsFragment;

import java.util.ArrayList;

public class ChooseFriends extends BaseActivity
	implements View.OnClickListener {
	public IMFriendsFragment friendsFragment;
	
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_empty_with_actionbar);
		((TextView)findViewById(R.id.action_title)).setText(R.string.choose_friends);
		TextView actionRight = (TextView) findViewById(R.id.action_right);
		actionRight.setOnClickListener(this);
		actionRight.setVisibility(View.VISIBLE);
		actionRight.setText(R.string.ok);
		
		Intent intent = getIntent();
		ArrayList<Integer> arrayDataChosen = new ArrayList<Integer>();
		if(intent!=null) {
			arrayDataChosen = intent.getIntegerArrayListExtra("data");
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager already holds the fragment in the
		// container, so it is reused instead of adding a second copy on top.
		if (fragmentManager.findFragmentById(R.id.container) instanceof IMFriendsFragment) {
			friendsFragment = (IMFriendsFragment) fragmentManager.findFragmentById(R.id.container);
			return;
		}
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();

		Bundle extras = new Bundle();
		extras.putIntegerArrayList("DataChosen", arrayDataChosen);
		friendsFragment = IMFriendsFragment.newInstance(2, extras);
		fTransaction.add(R.id.container, friendsFragment);
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_right) {
			Intent data = new Intent();
			IMFriendsFragment.FriendsAdapter friendsAdapter = friendsFragment.friendsAdapter;
			ArrayList<Integer> selectedFriends = new ArrayList<>();
			if (friendsAdapter != null) {
				// 收集被选中的好友id
				SparseBooleanArray checkedStates = friendsAdapter.checkedStates;
				int size = checkedStates.size();
				for (int i = 0; i < size; i++) {
					if (checkedStates.valueAt(i)) {
						selectedFriends.add(Integer.valueOf(checkedStates.keyAt(i)));
					}
				}
			}
			// When the adapter does not exist yet, an empty list is returned rather than no extra.
			data.putIntegerArrayListExtra("data", selectedFriends);
    		setResult(Activity.RESULT_OK, data);
    		finish();
    		return;
		}
	}
}
