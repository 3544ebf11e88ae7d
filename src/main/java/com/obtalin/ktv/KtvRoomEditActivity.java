/*
 * Android screen that either edits the settings of an existing KTV room or collects the fields
 * needed to create a family room. The choice comes from the intent's "type" extra and is kept in
 * roomType. onInitContent reads the room or family model, binds the views and works out the people
 * limit. It then wires a KtvRoomEditPresenter by assigning its fields before calling start().
 * Edits to an existing room go out as "room.editRoomInfo", "room.changeRoomPassword" or image
 * uploads with the loading overlay shown, and EventBus ShowEvent posts handled in
 * onEventMainThread hide it again. Creating a room validates the collected text and image paths
 * and posts one multipart request, while editMode records which ContentEditFragment sub-editor is
 * open so the action bar and back key act on it.
 */
package com.obtalin.ktv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.http.volley.DataFilter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtalin.AppCacheDir;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.activity.BlackListActivity;
import com.obtalin.component.AvatarView;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.BottomOptionsDialog;
import com.obtalin.event.ShowEvent;
import com.obtalin.family.dao.FamilyDao;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.family.net.utils.APIFactory;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.fragments.ContentEditFragment;
import com.obtalin.im.utils.FileUploadEncodeUtils;
import com.obtalin.ktv.beans.KtvRoomInfo;
import com.obtalin.ktv.fragments.KtvPasswordDialog;
import com.obtalin.ktv.presenters.KtvRoomEditContact;
import com.obtalin.ktv.presenters.KtvRoomEditPresenter;
import com.obtalin.ktv.views.KtvManagerListLayout;
import com.obtalin.ktv.views.RadioCheckedLayout;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.ImageUtil;
import com.obtalin.util.PhotoPickerHelper;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;
import com.obtalin.util.UploadManager;
import com.obtalin.util.Util;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the presenter's view, as the click listener for every tappable row and as the receiver
 * of edited text from ContentEditFragment. roomType 0 means editing roomInfo and 1 means creating
 * a room for familyInfo.
 */
