/*
 * Screen of notification toggles, where each of seven settings has a row, a checkbox and a
 * progress bar, and a tap on either the row or the box starts a NoticeDataMgr task for that
 * setting. onInitContent wires the views and sets every box from the Configure singleton. onClick
 * picks the matching box and bar and passes a numeric setting code together with the inverse of
 * the currently stored flag. Because the stored flag, not the checkbox state, decides the
 * requested value, what the next tap asks for depends on whether that flag has been updated in the
 * meantime.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.manager.NoticeDataMgr;

public class MessageSetting extends BaseActivity implements View.OnClickListener{
	public CheckBox newSongCheck, fansCheck, friendsCheck, likeCheck, commentCheck,
					 replyCheck, joinChorusCheck;
	public ProgressBar newSongProgress, fansProgress, friendsProgress, likeProgress,
						commentProgress, replyProgress, joinChorusProgress;
	/**
	 * Shared settings singleton, read both to set the boxes initially and to compute each
	 * requested new value.
	 */
	public Configure configure;
	/**
	 * Views can only be found after setContentView. The title, seven row listeners, seven checkbox
	 * and progress pairs, and the initial checked states are then set in that order.
	 */
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg_setting);
		configure = Configure.getInstance();
		TextView title = (TextView) findViewById(R.id.action_title);
		title.setText(R.string.msg_notification);
		
		//设置各项点击监听
		findViewById(R.id.setting_new_song_push).setOnClickListener(this);
		findViewById(R.id.setting_fans_setting).setOnClickListener(this);
		findViewById(R.id.setting_friends_setting).setOnClickListener(this);
		findViewById(R.id.setting_like_setting).setOnClickListener(this);
		findViewById(R.id.setting_comment_setting).setOnClickListener(this);
		findViewById(R.id.setting_reply_setting).setOnClickListener(this);
		findViewById(R.id.setting_join_chorus_push).setOnClickListener(this);
		
		//选择框初始化
		newSongCheck = (CheckBox) findViewById(R.id.setting_new_song_cb);
		fansCheck = (CheckBox) findViewById(R.id.setting_fans_cb);
		friendsCheck = (CheckBox) findViewById(R.id.setting_friends_cb);
		likeCheck = (CheckBox) findViewById(R.id.setting_like_cb);
		commentCheck = (CheckBox) findViewById(R.id.setting_comment_cb);
		replyCheck = (CheckBox) findViewById(R.id.setting_reply_cb);
		joinChorusCheck = (CheckBox) findViewById(R.id.setting_join_chorus_cb);
		newSongProgress = (ProgressBar) findViewById(R.id.pb_song);
		fansProgress = (ProgressBar) findViewById(R.id.pb_fans);
		friendsProgress = (ProgressBar) findViewById(R.id.pb_friends);
		likeProgress = (ProgressBar) findViewById(R.id.pb_like);
		commentProgress = (ProgressBar) findViewById(R.id.pb_comment);
		replyProgress = (ProgressBar) findViewById(R.id.pb_reply);
		joinChorusProgress = (ProgressBar) findViewById(R.id.pb_join_chorus);
		// Each box gets the same listener as its row, so onClick treats a tap on either the same
		// way.
		newSongCheck.setOnClickListener(this);
		fansCheck.setOnClickListener(this);
		friendsCheck.setOnClickListener(this);
		likeCheck.setOnClickListener(this);
		commentCheck.setOnClickListener(this);
		replyCheck.setOnClickListener(this);
		joinChorusCheck.setOnClickListener(this);
		
		//选中状态初始化
		newSongCheck.setChecked(configure.isNewSongPushEnabled());
		fansCheck.setChecked(configure.isFansNoticeEnabled());
		friendsCheck.setChecked(configure.isFriendsNoticeEnabled());
		likeCheck.setChecked(configure.isLikeNoticeEnabled());
		commentCheck.setChecked(configure.isCommentNoticeEnabled());
		replyCheck.setChecked(configure.isReplyNoticeEnabled());
		joinChorusCheck.setChecked(configure.isJoinChorusPushEnabled());
	}

	@Override
	public void onClick(View v) {
		// Each branch accepts the row id or the box id of one setting and hands that setting's box
		// and progress bar to NoticeDataMgr with a fixed code from 1 to 7. For example, tapping
		// the fans row while fans notices are enabled calls create(fansCheck, fansProgress, 1,
		// false). An id that matches no branch is ignored.
		int id = v.getId();
		if (id == R.id.setting_fans_cb || id == R.id.setting_fans_setting) {
			NoticeDataMgr.create(fansCheck, fansProgress, 1, 
					!configure.isFansNoticeEnabled()).start();
		}else if (id == R.id.setting_friends_cb || id == R.id.setting_friends_setting) {
			NoticeDataMgr.create(friendsCheck, friendsProgress, 2, 
					!configure.isFriendsNoticeEnabled()).start();
		}else if (id == R.id.setting_comment_cb || id == R.id.setting_comment_setting) {
			NoticeDataMgr.create(commentCheck, commentProgress, 3, 
					!configure.isCommentNoticeEnabled()).start();
		}else if (id == R.id.setting_like_cb || id == R.id.setting_like_setting) {
			NoticeDataMgr.create(likeCheck, likeProgress, 4, 
					!configure.isLikeNoticeEnabled()).start();
		}else if (id == R.id.setting_new_song_cb || id == R.id.setting_new_song_push) {
			NoticeDataMgr.create(newSongCheck, newSongProgress, 5, 
					!configure.isNewSongPushEnabled()).start();
		}else if (id == R.id.setting_reply_cb || id == R.id.setting_reply_setting) {
			NoticeDataMgr.create(replyCheck, replyProgress, 6, 
					!configure.isReplyNoticeEnabled()).start();
		}else if(id == R.id.setting_join_chorus_push || id == R.id.setting_join_chorus_cb) {
			NoticeDataMgr.create(joinChorusCheck, joinChorusProgress, 7,
					!configure.isJoinChorusPushEnabled()).start();
		}
	}
}
