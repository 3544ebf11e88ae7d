/*
 * Shows the signed-in user's profile in an edit form and hands the editing to a
 * UserInfoEditController. onInitContent takes the cached profile, loading it by uid when it is
 * absent and closing the screen if it is still absent. It then registers with EventBus, wires the
 * controller's fields and views, and fills the form. The back button and the back key both call
 * controller.confirmExit while controller.isEdit is nonzero, and otherwise finish.
 * onEventMainThread handles event type 1045 by showing the uploaded avatar URL and posting event
 * 1019.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtalin.AppApplication;
import com.obtalin.AppData;
import com.obtalin.R;
import com.obtalin.controller.RefreshRunnable;
import com.obtalin.controller.UploadCallback;
import com.obtalin.controller.UserInfoEditController;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.TokenInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.util.TipHelper;
import com.obtalin.util.UriUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;

public class UserInfoEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Session token from AppData; its uid is used to load the profile when none is cached.
	 */
	public TokenInfo tokenInfo;

	/**
	 * Profile being edited. The same object is handed to the controller, and its avatar field is
	 * changed in place when an upload event arrives.
	 */
	public UserInfo userInfo;

	/**
	 * Created in onInitContent and stays null if the screen finishes early, which is why onClick
	 * and onKeyDown check it for null.
	 */
	public UserInfoEditController controller;

	/**
	 * Avatar image that is reloaded from the new URL on event 1045.
	 */
	public ImageView avatarIconView;

	public View backIconView;

	public View backTextView;

	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userinfo_edit);
		tokenInfo = AppData.instance.tokenInfo;
		userInfo = UserInfoManager.getInstance().getUserInfo();
		// No cached profile, so load it for the token's uid and read the cache again.
		if (userInfo == null) {
			UserInfoManager.getInstance().loadUserInfo(tokenInfo.uid);
			userInfo = UserInfoManager.getInstance().getUserInfo();
		}

		// Still nothing to show, so close before registering with EventBus or creating the
		// controller, which leaves controller null.
		if (userInfo == null) {
			finish();
			return;
		}

		// Registration lets onEventMainThread receive ClientEvents until onPreDestroy unregisters.
		EventBus.getDefault().register(this);

		// The controller's fields are set directly, so it must be fully wired before any click
		// listener below can fire. It gets an upload callback, a handler with its refresh
		// runnable, this activity and the profile, and it starts with no pending task and not
		// saving.
		this.controller = new UserInfoEditController();
		controller.uploadCallback = new UploadCallback(controller);
		controller.pendingTask = null;
		controller.isSaving = false;
		controller.handler = new Handler();
		controller.refreshRunnable = new RefreshRunnable(controller);
		controller.activity = this;
		controller.userInfo = userInfo;
		new SimpleDateFormat("yyyy-MM-dd");
		String avatarPath = UserInfoEditController.tempAvatarPath;
		UriUtil.getFileUri(this, new File(avatarPath));

		// fill the form with the current user info
		ImageView avatarView = (ImageView) findViewById(R.id.me_edit_avatar_icon);
		TextView nickView = (TextView) findViewById(R.id.me_edit_nick_content);
		TextView addrView = (TextView) findViewById(R.id.me_edit_addr_content);
		TextView birthdayView = (TextView) findViewById(R.id.me_edit_birthday_content);
		TextView signView = (TextView) findViewById(R.id.me_edit_sign_content);
		TextView sexView = (TextView) findViewById(R.id.me_edit_sex_content);
		controller.idView = (TextView) findViewById(R.id.me_edit_id_content);
		controller.titleView = (TextView) findViewById(R.id.action_title);
		signView.setText(userInfo.signature);
		nickView.setText(userInfo.nick);
		addrView.setText(userInfo.address);
		int sex = userInfo.sex;
		Resources resources = AppApplication.getAvalibleContext().getResources();
		// A sex value of 0 shows female; any other value shows male.
		sexView.setText(sex != 0 ? resources.getString(R.string.male)
				: resources.getString(R.string.female));
		controller.idView.setText(String.valueOf(userInfo.uid));
		String birthday = userInfo.birthday;
		// A missing birthday is shown as a dash.
		if (birthday == null) {
			birthdayView.setText("-");
		} else {
			birthdayView.setText(birthday);
		}
		Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.default_avatar).into(avatarView);

		// The controller keeps its own references to the form fields so that it can update them
		// after edits.
		controller.nickView = (TextView) findViewById(R.id.me_edit_nick_content);
		controller.signView = (TextView) findViewById(R.id.me_edit_sign_content);
		controller.birthdayView = (TextView) findViewById(R.id.me_edit_birthday_content);
		controller.sexView = (TextView) findViewById(R.id.me_edit_sex_content);
		controller.addrView = (TextView) findViewById(R.id.me_edit_addr_content);
		findViewById(R.id.me_edit_avatar_icon);
		// Each row sends its clicks to the controller rather than to this activity; only the back
		// area is handled here.
		findViewById(R.id.me_edit_sign_layout).setOnClickListener(controller);
		findViewById(R.id.me_edit_nick_layout).setOnClickListener(controller);
		findViewById(R.id.me_edit_addr_layout).setOnClickListener(controller);
		findViewById(R.id.me_edit_birthday_layout).setOnClickListener(controller);
		findViewById(R.id.me_edit_avatar_layout).setOnClickListener(controller);
		findViewById(R.id.me_edit_sex_layout).setOnClickListener(controller);
		(controller.menuView = (TextView) findViewById(R.id.action_menu)).setOnClickListener(controller);
		
		avatarIconView = (ImageView) findViewById(R.id.me_edit_avatar_icon);

		backIconView = findViewById(R.id.info_action_back_iv);
		backTextView = findViewById(R.id.info_action_back_tv);
		findViewById(R.id.info_action_back).setOnClickListener(this);
	}

	@Override
	public final void onPreDestroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// The menu view's listener is the controller, so this branch has nothing to do.
			case R.id.action_menu:
				break;

			case R.id.info_action_back:
				// With unsaved edits (isEdit nonzero), the controller asks before leaving;
				// otherwise the screen simply closes.
				if (controller != null && controller.isEdit != 0) {
					controller.confirmExit();
				} else {
					finish();
				}
				break;
		}
	}

	public void onEventMainThread(ClientEvent event) {
		switch (event.type) {
			case 1045:
				TipHelper.showTip(R.string.upload_success, 0);
				// The event data is cast to ContentValues, and its url entry becomes the new
				// avatar.
				ContentValues cv = (ContentValues) event.data;
				String url = cv.getAsString("url");
				cv.getAsString("path");
				userInfo.avatar = url;
				getGlideRequestManager().load(url).placeholder(R.drawable.default_avatar).into(avatarIconView);
				
				// The manager's cached profile is updated too, so other screens see the new
				// avatar. This assumes getUserInfo() is not null.
				UserInfoManager.getInstance().getUserInfo().avatar = url;
				// Announces the profile change as event 1019 with no data.
				EventBus.getDefault().post(new ClientEvent(1019, null));
				break;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the on-screen back button and is always consumed,
		// so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller != null && controller.isEdit != 0) {
				controller.confirmExit();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