public class KtvRoomEditActivity extends BaseActivity implements KtvRoomEditContact.View, View.OnClickListener,
        ContentEditFragment.Listener {
    public static final int ZERO_VALUE = 0;
    /**
     * Which sub-editor is open. NONE is the main settings list; NOTICE and PEOPLE_COUNT mean the
     * matching ContentEditFragment is showing and the right action button saves it.
     */
    private static final int EDIT_MODE_NONE = 0;
    private static final int EDIT_MODE_NOTICE = 1;
    private static final int EDIT_MODE_PEOPLE_COUNT = 2;

    /**
     * Set only when roomType is not 1, otherwise null. refreshUi, lockEditing, changeRoomPassword
     * and the password ShowEvent branch read its fields directly, so they assume edit mode.
     */
    public KtvRoomInfo roomInfo;

    /**
     * Set only when roomType is 1; it supplies the family id, name and member limits for the
     * create request.
     */
    public FamilyInfo familyInfo;

    public View audioGiftLayout;
    public View animationGiftLayout;
    public View mountLayout;
    public CheckBox audioGiftCheck;
    public CheckBox animationGiftCheck;
    public CheckBox mountCheck;

    public ImageView coverImage;
    public ImageView backgroundImage;
    public TextView roomNameText;
    public TextView roomIdText;
    public TextView announcementText;
    public AvatarView ownerAvatar;
    public TextView peopleCountText;

    public View coverArrow;
    public View backgroundArrow;
    public View announcementArrow;
    public View peopleCountArrow;
    public View blackListView;
    public View loadingView;
    public TextView titleText;
    public TextView rightActionText;

    public ContentEditFragment noticeFragment;
    public ContentEditFragment peopleCountFragment;

    public int editMode = EDIT_MODE_NONE;
    public RadioCheckedLayout permissionLayout;

    public KtvManagerListLayout managerLayout;

    /**
     * Upper bound for the room's user count. It is roomInfo.userLimit in edit mode, or a value
     * derived from the family in create mode; a saved count is capped to it in edit mode.
     */
    public int peopleLimit;
    /**
     * Passed as the limit argument whenever the notice editor is created or refreshed. It is 100
     * by default and 1000 for the room whose id is 100.
     */
    public int maxPeople;

    /**
     * Password picked in create mode through the second entry-permission option; null or empty
     * means no "pwd" parameter is sent.
     */
    public String roomPassword;

    public View roomNameLayout;
    public View roomIdLayout;

    // 房间类型
    public int roomType;

    /**
     * Local image files chosen while creating a family room; both must be set and still exist
     * before submit. Edit mode uploads straight away and never sets these.
     */
    public String coverPath;
    public String backgroundPath;

    /**
     * Created and wired in onInitContent and destroyed in onPreDestroy.
     */
    public KtvRoomEditPresenter presenter;

    /**
     * Always reports the back event as handled and sends it to handleBack, which closes an open
     * sub-editor first and finishes only from the main list.
     */
    @Override
    public final boolean isBackBlocked() {
        handleBack();
        return true;
    }

    /**
     * Views must be bound before the limit is shown and before bindRoomInfo runs. The presenter is
     * fully populated before start() and EventBus registration.
     */
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ktv_room_edit);

        // 获取房间信息
        Intent intent = getIntent();
        // Type 1 reads the "Info" extra as a FamilyInfo and any other value as a KtvRoomInfo; a
        // missing extra leaves that field null.
        if (intent != null) {
            Intent i = getIntent();
            roomType = i.getIntExtra("type", 0);
            if (roomType == 1) {
                familyInfo = i.getParcelableExtra("Info");
            } else {
                roomInfo = i.getParcelableExtra("Info");
            }
        }

        coverImage = findViewById(R.id.img_room_cover);
        backgroundImage = findViewById(R.id.img_room_bg);
        roomNameText = findViewById(R.id.tv_room_name);
        roomIdText = findViewById(R.id.tv_room_id);
        ownerAvatar = findViewById(R.id.avatar_owner);

        coverArrow = findViewById(R.id.edit_cover_arrow_iv);
        backgroundArrow = findViewById(R.id.edit_bg_arrow_iv);
        announcementArrow = findViewById(R.id.edit_announcement_arrow_iv);
        peopleCountArrow = findViewById(R.id.edit_people_count_arrow_iv);

        announcementText = findViewById(R.id.tv_room_announcement);
        peopleCountText = findViewById(R.id.tv_room_people_count);
        loadingView = findViewById(R.id.loading);
        // mutate() gives this view its own drawable state, so the alpha of 120 out of 255 does not
        // change other views that share the same background resource.
        loadingView.getBackground().mutate().setAlpha(120);

        View btnBack = findViewById(R.id.action_back);
        btnBack.setOnClickListener(this);

        titleText = findViewById(R.id.action_title);
        rightActionText = findViewById(R.id.action_right);
        rightActionText.setText(getString(R.string.done));
        rightActionText.setOnClickListener(this);
        // INVISIBLE keeps its space in the bar. Create mode later shows it as the submit button,
        // and edit mode shows it as "done" only inside a sub-editor.
        rightActionText.setVisibility(View.INVISIBLE);

        findViewById(R.id.room_announcement_layout).setOnClickListener(this);
        findViewById(R.id.room_people_count_layout).setOnClickListener(this);

        findViewById(R.id.ktv_edit_cover_layout).setOnClickListener(this);
        findViewById(R.id.ktv_edit_bg_layout).setOnClickListener(this);
        blackListView = findViewById(R.id.room_black_list);
        blackListView.setOnClickListener(this);

        roomIdLayout = findViewById(R.id.rl_room_id);
        roomNameLayout = findViewById(R.id.rl_room_name);
        roomNameLayout.setOnClickListener(this);

        // Each toggle row and its check box share the click listener. Tapping the row flips the
        // box in code, while tapping the box uses the state the box already switched to.
        audioGiftLayout = findViewById(R.id.room_audio_gift_layout);
        audioGiftCheck = findViewById(R.id.kroom_audio_gift_cb);
        audioGiftCheck.setOnClickListener(this);
        audioGiftLayout.setOnClickListener(this);

        animationGiftLayout = findViewById(R.id.room_animation_gift_layout);
        animationGiftCheck = findViewById(R.id.kroom_animation_gift_cb);
        animationGiftCheck.setOnClickListener(this);
        animationGiftLayout.setOnClickListener(this);

        mountLayout = findViewById(R.id.room_animation_mount_layout);
        mountCheck = findViewById(R.id.kroom_animation_mount_cb);
        mountCheck.setOnClickListener(this);
        mountLayout.setOnClickListener(this);

        // For example, roomId 100 gives maxPeople 1000, and every other room keeps 100.
        maxPeople = 100;
        if (roomInfo != null) {
            if (roomInfo.roomId == 100) {
                maxPeople = 1000;
            }
            // 人数上限
            peopleLimit = roomInfo.userLimit;
        }

        // Only create mode reaches here, and peopleLimit is still 0 because roomInfo is null. An
        // explicit roomUserLimit wins; otherwise memberLimit 20 maps to 50, 50 to 100, 100 to 200,
        // 250 to 500, and any other value is doubled, e.g. 30 gives 60.
        if (familyInfo != null) {
            int newPeopleLimit = peopleLimit;
            if (familyInfo.roomUserLimit > 0) {
                newPeopleLimit = familyInfo.roomUserLimit;

            } else {
                // 按家族规模换算房间人数上限
                switch (familyInfo.memberLimit) {
                    case 20:
                        newPeopleLimit = 50;
                        break;
                    case 50:
                        newPeopleLimit = 100;
                        break;
                    case 100:
                        newPeopleLimit = 200;
                        break;
                    case 250:
                        newPeopleLimit = 500;
                        break;
                    default:
                        newPeopleLimit = familyInfo.memberLimit * 2;
                        break;
                }
            }
            // Taking the max never lowers a limit already set; with the starting 0, a 250-member
            // family ends at 500.
            peopleLimit = Math.max(peopleLimit, newPeopleLimit);
        }

        // 显示房间人数
        int defaultCount = peopleLimit;
        // Edit mode shows the room's current maxUsers, while create mode starts with the derived
        // limit, for example 500.
        if (roomInfo != null) {
            defaultCount = roomInfo.maxUsers;
        }
        peopleCountText.setText(String.valueOf(defaultCount));

        managerLayout = findViewById(R.id.room_manager_layout);
        // Removing an admin is offered only when isRoomOwner() holds; any other tap is ignored.
        managerLayout.setOnItemDeleteListener(new KtvManagerListLayout.OnItemDeleteListener() {
            @Override
            public void onItemDelete(final int uid) {
                final KtvRoomEditActivity context = KtvRoomEditActivity.this;
                // 判断是否有管理权限
                if (!context.isRoomOwner()) {
                    return;
                }
                final AlertDialog dialog = AlertDialog.newInstance(null,
                        context.getString(R.string.confirm_del_admin),
                        context.getString(R.string.ok),
                        context.getString(R.string.cancel), true);
                dialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed here only when removeAdmin returns false. The
                        // overlay is shown either way and is hidden by a later ShowEvent, whose
                        // 2108 branch also drops the uid from the list.
                        if (!context.presenter.removeAdmin(uid)) {
                            dialog.dismiss();
                        }
                        context.setLoading(true);
                    }
                });

                dialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                FragmentManager fmgr = context.getSupportFragmentManager();
                FragmentTransaction ft = fmgr.beginTransaction();
                // The dialog is added as a tag-only fragment. commitAllowingStateLoss commits even
                // after the activity's state has been saved.
                ft.add(dialog, "DelAdminDialog");
                ft.commitAllowingStateLoss();
            }
        });

        permissionLayout = (RadioCheckedLayout) findViewById(R.id.enter_permission_layout);
        // 编辑已有房间
        if (roomType == 0) {
            // bindRoomInfo fills the views from roomInfo and, when it is non-null, rebuilds the
            // permission and admin lists through refreshUi.
            bindRoomInfo(roomInfo);
            permissionLayout.setVisibility(View.VISIBLE);
            managerLayout.setVisibility(View.VISIBLE);
            roomIdLayout.setVisibility(View.VISIBLE);
        } else {
            // 创建家族房间
            permissionLayout.titleView.setText(R.string.ktv_room_enter_permission);
            // Create mode builds the permission list itself with the first option checked, because
            // refreshUi reads roomInfo, which is null here.
            Context context = permissionLayout.getContext();
            String[] texts = context.getResources()
                    .getStringArray(R.array.ktv_room_enter_permission_array);
            RadioCheckedLayout.CheckAdapter adapter = new RadioCheckedLayout.CheckAdapter(context, texts);
            permissionLayout.adapter = adapter;
            adapter.checkedPosition = 0;
            adapter.notifyDataSetChanged();
            permissionLayout.adapter.setCheckable(true);
            permissionLayout.listView.setAdapter(permissionLayout.adapter);

            permissionLayout.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, final int position, long id) {
                            KtvRoomEditActivity context = KtvRoomEditActivity.this;
                            // 选择密码房间时先输入密码
                            if (position == 1) {
                                // Position 1 is checked only after the dialog's callback delivers
                                // a password. The commit runs asynchronously, so the callback
                                // assigned after it is in place before the dialog appears.
                                KtvPasswordDialog dialog = KtvPasswordDialog.newInstance("", "");
                                FragmentManager fmgr = context.getSupportFragmentManager();
                                FragmentTransaction ft = fmgr.beginTransaction();
                                ft.add(dialog, "KtvPasswordDialog");
                                ft.commitAllowingStateLoss();
                                dialog.callback = new KtvPasswordDialog.OnCallback() {
                                    @Override
                                    public boolean onPassword(String password) {
                                        KtvRoomEditActivity context = KtvRoomEditActivity.this;
                                        context.roomPassword = password;
                                        context.permissionLayout.setChecked(position);
                                        return true;
                                    }
                                };
                            } else {
                                // Any other option is checked directly and a previously entered
                                // password is discarded, so the create request omits "pwd".
                                context.permissionLayout.setChecked(position);
                                // 密码设置无效
                                context.roomPassword = null;
                            }
                        }
                    });

            permissionLayout.setVisibility(View.VISIBLE);

            // Admin management applies only to an existing room.
            managerLayout.setVisibility(View.GONE);

            // A null argument puts the three gift and mount boxes in the checked state and sets
            // placeholder hints on name and notice.
            bindRoomInfo(null);
            roomIdLayout.setVisibility(View.GONE);

            setTitleText(getString(R.string.family_kroom_create));
            rightActionText.setVisibility(View.VISIBLE);
            rightActionText.setText(R.string.submit);

            // The audio gift row is hidden; the animation and mount rows stay visible, but their
            // click branches return early because roomInfo is null.
            audioGiftLayout.setVisibility(View.GONE);

            // The room name is pre-filled from the family name, and the submit step later reads it
            // from this view.
            if (familyInfo != null) {
                roomNameText.setText(familyInfo.name);
            }
        }

        // Create mode leaves roomId at 0.
        int roomId = 0;
        if (roomInfo != null) {
            roomId = roomInfo.roomId;
        }
        // Collaborators are assigned as plain fields. The DataFilter limits the data listener to
        // responses for "room.editRoomInfo" and "room._getRoom".
        presenter = new KtvRoomEditPresenter();
        presenter.view = this;
        presenter.type = roomType;
        presenter.context = this;
        presenter.dataMgr = SongDataMgr2.getInstance();
        presenter.dataListener = new DataResponseListener(presenter);
        DataFilter filter = new DataFilter();
        filter.add("room.editRoomInfo");
        filter.add("room._getRoom");
        presenter.dataMgr.addListener(presenter.dataListener, filter);
        presenter.strCache = StrCacheManager.getInstance(this);
        presenter.roomId = roomId;
        presenter.responseListener = new LifeCycleResponseListener(presenter, presenter);

        // Called only once every presenter field above has been set.
        presenter.start();

        // Registered last and unregistered in onPreDestroy; ShowEvent posts reach
        // onEventMainThread in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * The overlay also acts as a busy flag, because onClick ignores the right action while it is
     * visible.
     */
    public final void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * ContentEditFragment calls this with its text. A people count is copied only when the trimmed
     * text parses to 5 or more: "12" is shown, but "3", or "abc" parsed as 0, keeps the old value.
     * The untrimmed content is what gets displayed, and the method always returns false.
     */
    @Override
    public final boolean onContentEdited(ContentEditFragment fragment, String content) {
        if (fragment == noticeFragment) {
            announcementText.setText(content);
        } else if (fragment == peopleCountFragment) {
            int c = 0;
            String text = content.trim();
            try {
                c = Integer.parseInt(text);
            } catch (Exception ignored) {
            }
            // 人数不少于5
            if (c >= 5) {
                peopleCountText.setText(content);
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.action_right) {
            // Blocks a second save or submit while a request is still pending.
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            // 编辑已有房间
            if (roomType == 0) {
                // Notice save builds a KtvRoomInfo from roomInfo with the new notice, stores it as
                // presenter.editingInfo and sends it URL-encoded as "desc". The label is updated
                // before any reply arrives.
                if (editMode == EDIT_MODE_NOTICE) {
                    KtvRoomInfo info = new KtvRoomInfo(roomInfo);
                    String name = "";
                    // Falls back to an empty notice when the fragment has no edit text yet.
                    if (noticeFragment.editText != null) {
                        name = noticeFragment.editText.getText().toString();
                    }
                    info.notice = name;
                    announcementText.setText(name);
                    KtvRoomEditActivity editView = presenter.view;
                    if (editView != null) {
                        presenter.editingInfo = info;
                        editView.setLoading(true);
                        // URLEncoder.encode with a named charset declares a checked exception,
                        // which is why the request is wrapped in try.
                        try {
                            SongDataMgr2 dataMgr = presenter.dataMgr;
                            String desc = URLEncoder.encode(info.notice, "utf-8");
                            dataMgr.request(null, "room.editRoomInfo", new String[]{
                                    "cmd", "room.editRoomInfo",
                                    "roomId", String.valueOf(info.roomId),
                                    "desc", desc});
                        } catch (Exception ignored) {
                        }
                    }
                } else if (editMode == EDIT_MODE_PEOPLE_COUNT) {
                    // People-count save compares the new entry with the number currently shown on
                    // the screen.
                    String text = "";
                    if (peopleCountFragment.editText != null) {
                        text = peopleCountFragment.editText.getText().toString();
                    }
                    text = text.trim();
                    String orignalText = peopleCountText.getText()
                            .toString().trim();
                    int count = 0;
                    try {
                        count = Integer.parseInt(text);
                    } catch (Exception ignored) {
                    }
                    // An empty or non-numeric entry parses to 0 and fails here like any value
                    // below 5, showing the minimum tip with 5 filled in.
                    if (count < 5) {
                        String message = getString(R.string.tips_ktv_room_people_count_min,
                                5);
                        TipHelper.showTip(message,
                                Toast.LENGTH_LONG);
                        return;
                    }
                    int orignalCount = 0;
                    try {
                        orignalCount = Integer.parseInt(orignalText);
                    } catch (Exception ignored) {
                    }
                    // An unchanged count only closes the editor and sends no request. A changed
                    // count is capped at peopleLimit, so 300 with a limit of 200 sends 200.
                    if (count != orignalCount) {
                        KtvRoomInfo info = new KtvRoomInfo(roomInfo);
                        info.maxUsers = Math.min(count, peopleLimit);
                        KtvRoomEditActivity editView = presenter.view;
                        if (editView != null) {
                            presenter.editingInfo = info;
                            editView.setLoading(true);
                            try {
                                SongDataMgr2 dataMgr = presenter.dataMgr;
                                dataMgr.request(null, "room.editRoomInfo", new String[]{
                                        "cmd", "room.editRoomInfo",
                                        "roomId", String.valueOf(info.roomId),
                                        "users", String.valueOf(info.maxUsers)});
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        hidePeopleCountFragment();
                    }
                }
            } else if (roomType == 1) {
                // 创建家族房间
                String name = roomNameText.getText().toString();
                // In the create flow, iPeople keeps peopleLimit when the shown count is not a
                // number.
                String notice = announcementText.getText().toString();
                String sPeople = peopleCountText.getText().toString();
                int iPeople = peopleLimit;
                try {
                    iPeople = Integer.parseInt(sPeople);
                } catch (Exception ignored) {
                }

                // Checks run in this order and stop at the first failure with a tip: cover path,
                // background path, name, notice, both files still on disk, then network.
                if (TextUtils.isEmpty(coverPath)) {
                    TipHelper.showTip("請選擇房間封面!", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(backgroundPath)) {
                    TipHelper.showTip("請選擇房間背景!", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    TipHelper.showTip("請設置房間名稱!", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(notice)) {
                    TipHelper.showTip("請設置房間公告!", Toast.LENGTH_LONG);
                    return;
                }
                File imgCover = new File(coverPath);
                if (!imgCover.exists()) {
                    TipHelper.showTip("請選擇房間封面!", Toast.LENGTH_LONG);
                    return;
                }

                File imgBack = new File(backgroundPath);
                if (!imgBack.exists()) {
                    TipHelper.showTip("請選擇房間背景!", Toast.LENGTH_LONG);
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(this)) {
                    TipHelper.showTip(R.string.net_error, Toast.LENGTH_SHORT);
                    return;
                }
                // When familyInfo is null nothing is sent and no tip is shown.
                if (presenter != null && familyInfo != null) {
                    int familyId = familyInfo.id;
                    String roomPassword = this.roomPassword;
                    // The overlay goes up before the request, and the presenter's
                    // LifeCycleResponseListener receives the result.
                    presenter.view.setLoading(true);
                    FamilyDao.getInstance();
                    LifeCycleResponseListener listener = presenter.responseListener;
                    HashMap params;
                    // 有密码时附带 pwd 参数
                    if (TextUtils.isEmpty(roomPassword)) {
                        // The two parameter sets differ only by "pwd", which is present when a
                        // password was chosen. Name and notice pass through BaseDao.encode, and
                        // the password is passed as is.
                        params = BaseDao.buildParams("cmd", "family.createFamilyRoom",
                                "name", BaseDao.encode(name),
                                "desc", BaseDao.encode(notice),
                                "users", String.valueOf(iPeople),
                                "familyId", String.valueOf(familyId));
                    } else {
                        params = BaseDao.buildParams("cmd", "family.createFamilyRoom",
                                "name", BaseDao.encode(name),
                                "desc", BaseDao.encode(notice),
                                "users", String.valueOf(iPeople),
                                "pwd", roomPassword,
                                "familyId", String.valueOf(familyId));
                    }
                    // Posted as a multipart request, with the cover under "pic" and the background
                    // under "background".
                    APIFactory.Builder builder = BaseDao.newBuilder();
                    builder.url = "https://api.karaoke.example?param=";
                    builder.params.putAll(params);
                    builder.addFile(imgCover, "pic");
                    builder.addFile(imgBack, "background");
                    builder.post(listener);
                }
            }
        } else if (viewId == R.id.action_back) {
            handleBack();
            return;
        } else if (viewId == R.id.ktv_edit_cover_layout) {
            // Edit mode requires roomInfo.canEdit for the current uid, while create mode always
            // allows picking. Argument 0 picks the cover and 1 the background.
            if (roomType == 0) {
                if (roomInfo != null && roomInfo.canEdit(UserInfoManager.getInstance().uid)) {
                    showPhotoOptions(0);
                }
            } else if (roomType == 1) {
                showPhotoOptions(0);
            }

        } else if (viewId == R.id.ktv_edit_bg_layout) {
            if (roomType == 0) {
                if (roomInfo != null && roomInfo.canEdit(UserInfoManager.getInstance().uid)) {
                    showPhotoOptions(1);
                }
            } else if (roomType == 1) {
                showPhotoOptions(1);
            }

        } else if (viewId == R.id.room_announcement_layout) {
            // In edit mode only users passing isRoomOwner may open the notice editor; create mode
            // always may.
            if (roomType == 0 && !isRoomOwner()) {
                return;
            }
            String name = announcementText.getText().toString();
            // The fragment is created once and reused, and later opens refresh it with the current
            // text and limit.
            if (noticeFragment == null) {
                noticeFragment = ContentEditFragment.newInstance(
                        0, name,
                        getString(R.string.set_room_notice), null, maxPeople, false,
                        null, null, 0, false, 5);
            } else {
                noticeFragment.updateContent(maxPeople, name);
            }

            showFragment(noticeFragment,
                    "NoticeEditFragment");
            editMode = EDIT_MODE_NOTICE;
            updateActionBar();
        } else if (viewId == R.id.room_people_count_layout) {
            if (roomType == 0 && !isRoomOwner()) {
                return;
            }
            // The hint shows the allowed range, from 5 up to peopleLimit.
            String hint = getString(
                    R.string.set_room_max_people_count_hint, 5,
                    peopleLimit);
            String name = peopleCountText.getText().toString();
            if (peopleCountFragment == null) {
                peopleCountFragment = ContentEditFragment.newInstance(
                        1, name, "", hint,
                        peopleLimit, false, null, null, 0, false, 1);
            } else {
                peopleCountFragment.updateContent(peopleLimit, name);
            }

            showFragment(peopleCountFragment,
                    "PeopleCountEditFragment");
            editMode = EDIT_MODE_PEOPLE_COUNT;
            updateActionBar();
        } else if (viewId == R.id.room_black_list) {
            // Create mode has no room id to pass, so the tap does nothing there.
            KtvRoomInfo room = roomInfo;
            if (room == null) {
                return;
            }
            Intent i = new Intent();
            i.putExtra("ROOM_ID", room.roomId);
            i.setClass(this, BlackListActivity.class);
            startActivity(i);
        } else if (viewId == R.id.kroom_audio_gift_cb) {
            // 非自己房间不处理
            if (roomInfo == null || !isRoomOwner()) {
                return;
            }
            // The box has already toggled itself on click, so its current state is the requested
            // one.
            setAudioGiftEnabled(audioGiftCheck.isChecked());

        } else if (viewId == R.id.room_audio_gift_layout) {
            // 非自己房间不处理
            if (roomInfo == null || !isRoomOwner()) {
                return;
            }
            // A row tap flips the box in code and then sends the same request as a direct box tap.
            boolean checked = !audioGiftCheck.isChecked();
            audioGiftCheck.setChecked(checked);
            setAudioGiftEnabled(checked);

        } else if (viewId == R.id.kroom_animation_gift_cb) {
            // 非自己房间不处理
            if (roomInfo == null || !isRoomOwner()) {
                return;
            }
            setAnimationGiftEnabled(animationGiftCheck.isChecked());

        } else if (viewId == R.id.room_animation_gift_layout) {
            // 非自己房间不处理
            if (roomInfo == null || !isRoomOwner()) {
                return;
            }
            boolean checked = !animationGiftCheck.isChecked();
            animationGiftCheck.setChecked(checked);
            setAnimationGiftEnabled(checked);

        } else if (viewId == R.id.kroom_animation_mount_cb) {
            // 非自己房间不处理
            if (roomInfo == null || !isRoomOwner()) {
                return;
            }
            setMountEnabled(mountCheck.isChecked());

        } else if (viewId == R.id.room_animation_mount_layout) {
            // 非自己房间不处理
            if (roomInfo == null || !isRoomOwner()) {
                return;
            }
            boolean checked = !mountCheck.isChecked();
            mountCheck.setChecked(checked);
            setMountEnabled(checked);

        }
    }

    /**
     * The flag is sent inverted: enabled true sends banAnimationMount "0" and false sends "1".
     * editingInfo is roomInfo itself rather than a new KtvRoomInfo, and the box already shows the
     * new state before the reply.
     */
    public final void setMountEnabled(boolean enabled) {
        KtvRoomInfo room = roomInfo;
        if (room != null) {
            KtvRoomEditActivity editView = presenter.view;
            if (editView != null) {
                presenter.editingInfo = room;
                editView.setLoading(true);
                try {
                    SongDataMgr2 dataMgr = presenter.dataMgr;
                    dataMgr.request(null, "room.editRoomInfo", new String[]{
                            "cmd", "room.editRoomInfo",
                            "roomId", String.valueOf(room.roomId),
                            "banAnimationMount", String.valueOf(!enabled ? 1 : 0)});
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same request shape as setMountEnabled with the banAnimationGift key, so disabling sends 1.
     */
    public final void setAnimationGiftEnabled(boolean enabled) {
        KtvRoomInfo room = roomInfo;
        if (room != null) {
            KtvRoomEditActivity editView = presenter.view;
            if (editView != null) {
                presenter.editingInfo = room;
                editView.setLoading(true);
                try {
                    SongDataMgr2 dataMgr = presenter.dataMgr;
                    dataMgr.request(null, "room.editRoomInfo", new String[]{
                            "cmd", "room.editRoomInfo",
                            "roomId", String.valueOf(room.roomId),
                            "banAnimationGift", String.valueOf(!enabled ? 1 : 0)});
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same request shape as setMountEnabled with the banAudioGift key, so disabling sends 1.
     */
    public final void setAudioGiftEnabled(boolean enabled) {
        KtvRoomInfo room = roomInfo;
        if (room != null) {
            KtvRoomEditActivity editView = presenter.view;
            if (editView != null) {
                presenter.editingInfo = room;
                editView.setLoading(true);
                try {
                    SongDataMgr2 dataMgr = presenter.dataMgr;
                    dataMgr.request(null, "room.editRoomInfo", new String[]{
                            "cmd", "room.editRoomInfo",
                            "roomId", String.valueOf(room.roomId),
                            "banAudioGift", String.valueOf(!enabled ? 1 : 0)});
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Sets the right button and title from editMode and roomType. Inside a create-mode sub-editor
     * the button stays hidden and edits reach the screen through onContentEdited; back on the main
     * list it returns as submit. In edit mode it shows only as "done" inside a sub-editor.
     */
    public final void updateActionBar() {
        switch (editMode) {
            case EDIT_MODE_NOTICE:
                if (roomType == 1) { // 自定义房间没有保存按钮的
                    rightActionText.setVisibility(View.INVISIBLE);
                } else {
                    rightActionText.setText(R.string.done);
                    rightActionText.setVisibility(View.VISIBLE);
                }
                setTitleText(getString(R.string.set_room_notice));
                break;
            case EDIT_MODE_PEOPLE_COUNT:
                if (roomType == 1) { // 自定义房间没有保存按钮的
                    rightActionText.setVisibility(View.INVISIBLE);
                } else {
                    rightActionText.setText(R.string.done);
                    rightActionText.setVisibility(View.VISIBLE);
                }
                setTitleText(getString(R.string.set_room_max_people_count));
                break;
            case EDIT_MODE_NONE:
                // Owner and non-owner differ only in the title; the button is hidden for both.
                if (roomType == 0) {
                    if (isRoomOwner()) {
                        rightActionText.setVisibility(View.INVISIBLE);
                        setTitleText(getString(R.string.ktv_room_setting));
                    } else {
                        rightActionText.setVisibility(View.INVISIBLE);
                        setTitleText(getString(R.string.ktv_room_details));
                    }
                } else {
                    rightActionText.setVisibility(View.VISIBLE);
                    setTitleText(getString(R.string.family_kroom_create));
                }
                break;
            default:
                break;

        }
    }

    /**
     * Null or empty text is ignored and the previous title stays.
     */
    public final void setTitleText(String text) {
        if (titleText != null && !TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }

    /**
     * EventBus delivers each posted ShowEvent to a method with this name on the main thread. Type
     * 2106 carries the room's password string, where null or empty means unlocked, updates
     * roomInfo and rebuilds the lists. Type 2108 carries a removed admin's uid, and every handled
     * type hides the overlay.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ShowEvent event) {
        Object data = event.data;
        switch (event.type) {
            case 2106:
                String password = (String) data;
                // 加密
                if (password != null && password.length() > 0) {
                    permissionLayout.setChecked(1);
                    roomInfo.password = password;
                    roomInfo.locked = true;
                } else {
                    roomInfo.locked = false;
                    permissionLayout.setChecked(0);
                    roomInfo.password = null;
                }
                refreshUi();
                setLoading(false);
                break;

            case 2107:
                setLoading(false);
                break;

            case 2108:
                setLoading(false);
                Integer uid = (Integer) data;
                // Passing the boxed Integer selects remove(Object), so the uid value is removed
                // rather than the entry at that index.
                managerLayout.adapter.managerIds.remove(uid);
                managerLayout.adapter.notifyDataSetChanged();
                break;

            case 2109:
                setLoading(false);
                break;

            default:
                break;
        }
    }

    /**
     * With a sub-editor open this closes it and stays on the screen; only from the main list does
     * back finish the activity.
     */
    public final void handleBack() {
        if (editMode != EDIT_MODE_NONE) {

            if (noticeFragment != null && noticeFragment.isVisible()) {
                if (roomType == 1) {
                    // Create mode hides the soft keyboard before the notice editor is hidden.
                    noticeFragment.hideInput();
                }
                if (noticeFragment != null) {
                    FragmentManager fmgr = getSupportFragmentManager();
                    FragmentTransaction ft = fmgr.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                    ft.hide(noticeFragment);
                    ft.commitAllowingStateLoss();
                }
                editMode = EDIT_MODE_NONE;
                updateActionBar();
            }
            // Runs even after the notice branch. It acts only when the people-count editor is
            // visible, and editMode is reset either way.
            hidePeopleCountFragment();
            editMode = EDIT_MODE_NONE;
        } else {
            finish();
        }
    }

    /**
     * Owner status here needs positive, equal ids, so an unset id of 0 never counts. Requires
     * roomInfo to be non-null.
     */
    public final void lockEditing() {
        permissionLayout.setEnabled(false);

        KtvRoomInfo room = roomInfo;
        int myUid = UserInfoManager.getInstance().uid;
        boolean isOwner = room.ownerId > 0 && myUid > 0 && room.ownerId == myUid;
        if (isOwner) {
            managerLayout.setEditable(false);
        }
    }

    /**
     * Hides the people-count editor with the slide animation and returns to the main list, but
     * only when that editor is currently visible.
     */
    public final void hidePeopleCountFragment() {
        if (peopleCountFragment != null
                && peopleCountFragment.isVisible()) {
            if (peopleCountFragment != null) {
                FragmentManager fmgr = getSupportFragmentManager();
                FragmentTransaction ft = fmgr.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                ft.hide(peopleCountFragment);
                ft.commitAllowingStateLoss();
            }
            // Create mode also hides the keyboard, here after the hide transaction has been
            // queued.
            if (roomType == 1) {
                peopleCountFragment.hideInput();
            }
            editMode = EDIT_MODE_NONE;
            updateActionBar();
        }
    }

    /**
     * Delegates to KtvRoomInfo.canEdit for the current uid and is false whenever roomInfo is null.
     * The admin list's delete switch uses a separate ownerId comparison.
     */
    public final boolean isRoomOwner() {
        return roomInfo != null && roomInfo.canEdit(UserInfoManager.getInstance().uid);
    }

    /**
     * Requires roomInfo. Rebuilds the permission adapter each call with option 1 checked when the
     * room is locked. For users passing isRoomOwner whose locked room has a password, option 1's
     * label gets two tabs and the show_password text appended.
     */
    public final void refreshUi() {
        int defPos = roomInfo.locked ? 1 : 0;
        String[] contents = getResources()
                .getStringArray(R.array.ktv_room_enter_permission_array);
        // 房主
        if (isRoomOwner()) {
            if (roomInfo.locked && !Util.isEmpty(roomInfo.password)) {
                StringBuffer s = new StringBuffer(contents[1]);
                s.append("\t\t")
                        .append(getString(R.string.show_password, roomInfo.password));
                contents[1] = s.toString();
            }
        }
        // 进房权限选项
        boolean checkable = isRoomOwner();
        permissionLayout.titleView.setText(R.string.ktv_room_enter_permission);
        RadioCheckedLayout.CheckAdapter adapter =
                new RadioCheckedLayout.CheckAdapter(permissionLayout.getContext(), contents);
        permissionLayout.adapter = adapter;
        adapter.checkedPosition = defPos;
        adapter.notifyDataSetChanged();
        permissionLayout.adapter.setCheckable(checkable);
        permissionLayout.listView.setAdapter(permissionLayout.adapter);
        if (isRoomOwner()) { // 房主
            setTitleText(getString(R.string.ktv_room_setting));
            audioGiftCheck.setEnabled(true);
            audioGiftLayout.setEnabled(true);
            animationGiftCheck.setEnabled(true);
            animationGiftLayout.setEnabled(true);
            mountCheck.setEnabled(true);
            mountLayout.setEnabled(true);
            permissionLayout.setEnabled(true);
            coverArrow.setVisibility(View.VISIBLE);
            backgroundArrow.setVisibility(View.VISIBLE);
            announcementArrow.setVisibility(View.VISIBLE);
            peopleCountArrow.setVisibility(View.VISIBLE);
            blackListView.setVisibility(View.VISIBLE);
            // Position 1 opens the password dialog and sends the entered password; any other
            // position sends an empty password. Neither path moves the check mark here;
            // onEventMainThread does that when the password ShowEvent arrives.
            permissionLayout
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            KtvRoomEditActivity context = KtvRoomEditActivity.this;
                            if (!context.isRoomOwner()) {
                                return;
                            }
                            // 开启密码房间
                            if (position == 1 && context.roomInfo != null) {
                                KtvPasswordDialog dialog = KtvPasswordDialog.newInstance("", "");
                                FragmentManager fmgr = context.getSupportFragmentManager();
                                FragmentTransaction ft = fmgr.beginTransaction();
                                ft.add(dialog, "KtvPasswordDialog");
                                ft.commitAllowingStateLoss();
                                dialog.callback = new KtvPasswordDialog.OnCallback() {
                                    @Override
                                    public boolean onPassword(String password) {
                                        KtvRoomEditActivity context = KtvRoomEditActivity.this;
                                        changeRoomPassword(context, password);
                                        return true;
                                    }
                                };
                                return;
                            } else {
                                // 取消密码房间
                                changeRoomPassword(context, "");
                            }
                        }
                    });
        } else {
            // 普通用户
            setTitleText(getString(R.string.ktv_room_details));
            audioGiftCheck.setEnabled(false);
            audioGiftLayout.setEnabled(false);
            animationGiftCheck.setEnabled(false);
            animationGiftLayout.setEnabled(false);
            mountCheck.setEnabled(false);
            mountLayout.setEnabled(false);
            permissionLayout.setEnabled(false);
            coverArrow.setVisibility(View.GONE);
            backgroundArrow.setVisibility(View.GONE);
            announcementArrow.setVisibility(View.GONE);
            peopleCountArrow.setVisibility(View.GONE);
            // Removing the listener makes option taps do nothing for other users.
            permissionLayout.setOnItemClickListener(null);
            blackListView.setVisibility(View.GONE);
        }

        RequestManager manager = getGlideRequestManager();
        int roomOwnerId = roomInfo.ownerId;
        ArrayList<Integer> managerIds = roomInfo.managerIds;
        int myUid = UserInfoManager.getInstance().uid;
        // Deleting admins is allowed only when ownerId equals the current positive uid, a test
        // separate from isRoomOwner's canEdit.
        boolean isOwner = roomInfo.ownerId > 0 && myUid > 0 && roomInfo.ownerId == myUid;

        // 管理员列表，只有房主可以删除
        managerLayout.titleView.setText(R.string.ktv_room_admin);
        // A new adapter is built on every refresh from the room's owner id and manager ids, and it
        // loads images with this activity's Glide request manager.
        managerLayout.adapter = managerLayout.new ManagerAdapter(managerLayout.getContext(), manager,
                roomOwnerId, managerIds);
        managerLayout.adapter.setDeletable(isOwner);
        managerLayout.listView.setAdapter(managerLayout.adapter);
    }

    /**
     * Fills the main list from a room model, or sets create-mode defaults when given null.
     */
    public final void bindRoomInfo(KtvRoomInfo info) {
        if (info != null) {
            roomNameText.setText(info.name);
            roomIdText.setText(String.valueOf(info.roomId));
            ownerAvatar.loadAvatar(this, info.ownerId);
            String path = info.cover;
            if (!TextUtils.isEmpty(path)) {
                getGlideRequestManager().load(path).into(coverImage);
            }
            path = info.background;
            if (!TextUtils.isEmpty(path)) {
                getGlideRequestManager().load(path).into(backgroundImage);
            }
            // Copies the image URLs onto roomInfo when info is a different object; in
            // onInitContent info is roomInfo itself.
            if (roomInfo != null) {
                roomInfo.cover = info.cover;
                roomInfo.background = info.background;
            }

            String str = info.notice;
            if (!TextUtils.isEmpty(str)) {
                announcementText.setText(str);
            } else {
                // An empty notice shows the placeholder text instead of a blank label.
                announcementText.setText(R.string.no_edit);
            }
            peopleCountText.setText(String.valueOf(info.maxUsers));
            // Check boxes show the allowed state, which is the inverse of each ban flag.
            audioGiftCheck.setChecked(!info.banAudioGift);
            animationGiftCheck.setChecked(!info.banAnimationGift);
            mountCheck.setChecked(!info.banAnimationMount);

            // refreshUi reads roomInfo, not info, so roomInfo must be set by now.
            refreshUi();
        } else {
            audioGiftCheck.setChecked(true);
            animationGiftCheck.setChecked(true);
            mountCheck.setChecked(true);

            roomNameText.setHint(R.string.no_edit);
            announcementText.setHint(R.string.no_edit);
        }
    }

    /**
     * Another fragment already holding the tag is removed and replaced, while the same instance is
     * just shown again. setCustomAnimations affects only operations queued after it, so the slide
     * animates show but not add or remove.
     */
    public final void showFragment(Fragment fragment, @NonNull String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();

        if (current == null) {
            ft.add(R.id.container, fragment, tag);

        } else if (current != fragment) {
            ft.remove(current);
            ft.add(R.id.container, fragment, tag);
        }
        ft.setCustomAnimations(R.anim.slide_left_in,
                R.anim.slide_right_out);
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the room's new password through the shared SongDataMgr2 instance, with an empty string
     * removing it, and then shows the overlay. This command is not in the presenter's DataFilter.
     */
    public static void changeRoomPassword(KtvRoomEditActivity context,
                                          String password) {
        SongDataMgr2 mgr = SongDataMgr2.getInstance();
        mgr.request(null,
                "room.changeRoomPassword",
                new String[]{"cmd", "room.changeRoomPassword", "roomId",
                        String.valueOf(context.roomInfo.roomId), "pwd", password});
        context.setLoading(true);
    }

    /**
     * type 0 edits the cover and 1 the background; option 0 opens the camera and 1 the gallery.
     * The cover goes through PhotoPickerHelper with coverPickerListener, and the background
     * through PictureSelector's camera or a one-image selection with backgroundPickerListener.
     */
    public final void showPhotoOptions(final int type) {
        // 选择拍照或者图库选择
        BottomOptionsDialog.newInstance(getResources().getStringArray(R.array.photo_arrays),
                new BottomOptionsDialog.OnOptionsClickListener() {
                    @Override
                    public void onOptionSelected(int position, int id, String name) {
                        PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia> listener0;
                        PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia> listener1;
                        // listener0 is the background listener and listener1 the cover listener,
                        // matching the type branches below.
                        listener0 = backgroundPickerListener;
                        listener1 = coverPickerListener;
                        switch (position) {
                            case 0: // 拍照
                                if (type == 0) { // Cover
                                    PhotoPickerHelper.openCamera(KtvRoomEditActivity.this,
                                            listener1);
                                } else { // Background
                                    PictureSelector.create(KtvRoomEditActivity.this)
                                            .openCamera(SelectMimeType.ofImage()).forResult(listener0);
                                }
                                break;

                            case 1: // 相册
                                if (type == 0) {
                                    PhotoPickerHelper.openGallery(KtvRoomEditActivity.this,
                                            listener1);
                                } else {
                                    PhotoPickerHelper.selectImages(KtvRoomEditActivity.this, 1, listener0);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }).show(getSupportFragmentManager(), "PhotoOptionDialog");
    }

    // 房间封面
    public final PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia>
            coverPickerListener =
            new PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia>() {
                // Takes the first result's cut path and compresses it to fit 720 by 720, using
                // that same path as both source and target, so the picked file is overwritten.
                // Empty results or an empty path are ignored.
                @Override
                public final void onResult(ArrayList<LocalMedia> result) {
                    if (result.size() > 0 && result.get(0) != null) {
                        String path = result.get(0).getCutPath();
                        if (!TextUtils.isEmpty(path)) {
                            ImageUtil.compressImage(720, 720, path, path);

                            // 已有房间直接上传
                            if (roomType == 0) {
                                // Edit mode uploads at once on a new thread, packing the command
                                // and room id into the encoded "param" field. CoverUploadListener
                                // receives the path, and the method returns without setting
                                // coverPath or a preview here.
                                setLoading(true);
                                String[] params = {"cmd", "room._uploadRoomPic", "id",
                                        String.valueOf(roomInfo.roomId)};
                                HashMap map = new HashMap<>();
                                map.put("param", FileUploadEncodeUtils.encode(params));
                                UploadManager manager = new UploadManager(new File(path), map,
                                        new CoverUploadListener(KtvRoomEditActivity.this, path));
                                new Thread(manager::upload).start();
                                return;
                            }
                            // 创建房间时先保存路径
                            coverPath = path;
                            ((RequestBuilder) Glide.with(KtvRoomEditActivity.this).load(path).centerCrop())
                                    .into(coverImage);
                        }
                    }
                }
            };

    // 房间背景图
    public final PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia>
            backgroundPickerListener =
            new PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia>() {
                // Takes the first result's real path and leaves that file untouched, writing a 720
                // by 1280 compressed copy into the cache ".media" directory named by the current
                // millisecond time, e.g. "<millis>.jpg". A path without an extension gets one
                // guessed from the MIME type.
                @Override
                public final void onResult(ArrayList<LocalMedia> result) {
                    if (result.size() > 0 && result.get(0) != null) {
                        LocalMedia media = result.get(0);
                        String path = media.getRealPath();
                        if (!TextUtils.isEmpty(path)) {
                            String suffix = FileUtils.getExtension(path);
                            if (TextUtils.isEmpty(suffix)) {
                                suffix = FileUtils.guessExtension(media.getMimeType());
                            }
                            String tmpFile = AppCacheDir
                                    .getDirPath(AppCacheDir.basePath, ".media")
                                    + System.currentTimeMillis() + "." + suffix;
                            ImageUtil.compressImage(720, 1280, path, tmpFile);
                            path = tmpFile;

                            // 已有房间直接上传
                            if (roomType == 0) {
                                // Edit mode uploads the compressed copy on a new thread with
                                // "room._uploadRoomBackground", handing the path to
                                // BackgroundUploadListener.
                                setLoading(true);
                                String[] params = {"cmd", "room._uploadRoomBackground", "id",
                                        String.valueOf(roomInfo.roomId)};
                                HashMap map = new HashMap<>();
                                map.put("param", FileUploadEncodeUtils.encode(params));
                                UploadManager manager = new UploadManager(new File(path), map,
                                        new BackgroundUploadListener(KtvRoomEditActivity.this, path));
                                new Thread(manager::upload).start();
                                return;
                            }

                            // Create mode keeps the copy's path for submit and previews it
                            // center-cropped.
                            backgroundPath = path;
                            ((RequestBuilder) Glide.with(KtvRoomEditActivity.this).load(path).centerCrop())
                                    .into(backgroundImage);
                        }
                    }
                }
            };
}
