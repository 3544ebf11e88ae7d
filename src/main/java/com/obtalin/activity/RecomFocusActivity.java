/*
 * Shows recommended users after registration and lets the user follow them one by one or all at
 * once. onInitContent registers on the EventBus, subscribes a RecomFocusDataListener to
 * SongDataMgr under number 4065 and queues the user.recommendFocus request with SongDataMgr as its
 * handler. RecomAdapter renders the friends list. Follow-all sends every listed uid in one
 * user.addFocusByUids request. ClientEvent 1039 marks a single followed user and redraws the list.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerViewAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.RcFriendInfo;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 新注册后推荐关注列表
 * 
 */
public class RecomFocusActivity extends BaseActivity implements View.OnClickListener {
	public RecomAdapter adapter;
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.act_recom_focus);
		// The registration is needed to receive ClientEvent 1039 and is undone in onPreDestroy.
		EventBus.getDefault().register(this);
		NewUserTracker.track();
		findViewById(R.id.btn_focus_all).setOnClickListener(this);
		adapter = new RecomAdapter(this);
		RecyclerView recv = (RecyclerView) findViewById(R.id.recv_list);
		recv.setLayoutManager(new LinearLayoutManagerEx(this));
		recv.setAdapter(adapter);
		recv.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
		
		TextView titleView = (TextView) findViewById(R.id.action_title);
		titleView.setText(R.string.recom_focus);
		TextView rightTextView = (TextView) findViewById(R.id.action_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(R.string.next_step);
		rightTextView.setOnClickListener(new RecomFocusClickListener(this));

		SongDataMgr mgr = SongDataMgr.getInstance();
		// The listener is added before the task is queued and removed by the same 4065 key in
		// onPreDestroy.
		mgr.addListener(new RecomFocusDataListener(this), 4065);
		String url = new URLParam("user.recommendFocus")
			.build(true);

		// The request number matches the listener key 4065 used above.
		HttpJsonTask task = new HttpJsonTask(4065, url);
		task.setResponseHandler(mgr);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	public final void onPreDestroy() {
		EventBus.getDefault().unregister(this);
		SongDataMgr.getInstance().removeListener(4065);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_focus_all) {
			JSONArray array;
			// A null or empty list leaves array null, so no request is sent. Three friends with
			// uids 5, 8 and 9 give focusUids "[5,8,9]".
			if (adapter.friends != null && adapter.friends.size() != 0) {
				array = new JSONArray();
				for (RcFriendInfo info : adapter.friends) {
					array.put(info.uid);
				}
			} else {
				array = null;
			}
			if (array != null) {
				NewUserTracker.track();
				URLParam param = new URLParam("user.addFocusByUids");
				param.put("focusUids", array.toString());
				String url = param.build(true);
				HttpJsonTask task = new HttpJsonTask(4083, url);
				// On success this handler posts ClientEvent 1019, while onEventMainThread here
				// reacts only to 1039.
				task.setResponseHandler(new FocusAddResponseHandler());
				TaskManager.getInstance().addTask(task);
			}
		}
	}

	public class RecomAdapter extends BaseRecyclerViewAdapter {
		/**
		 * The list starts empty rather than null, so getItemCount returns 0 and onClick can read
		 * it before any data arrives.
		 */
		public List<RcFriendInfo> friends = new ArrayList<RcFriendInfo>();
		public RecomAdapter(RecomFocusActivity activity) {
			super(activity);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recom_focous, parent, false);
			final Holder holder = new Holder(itemView);
			holder.avatarView = (AvatarView)itemView.findViewById(R.id.icon);
			holder.nameText = (TextView)itemView.findViewById(R.id.tv_name);
			holder.descText = (TextView)itemView.findViewById(R.id.tv_desc);
			holder.fansNumText = (TextView)itemView.findViewById(R.id.tv_fans_num);
			holder.addFocusButton = (Button)itemView.findViewById(R.id.btn_add_focus);
			holder.focusedText = (TextView) itemView.findViewById(R.id.tv_focused);
			return holder;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			final Holder holder = (Holder) viewHolder;
			final RcFriendInfo info = friends.get(position);

			final RequestBuilder<Drawable> rb =  getRequestManager()
					.load(info.avatar)
					.placeholder(R.drawable.default_avatar);
			final AvatarView avatarView = holder.avatarView;
			final View focused = holder.focusedText;
			rb.into( avatarView);
			avatarView.setUid(info.uid);
			avatarView.setName(info.nickName);
			holder.nameText.setText(info.nickName);
			holder.descText.setText( info.desc);
			holder.fansNumText.setText( RecomFocusActivity.this.getString( R.string.fans_num, info.fansNum));

			final View addButton = holder.addFocusButton;
			// Holders are recycled, so the enabled state and both visibilities are reset on every
			// bind instead of keeping a previous row's state.
			addButton.setEnabled( true);
			if ( info.focused) {
				addButton.setVisibility(View.GONE);
				focused.setVisibility(View.VISIBLE);
			}
			else {
				addButton.setVisibility(View.VISIBLE);
				focused.setVisibility(View.GONE);
			}
			// The position tag lets the click listener tell which row was pressed; a new listener
			// is created on each bind.
			addButton.setTag(position);
			addButton.setOnClickListener(new RecomFriendClickListener(this));
		}

		@Override
		public final int getItemCount() {
			return friends.size();
		}

		public class Holder extends RecyclerView.ViewHolder{
			public AvatarView avatarView;
			public TextView nameText;
			public TextView descText;
			public TextView fansNumText;
			public Button addFocusButton;
			public TextView focusedText;

			public Holder(View itemView) {
				super(itemView);
			}
		}

	}

	public void onEventMainThread(ClientEvent event) {
		switch (event.type) {
		case 1039:
			// 我的关注add接口
			ContentValues value_add = (ContentValues) event.data;
			// getAsBoolean returns a Boolean, so a missing "focus" key throws NullPointerException
			// on unboxing.
			boolean isSuccess = value_add.getAsBoolean("focus");
			if (isSuccess) {
				int rcid_add = value_add.getAsInteger("uid");
				// Every entry with a matching uid is marked, duplicates included, and then the
				// whole list is redrawn.
				for (int i = 0; i < adapter.friends.size(); i++) {
					if (adapter.friends.get(i).uid == rcid_add) {
						// 刷新view
						adapter.friends.get(i).focused = true;
					}
				}
				adapter.notifyDataSetChanged();
				TipHelper.showTip(R.string.focus_success, 0);
			} else {
				TipHelper.showTip(R.string.focus_failed, 0);
			}
			break;

		}
	}
}
