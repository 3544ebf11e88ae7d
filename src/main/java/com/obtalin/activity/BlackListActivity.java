/*
 * Shows a blacklist: a room's when the intent carries a positive ROOM_ID, the user's otherwise.
 * Each branch builds its presenter and subscribes it to SongDataMgr2 for three commands through a
 * DataResponseListener. It then links the presenter both ways with a BlackListAdapter before start
 * begins loading. The presenter drives the view through the state methods, which toggle the
 * loading and empty views, and the retry button calls start again. onPreDestroy destroys whichever
 * presenter was chosen.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.volley.DataFilter;
import com.obtalin.R;
import com.obtalin.adapter.BlackListAdapter;
import com.obtalin.controller.BlackListContact;
import com.obtalin.controller.BlackListPresenter;
import com.obtalin.controller.RoomBlackListPresenter;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.utils.BasePresenter;
import com.utils.RecyclerViewHelper;

public class BlackListActivity extends BaseActivity implements BlackListContact.View, View.OnClickListener {

	public BasePresenter presenter;
	public RecyclerView recyclerView;
	public TextView tipsText, retryButton;
	public View loadingView, emptyView;

	@Override
	public final void onInitContent(Bundle arguments) {
		setContentView(R.layout.activity_black_list);
		TextView title = findViewById(R.id.action_title);
		title.setText(getString(R.string.black_list));

		recyclerView = findViewById(R.id.list);
		RecyclerViewHelper.setup(recyclerView);
		loadingView = findViewById(R.id.loading);
		emptyView = findViewById(R.id.no_content);
		tipsText = emptyView.findViewById(R.id.tips_info_tv);
		// The failure text is only the initial tip; updateEmptyState replaces it whenever the
		// empty or error state is shown.
		tipsText.setText(getString(R.string.load_failed));

		retryButton = emptyView.findViewById(R.id.tips_action_tv);
		retryButton.setText(getString(R.string.retry));
		retryButton.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing intent or extra leaves 0, which selects the user blacklist.
		int roomId = 0;
		if (intent != null) {
			roomId = intent.getIntExtra("ROOM_ID", 0);
		}

		if (roomId > 0) {
			RoomBlackListPresenter roomBlackListPresenter = new RoomBlackListPresenter();
			roomBlackListPresenter.view = this;
			roomBlackListPresenter.roomId = roomId;
			roomBlackListPresenter.dataManager = SongDataMgr2.getInstance();
			// Only responses for these three room blacklist commands reach the presenter's
			// listener.
			DataFilter filter = new DataFilter();
			filter.add("roomblacklist.addInBlacklist");
			filter.add("roomblacklist.delFromBlacklist");
			filter.add("roomblacklist.roomBlacklist");
			roomBlackListPresenter.responseListener = new DataResponseListener(roomBlackListPresenter);
			roomBlackListPresenter.dataManager.addListener(roomBlackListPresenter.responseListener, filter);
			BlackListAdapter adapter = new BlackListAdapter(this);
			roomBlackListPresenter.adapter = adapter;
			// The adapter and presenter reference each other, and both links are set before start
			// is called at the end of this method.
			adapter.presenter = roomBlackListPresenter;
			recyclerView.setAdapter(adapter);
			presenter = roomBlackListPresenter;
		} else {
			BlackListPresenter blackListPresenter = new BlackListPresenter();
			blackListPresenter.view = this;
			blackListPresenter.dataManager = SongDataMgr2.getInstance();
			DataFilter filter = new DataFilter();
			filter.add("blacklist.putUserIn");
			filter.add("blacklist.pushUserOut");
			filter.add("blacklist.UserBlackList");
			blackListPresenter.responseListener = new DataResponseListener(blackListPresenter);
			blackListPresenter.dataManager.addListener(blackListPresenter.responseListener, filter);
			BlackListAdapter adapter = new BlackListAdapter(this);
			blackListPresenter.adapter = adapter;
			adapter.presenter = blackListPresenter;
			recyclerView.setAdapter(adapter);
			presenter = blackListPresenter;
		}
		// Both branches assign presenter, so this call and the destroy in onPreDestroy always have
		// one.
		presenter.start();
	}

	@Override
	public final void onPreDestroy() {
		this.presenter.destroy();
	}

	public final void showLoadingState() {
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public final void showEmptyState() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		updateEmptyState(true);
	}

	public final void showErrorState() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		updateEmptyState(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tips_action_tv) {
			presenter.start();
		}
	}

	public final void hideAllStates() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * An empty list shows the empty message with retry INVISIBLE, so the button keeps its space.
	 * An error shows the failure text with retry visible.
	 */
	public final void updateEmptyState(boolean emptyList) {
		if (emptyList) {
			this.tipsText.setText(getString(R.string.black_list_empty));
		} else {
			this.tipsText.setText(getString(R.string.load_failed));
		}
		this.retryButton.setVisibility(emptyList ? View.INVISIBLE : View.VISIBLE);
	}
}
