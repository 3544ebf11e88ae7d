/*
 * Gathers the publishing options for a finished recording, sends the recording to the server, then
 * updates the local song table, messages invited friends and offers a Facebook share. A
 * SingRecordData taken from the launching Intent drives the whole screen. onInitContent builds the
 * form and starts loading the red-packet action. The commit button leads, through an optional
 * diamond balance check in onDataResponse, to onUpload, which validates the input and calls
 * submitSong. When bit 1 of recordModel is set, submitSong only queues the recording in a per-user
 * list in preferences and finishes; otherwise it builds a URLParam query and starts an
 * UploadThread, and handleUploadResponse turns the JSON reply into local updates and dialogs. The
 * flags uploadDone, cancelled and activityDestroyed are shared by the cancel button, onPreDestroy
 * and handleUploadResponse, and decide whether a late reply is still handled.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.deepvoice.admob.ActionExecutorManager;
import app.deepvoice.admob.beans.ActionEvents;
import app.deepvoice.admob.beans.ActionInfo;
import app.deepvoice.admob.beans.ActionStrongText;
import app.deepvoice.admob.beans.AdmobEvents;
import app.deepvoice.admob.executors.IActionExecutor;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.database.DbHelper;
import com.database.table.LocalSongTable;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.http.FileBlockUploader;
import com.http.FileUploadManager;
import com.http.HttpConnectionUploader;
import com.http.Response;
import com.http.HttpUploader;
import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.DeepVoiceApi;
import com.obtalin.R;
import com.obtalin.component.AvatarView;
import com.obtalin.component.MaxLinearLayout;
import com.obtalin.component.ProgressWheel;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.dialog.NumberInputDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.ShowEvent;
import com.obtalin.fragments.DoubleSimpleDialogFragment;
import com.obtalin.im.model.ChatInfo;
import com.obtalin.im.utils.ChatMsgHelper;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;
import com.obtalin.model.UploadDesc;
import com.obtalin.model.UploadStateData;
import com.obtalin.model.UserInfo;
import com.obtalin.model.gson.UploadInfo;
import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnProgressListener;
import com.obtalin.url.URLParam;
import com.obtalin.util.Alert;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.HttpUtil;
import com.obtalin.util.LyricUtils;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.utils.BaseThread;
import com.utils.FileUtils;
import com.utils.GsonTools;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableSingleSingle;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener in four roles: upload byte progress through onProgress, view clicks,
 * SongDataMgr2 data callbacks (only tool.getUserCoin is acted on), and red-packet action state
 * through accept.
 */
public class SongCommitActivity extends BaseActivity implements OnProgressListener<Long, Long>, View.OnClickListener, OnDataCallBack, Consumer<ActionEvents.ActionStatus> {
    private static final String TAG = "SongCommitActivity";
    public static final int DEFAULT_REWARD = 0;
    public LinearLayout songNameLayout = null;
    public LinearLayout songNameLineLayout = null;
    public EditText songNameEdit = null;
    public CheckBox publishFbCheck;
    public CheckBox publishFamilyCheck;
    public TextView invitePeopleTextView;
    public LinearLayout uploadingLayout = null;
    public EditText descEdit = null;
    public ImageView logoView = null;
    public TextView limitTipsView = null;
    public TextView progressTextView = null;
    public ProgressWheel progressWheel = null;

    /**
     * Created by submitSong or startParamRequest and set back to null by handleUploadResponse once
     * its reply text is read; onCancelUpload uses it to stop a running request.
     */
    public UploadThread uploadThread = null;
    public AlertDialog alertDialog = null;
    /**
     * Set true once a reply has been processed, so a second call to handleUploadResponse does
     * nothing; submitSong resets it to false before each new attempt.
     */
    public boolean uploadDone = false;
    /**
     * Set by the cancel button and by onPreDestroy, and reset by submitSong; with an empty or
     * default reply it makes handleUploadResponse return early.
     */
    public boolean cancelled = false;
    /**
     * Once true, handleUploadResponse ignores any reply, so nothing touches the views of a
     * destroyed screen.
     */
    public boolean activityDestroyed = false;
    public SingRecordData recordData = null;
    /**
     * Derived from bit 1 of recordData.recordModel each time submitSong runs; for example
     * recordModel 3 gives true and recordModel 2 gives false.
     */
    public boolean isMv = false;
    public SongInfo songInfo;
    public DataResponseListener dataListener;
    public SongDataMgr2 songDataMgr;
    public MaxLinearLayout praisePeoplesLayout;
    public ArrayList<Integer> invitedUids;
    /**
     * These three bounds are passed as arguments to NumberInputDialog by showDiamondInput;
     * minInput and maxInput also fill the hint text.
     */
    public final int maxEms = 4;
    public final int maxInput = 5000;
    public final int minInput = 10;
    /**
     * Visibility code sent to the server as showType: 0 goes with the limit_public text, 2 with
     * limit_friend and 1 with limit_private. Any value other than 0 unchecks and hides the family
     * option.
     */
    public int limitCode;
    /**
     * Query built by submitSong and kept for startParamRequest, which encodes it later; null there
     * gives an empty parameter string.
     */
    public URLParam pendingParam = null;
    /**
     * Checked with Util.isEmpty in submitSong to choose between starting a FileBlockUploader and
     * calling startParamRequest directly.
     */
    public String uploadKey = "";
    /**
     * Id registered with FileUploadManager for a block upload; -1 means no task, and the code
     * resets it to -1 after every cancel or finished reply.
     */
    public int uploadTaskId = -1;
    public ActionInfo actionInfo;
    public AlertLoadingDialog loadingDialog;

    /**
     * Shows the text in the given colours when there is non-empty text; a GradientDrawable
     * background is recoloured in place, while other backgrounds keep their look. With null or
     * empty text the view is hidden, and a null view is ignored.
     */
    public static void applyStrongText(TextView textView, ActionStrongText newStrongText) {
        if (textView != null && newStrongText != null && !TextUtils.isEmpty(newStrongText.text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(newStrongText.text);
            textView.setTextColor(newStrongText.textColor);
            final Drawable background = textView.getBackground();
            if (background instanceof GradientDrawable) {
                final GradientDrawable drawable = (GradientDrawable) background;
                drawable.setColor(newStrongText.backgroundColor);
            }
        } else if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    public TextView redPacketDetailView;
    public View redPacketLayout;

    @Override
    public final void onInitContent(final Bundle savedInstanceState) {
        // Keeps the display awake while this activity is shown, so a long upload is not cut off by
        // the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_song_commit);

        activityDestroyed = false;
        recordData = getIntent().getParcelableExtra("SingRecordData");
        // Without record data nothing on this screen can work, so the activity finishes before
        // registering for events or data listeners.
        if (recordData == null) {
            finish();
            return;
        }
        LogUtils.debug(TAG, "---------------S-------->" + recordData.startTime);
        EventBus.getDefault().register(this);
        songDataMgr = SongDataMgr2.getInstance();
        DataFilter f = new DataFilter();
        // The filter limits the callbacks to the tool.getUserCoin command, the balance check used
        // before a rewarded upload.
        f.add("tool.getUserCoin");
        // The DataResponseListener holds this activity as its callback; onPreDestroy removes it
        // and clears that reference.
        songDataMgr.addListener(dataListener = new DataResponseListener(this), f);
        actionExecutors = new ActionExecutorManager();
        songNameLayout = (LinearLayout) findViewById(R.id.ll_song_name);
        songNameLineLayout = (LinearLayout) findViewById(R.id.ll_song_name_line);
        // A musicID of 0 marks a recording with no catalog song, so the name row is shown and
        // onUpload requires a typed name.
        if (recordData.musicID == 0) {
            songNameLayout.setVisibility(View.VISIBLE);
            songNameLineLayout.setVisibility(View.VISIBLE);
        }
        songNameEdit = (EditText) findViewById(R.id.et_song_name);

        publishFbCheck = (CheckBox) findViewById(R.id.publish_to_fb_cb);
        publishFamilyCheck = (CheckBox) findViewById(R.id.publish_to_family_cb);
        // Family sharing starts checked, matching the default limitCode 0, which keeps the family
        // option visible.
        publishFamilyCheck.setChecked(true);

        TextView titleText = (TextView) findViewById(R.id.action_title);
        titleText.setText(R.string.song_commit);
        TextView tvRight = (TextView) findViewById(R.id.action_right);
        tvRight.setText(R.string.commit);
        tvRight.setOnClickListener(this);
        tvRight.setVisibility(View.VISIBLE);

        descEdit = (EditText) findViewById(R.id.et_desc);
        uploadingLayout = (LinearLayout) findViewById(R.id.ll_uploading);
        limitTipsView = (TextView) findViewById(R.id.tv_limit_tips);
        progressTextView = (TextView) findViewById(R.id.tv_progress);
        progressWheel = (ProgressWheel) findViewById(R.id.mProgressWheel);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        findViewById(R.id.publish_to_fb_layout).setOnClickListener(this);
        findViewById(R.id.invite_people_to_join).setOnClickListener(this);
        publishFamilyLayout = findViewById(R.id.publish_to_family_layout);
        publishFamilyLayout.setVisibility(View.VISIBLE);
        publishFamilyLayout.setOnClickListener(this);

        findViewById(R.id.btn_cancel_upload).setOnClickListener(this);

        // Caps the description at 500 characters; the TextLengthWatcher gets this activity and the
        // value 1.
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        descEdit.addTextChangedListener(new TextLengthWatcher(this, 1));
        if (recordData.isCreateChorus) {
            descEdit.setHint(R.string.commit_song_chorus_tips);
        } else {
            descEdit.setHint(R.string.commit_song_tips);
        }
        // The focus request runs 100 ms later from the view's message queue rather than directly
        // inside onInitContent.
        descEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                descEdit.requestFocus();
            }
        }, 100);
        //获取关联歌曲信息
        songInfo = DbHelper.instance.getSongInfo(recordData.musicID);
        //加载 歌曲图片
        if (!TextUtils.isEmpty(recordData.icon)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Util.dp2px(logoView.getContext(), 2)))
                    .placeholder(R.drawable.default_image);
            getGlideRequestManager().load(recordData.icon)
                    .apply(options)
                    .into(logoView);
        }
        praisePeoplesLayout = (MaxLinearLayout) findViewById(R.id.invite_info_praise_peoples);

        findViewById(R.id.ll_setting_listen_reward).setOnClickListener(this);
        findViewById(R.id.ll_setting_listen_limit).setOnClickListener(this);
        limitTextView = (TextView) findViewById(R.id.img_limit_text);

        // Sets rewardCoin to 0 and draws the reward row in its empty state before any amount has
        // been chosen.
        updateRewardCoin(0);

        int mode = recordData.recordModel;
        // The invite row appears only when bit 2 of recordModel is set and the recording creates a
        // chorus; the count label starts at 0.
        if ((mode & 2) > 0 && recordData.isCreateChorus) {
            findViewById(R.id.chorus_invite_people).setVisibility(View.VISIBLE);
            invitePeopleTextView = findViewById(R.id.invite_people_num);
            invitePeopleTextView.setText(getString(R.string.invite_many_people, 0));
        } else {
            findViewById(R.id.chorus_invite_people).setVisibility(View.GONE);
        }

        redPacketLayout = findViewById(R.id.ll_setting_ad_redpacket);
        redPacketDetailView = findViewById(R.id.tv_ad_repacket_detail);

        // Loads the song_redpacket action on the io scheduler and delivers it on the main thread
        // to SongCommitRedPacketObserver, which is given this activity.
        ObservableSingleSingle single = DeepVoiceApi.loadAction("song_redpacket");
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        SingleSubscribeOn subscribeOn = new SingleSubscribeOn(single, scheduler);
        new SingleObserveOn(subscribeOn, AndroidSchedulers.mainThread()).subscribe(new SongCommitRedPacketObserver(this));

        // NewUserTracker.track() is called here and again on each path that leads from the commit
        // button to onUpload.
        NewUserTracker.track();
    }

    @Override
    public final void onPreDestroy() {
        // Disposes the pending action subscription and destroys every registered action executor,
        // so no callback reaches this activity after it is destroyed.
        if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
            pendingSubscription.dispose();
        }
        if (actionExecutors != null) {
            SparseArray<IActionExecutor> executors = actionExecutors.executors;
            int size = executors.size();
            for (int index = 0; index < size; index++) {
                executors.valueAt(index).destroy();
            }
        }
        // Both flags make handleUploadResponse ignore a reply that arrives after destruction.
        cancelled = true;
        activityDestroyed = true;
        EventBus.getDefault().unregister(this);
        if (songDataMgr != null) {
            songDataMgr.removeListener(dataListener);
            // Clearing the callback breaks the listener's link back to this activity in case the
            // manager still holds the listener.
            dataListener.callback = null;
            dataListener = null;
            songDataMgr = null;
        }
    }

    /**
     * Type 1061 ends the screen with RESULT_OK; type 1060 starts the upload checks again through
     * onUpload with no view. Other types are ignored.
     */
    public void onEventMainThread(ClientEvent event) {
        switch (event.type) {
            case 1061:
                LogUtils.debug(TAG, "upload Success");
                setResult(RESULT_OK);
                finish();
                break;
            case 1060:
                LogUtils.debug(TAG, "upload retry");
                onUpload(null);
                break;
        }
    }

    public void onEventMainThread(ShowEvent event) {
        switch (event.type) {
            case 2083:
                // The amount from the event is clamped to at least 0 and stored both in
                // recordData.coin and, through updateRewardCoin, in rewardCoin.
                int number = Math.max(0, (Integer) event.data);
                recordData.coin = number;
                updateRewardCoin(number);
                LogUtils.info(TAG, "Number : " + number);
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean isBackBlocked() {
        // The back key is blocked while the upload overlay is visible, so the user must use the
        // cancel button to stop an upload.
        return uploadingLayout.getVisibility() == View.VISIBLE;
    }

    public void transferBackground(View view) {
    }

    /**
     * Despite the parameter names, key is the transferred amount and transferred is the total.
     */
    @Override
    public final void onProgress(Long key, Long transferred) {
        long current = key;
        long total = transferred;
        // A finished or overshooting count is shown as 99% instead of 100%. A zero total with zero
        // current also falls into this branch, so the division below does not divide by zero in
        // that case.
        if (current >= total) {
            current = 99L;
            total = 100L;
        }
        // For example 512 of 1024 gives 512 * 100 / 1024 = 50, shown as "50%" and as wheel
        // progress 50.
        final int value = (int) (current * 100L / total);
        final String text = String.format("%d", value).concat("%");
        progressTextView.setText(text);
        progressWheel.setProgress(value);
    }

    @Override
    public void onClick(View v) {
        // The commit button first checks the diamond balance when a reward is set; otherwise it
        // goes straight to onUpload.
        int Videoid = v.getId();
        if (Videoid == R.id.btn_cancel_upload) {
            onCancelUpload(v);
        } else if (Videoid == R.id.publish_to_fb_layout) {
            publishFbCheck.setChecked(!publishFbCheck.isChecked());
        } else if (Videoid == R.id.publish_to_family_layout) {
            publishFamilyCheck.setChecked(!publishFamilyCheck.isChecked());
        } else if (Videoid == R.id.action_right) {
            // With a reward set, a loading dialog replaces any earlier one while tool.getUserCoin
            // is requested; onDataResponse or onDataError dismisses it and decides whether the
            // upload starts.
            if (rewardCoin > 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = Alert.showLoadingDialog(this, getString(R.string.uploading), null);
                songDataMgr.request(null, "tool.getUserCoin", "cmd", "tool.getUserCoin");
            } else {
                NewUserTracker.track();
                onUpload(findViewById(R.id.action_right));
            }
        } else if (Videoid == R.id.invite_people_to_join) {
            // The friend picker is started from the top activity with request code 137;
            // onActivityResult checks that code to rebuild the invite row.
            Intent intent = new Intent(ActivityManager.getInstance().getTopActivity(), ChooseFriends.class);
            intent.putExtra("data", invitedUids);
            ActivityManager.getInstance().getTopActivity().startActivityForResult(intent, 137);
        } else if (Videoid == R.id.ll_setting_listen_reward) {
            showDiamondInput();
        } else if (Videoid == R.id.ll_setting_listen_limit) {
            //弹窗 并且刷新控件
            final String[] values = getResources().getStringArray(R.array.authority_titles);
            final String[] descs = getResources().getStringArray(R.array.authority_descs);
            int select = 0;
            // Maps limitCode to the dialog row: code 2 selects row 1, code 1 selects row 2,
            // anything else selects row 0.
            if (limitCode == 2) {
                select = 1;
            } else if (limitCode == 1) {
                select = 2;
            }
            final DoubleSimpleDialogFragment dialog = DoubleSimpleDialogFragment.newInstance(values, descs, select);
            dialog.onItemClickListener = new DoubleSimpleDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The inverse mapping: row 1 gives limitCode 2, row 2 gives limitCode 1, every
                    // other row gives 0. The value is stored in recordData as well.
                    String fieldValue;
                    switch (position) {
                        case 1:
                            fieldValue = getString(R.string.limit_friend);
                            limitCode = 2;
                            break;
                        case 2:
                            fieldValue = getString(R.string.limit_private);
                            limitCode = 1;
                            break;
                        default:
                            fieldValue = getString(R.string.limit_public);
                            limitCode = 0;
                            break;
                    }
                    recordData.limitCode = limitCode;
                    limitTextView.setText(fieldValue);
                    // A restricted audience cannot be shared to the family, so the option is
                    // unchecked and hidden; choosing public restores and checks it.
                    if (limitCode != 0) {
                        publishFamilyCheck.setChecked(false);
                        publishFamilyLayout.setVisibility(View.GONE);
                    } else {
                        publishFamilyCheck.setChecked(true);
                        publishFamilyLayout.setVisibility(View.VISIBLE);
                    }
                }
            };
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, "AuthorityDialog");
            // Committing while allowing state loss avoids the IllegalStateException that commit()
            // throws after the activity state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Clears the task id and hides the overlay so a new attempt can start, then shows a one-button
     * alert that only dismisses itself.
     */
    public final void showUploadError() {
        uploadTaskId = -1;
        uploadingLayout.setVisibility(View.GONE);
        alertDialog = Alert.showTopAlert(getString(R.string.title_tip),
                getString(R.string.upload_mv_file_error),
                getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                });
    }

    /**
     * Stores the amount in rewardCoin, which the commit button and submitSong read, and redraws
     * the reward row.
     */
    public final void updateRewardCoin(int coin) {
        rewardCoin = coin;
        TextView coinTextView = (TextView) findViewById(R.id.tv_reward_detail);
        ImageView coinArrowImageview = findViewById(R.id.img_reward_arrow);
        if (coin == 0) {
            // For a zero amount, a per-user flag, true until the explanation has been shown once,
            // decides between a "what is this" label and the plain arrow.
            boolean sCoinRedPacket = Configure.getInstance().preferences.getBoolean("first_send_red_wallet_" + AppData.instance.tokenInfo.uid, true);
            if (sCoinRedPacket) {
                coinTextView.setVisibility(View.VISIBLE);
                coinTextView.setText(getString(R.string.what_is_this));
                coinArrowImageview.setVisibility(View.GONE);
            } else {
                coinTextView.setVisibility(View.GONE);
                coinArrowImageview.setVisibility(View.VISIBLE);
            }
        } else {
            // A non-zero amount shows a tip each time this runs and writes the amount into the
            // reward text.
            TipHelper.showTip(R.string.set_red_wallet_reward, 0);
            coinTextView.setText(String.format(getString(R.string.reward_count_hint), String.valueOf(coin)));
            coinTextView.setVisibility(View.VISIBLE);
            coinArrowImageview.setVisibility(View.VISIBLE);
        }

        // The click listener is set again on every call; while the per-user flag is still true it
        // opens the explanation, afterwards it opens the amount dialog.
        coinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sCoinRedPacket = Configure.getInstance().preferences.getBoolean("first_send_red_wallet_" + AppData.instance.tokenInfo.uid, true);
                if (sCoinRedPacket) {
                    rewardDialog = Alert.showAlert(R.string.reward_details_title, R.string.reward_details_body,
                            R.string.i_know, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rewardDialog.dismiss();
                                }
                            });
                    // The flag is stored as false so the explanation is shown only once per user
                    // id, and the view switches to the arrow right away.
                    SharedPreferences.Editor editor = Configure.getInstance().preferences;
                    editor.putBoolean("first_send_red_wallet_" + AppData.instance.tokenInfo.uid, false);
                    editor.apply();
                    coinTextView.setVisibility(View.GONE);
                    coinArrowImageview.setVisibility(View.VISIBLE);
                } else {
                    showDiamondInput();
                }
            }
        });
    }

    public final void showDiamondInput() {
        int currentGold = 0;
        // The hint is filled with minInput and maxInput, so it shows the same 10 and 5000 that the
        // dialog receives as limits.
        String hint = String.format(getString(R.string.input_diamond_hint), minInput, maxInput);
        NumberInputDialog dialog = new NumberInputDialog();
        Bundle data = new Bundle();
        data.putString("hint", hint);
        data.putInt("max_ems", maxEms);
        data.putInt("CurrentGold", currentGold);
        data.putInt("min_input", minInput);
        data.putInt("max_input", maxInput);
        dialog.setArguments(data);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Record models 4 and 5 count as short recordings: they skip the 30-second minimum in onUpload
     * and set isShort in the query.
     */
    public final boolean isShortMode() {
        final int mode = recordData.recordModel;
        return mode == 4 || mode == 5;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the friend picker (code 137) returning RESULT_OK; the returned uid list
        // updates the count, the avatar row and invitedUids.
        if (resultCode == RESULT_OK && requestCode == 137) {
            final ArrayList<Integer> targets = data.getIntegerArrayListExtra("data");
            invitePeopleTextView.setText(getString(R.string.invite_many_people, targets.size()));
            praisePeoplesLayout.removeAllViews();
            for (int uid : targets) {
                AvatarView avatarView = new AvatarView(this);
                avatarView.setUid(uid);
                avatarView.setImageResource(R.drawable.default_avatar);
                avatarView.loadAvatar(this, uid);
                // Each avatar is 30 dp square with a 10 dp right margin, and these sizes are
                // passed to the MaxLinearLayout before each child is added.
                final int avatarSize = Util.dp2px(this, 30);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                params.rightMargin = Util.dp2px(this, 10);
                praisePeoplesLayout.setChildSize(avatarSize, params.rightMargin);
                praisePeoplesLayout.requestLayout();
                praisePeoplesLayout.addView(avatarView, params);
            }
            // The new selection replaces the old one; handleUploadResponse messages these uids
            // after a successful upload, and the picker receives them next time.
            invitedUids = targets;
        }
    }

    /**
     * Stops the request only while the overlay is visible, so a cancel tap with no upload running
     * changes nothing.
     */
    public void onCancelUpload(final View v) {
        if (uploadingLayout.getVisibility() == View.VISIBLE) {
            // cancelled is set before anything is stopped, so that the default or empty reply
            // produced by the interrupted request is dropped in handleUploadResponse.
            cancelled = true;
            if (uploadThread != null) {
                // Stops progress polling, cancels the FutureTask with interruption, asks the
                // uploader to cancel and marks the thread as not running.
                uploadThread.handler.removeCallbacks(uploadThread.progressReporter);
                if (uploadThread.uploadTask != null) {
                    uploadThread.uploadTask.cancel(true);
                }
                if (uploadThread.uploader != null) {
                    uploadThread.uploader.cancel();
                }
                uploadThread.running = false;
            }
            // A block upload registered with FileUploadManager is cancelled by its id, and the id
            // returns to -1.
            if (uploadTaskId >= 0) {
                FileUploadManager.getInstance().cancel(uploadTaskId);
                uploadTaskId = -1;
            }
            uploadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Processes a finished request at most once: the reply text is taken from uploadThread, the
     * overlay is hidden and any block task is cancelled before the reply is read.
     */
    public final void handleUploadResponse() {
        // Skips everything when a reply was already handled or the activity is gone.
        if (!uploadDone && !activityDestroyed) {
            String responseText = "";
            if (uploadThread != null) {
                responseText = uploadThread.responseText;
                // Dropping the thread reference means a later cancel does not try to stop a
                // request that has already finished.
                uploadThread = null;
            }
            if (uploadingLayout.getVisibility() == View.VISIBLE) {
                uploadingLayout.setVisibility(View.GONE);
            }
            FileUploadManager.getInstance().cancel(uploadTaskId);
            uploadTaskId = -1;

            // The early return applies only when the user cancelled and nothing came back (empty
            // or still the default code -1 reply). A reply that arrives despite a cancel is still
            // processed. uploadDone is set after this check, so a cancelled upload can be started again.
            if (cancelled && (TextUtils.isEmpty(responseText) || "{\"code\":-1}".equals(responseText))) {  // 用户主动取消，不需要再处理回调
                return;
            }

            // Marking the reply as handled before parsing means a duplicate completion callback
            // cannot show two result dialogs.
            uploadDone = true;
            LogUtils.info(TAG, "Result:" + responseText);
            final Response jsonResponse = new Response(responseText);
            if (jsonResponse.isSuccess()) {
                int songId = 0;
                // The server song id defaults to 0 when the reply has no data object or no songId
                // field.
                if (jsonResponse.data != null) {
                    songId = jsonResponse.data.optInt("songId", 0);
                }

                ContentValues values = new ContentValues();
                values.put("publishStatus", 1);
                values.put("song_id", songId);
                values.put("uid", UserInfoManager.getInstance().uid);
                // Each invited friend gets a chat message of type 11 whose content is the same
                // JSON text with song id, description, artist, image and song name.
                if (invitedUids != null && invitedUids.size() > 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("songID", String.valueOf(songId));
                        String desc = descEdit.getText().toString();
                        // An empty description falls back to the hint text, the same fallback
                        // submitSong uses for the desc parameter.
                        if (desc == null || desc.length() <= 0) {
                            desc = descEdit.getHint().toString();
                        }
                        object.put("desc", desc);
                        if (songInfo != null) {
                            object.put("oriArtist", songInfo.singer);
                        }
                        object.put("imageUrl", recordData.icon);
                        object.put("songName", recordData.musicName);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    final String content = object.toString();
                    for (int uid : invitedUids) {
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.type = 11;
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
                        chatInfo.uid = uid;
                        // A friend whose user info is not cached gets an empty name in the chat
                        // entry.
                        chatInfo.name = userInfo != null ? userInfo.nick : "";
                        chatInfo.content = content;
                        LogUtils.info(TAG, "Content :  " + chatInfo.content);
                        ChatMsgHelper.instance.sendMessage(chatInfo, true);
                    }
                }

                // Marks the local row for this melody and file as published (publishStatus 1) and
                // records the server song id and the current uid.
                LocalSongTable.update(values, recordData.musicID, recordData.finalMp3Path);
                String _mp3File = recordData.finalMp3Path;
                if (!TextUtils.isEmpty(_mp3File)) {
                    // The extra voice file is the final path with its last four characters
                    // replaced; for example "/rec/a.mp3" gives "/rec/a_raw.m4a", which is deleted
                    // once the upload succeeds.
                    FileUtils.delete(_mp3File.substring(0, _mp3File.length() - 4) + "_raw.m4a");
                }
                // The Facebook share dialog opens with a link built from the server song id and
                // the app name as the quote.
                if (publishFbCheck.isChecked()) {
                    final String url = "https://karaoke.example/song/" + songId;
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(getString(R.string.app_name))
                            .setContentUrl(Uri.parse(url))
                            .build();
                    LogUtils.info(TAG, "url:%s, aaaaa", url);
                    ShareDialog.show(this, content);
                }

                GoogleAnalyticsManager.getInstance();
                // Closing the success alert ends the screen with RESULT_OK.
                alertDialog = Alert.showAlert(this, getString(R.string.title_tip),
                        getString(R.string.commit_success), getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            } else {
                final int result = jsonResponse.code;
                // These four server codes each choose their own message, show a one-button alert
                // and offer no retry; 215002 falls through to the last message.
                if (result == 215002 || result == 204053 || result == 204026 || result == 204057) {
                    uploadTaskId = -1;
                    uploadingLayout.setVisibility(View.GONE);
                    final int msgId;
                    if (result == 204053) {
                        msgId = R.string.upload_faiture_with_melody_limit;
                    } else if (result == 204026) {
                        msgId = R.string.upload_faiture_with_melody_not_exist;
                    } else if (result == 204057) {
                        msgId = R.string.upload_faiture_with_song_too_much;
                    } else {
                        msgId = R.string.upload_faiture_with_lack_coin;
                    }
                    String msg = getString(R.string.upload_faild) + "(" + getString(msgId) + ")";
                    alertDialog = Alert.showTopAlert("", msg, getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                                alertDialog = null;
                            }
                        }
                    });
                    GoogleAnalyticsManager.getInstance();
                } else {
                    LogUtils.info(TAG, "Result : " + jsonResponse.code);
                    String msg = getString(R.string.upload_faild) + "(";
                    // Negative codes, such as the default -1 a request gets when no reply arrives,
                    // are shown as a network error; other codes are shown with their number as a
                    // server error.
                    if (jsonResponse.code < 0) {
                        msg += getString(R.string.net_error);
                    } else {
                        msg += getString(R.string.server_error) + ":" + jsonResponse.code;
                    }
                    msg += ")";
                    alertDialog = Alert.showAlert(this, "", msg, getString(R.string.retry_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                                alertDialog = null;
                            }
                            // The retry button runs every onUpload check again;
                            // handleUploadResponse has already hidden the overlay, so onUpload is
                            // not blocked by it.
                            onUpload(null);
                        }
                    });
                    GoogleAnalyticsManager.getInstance();
                }
            }
        }
    }

    /**
     * Two different paths: with bit 1 of recordModel set, the recording is queued in preferences
     * and the screen finishes; otherwise the upload query is built and a request starts.
     */
    public final void submitSong(View v, String mp3File, String songName) {
        if (recordData == null) {
            return;
        }
        isMv = (recordData.recordModel & 1) > 0;
        if (isMv) { // mv保存到本地，先不上传
            //保存文件 到列表
            UploadDesc desc = new UploadDesc();
            desc.title = songName;
            String descStr = descEdit.getText().toString();
            if (descStr.length() <= 0) {
                descStr = descEdit.getHint().toString();
            }
            desc.desc = descStr;
            desc.place = "";
            desc.shareToFb = publishFbCheck.isChecked();
            desc.shareToRc = false;
            desc.shareToFamily = publishFamilyCheck.isChecked();
            desc.invitePeople = invitedUids;
            // The chosen visibility is copied into the record before it is stored, since the
            // stored record is what is kept for the later upload.
            recordData.limitCode = limitCode;

            ActivityManager.finishActivity(LocalSongNewActivity.class);
            int pos = 0;
            // Short MV recordings go to tab 1 of the works screen and upload list 1; all others
            // use 0 for both.
            if (isShortMode() && isMv) {
                pos = 1;
            }
            Intent intent = new Intent(this, MyWorksNewActivity.class);
            intent.putExtra("key_pos", pos);
            startActivity(intent);
            ActivityManager.onStartActivity(intent);

            recordData.uploadStatus = 1;

            Configure configure = Configure.getInstance();
            int listType = isShortMode() && isMv ? 1 : 0;
            SharedPreferences.Editor editor = configure.preferences;
            List list = configure.getUploadSongList(listType);
            if (list == null) {
                list = new ArrayList<>();
            }
            // The record is inserted at index 0, so the list stays ordered newest first before it
            // is written back as JSON.
            list.add(0, recordData);
            // The list is stored per user under the key "<uid>_upload_song_list_<listType>", for
            // example "42_upload_song_list_1" for a short MV by uid 42.
            editor.putString(AppData.instance.tokenInfo.uid + "_upload_song_list_" + listType, GsonTools.gson.toJson(list));
            editor.apply();

            ContentValues values = new ContentValues();
            // publishStatus 2 marks the local row as queued, as opposed to 1, which
            // handleUploadResponse writes after a successful upload.
            values.put("publishStatus", 2);
            LocalSongTable.update(values, recordData.musicID, recordData.finalMp3Path);
            this.finish();
            return;
        }

        // The keyboard is hidden only when a view was passed; retries call onUpload with null and
        // skip this step.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        isMv = (recordData.recordModel & 1) > 0;
        URLParam param = new URLParam();
        String cmd = null;
        // The command depends on two flags: chorus creation gives song.createMvChorus or
        // song.createChorus, otherwise song.uploadMv or song.uploadSong, chosen by isMv.
        if (recordData.isCreateChorus) {
            if (isMv) {
                cmd = "song.createMvChorus";
            } else {
                cmd = "song.createChorus";
            }
        } else {
            if (isMv) {
                cmd = "song.uploadMv";
            } else {
                cmd = "song.uploadSong";
            }
        }
        param.put("cmd", cmd);
        param.put("melodyId", String.valueOf(recordData.musicID));
        try {
            // The title is URL-encoded as UTF-8; if that encoding were reported as unsupported,
            // the raw name is sent instead.
            param.put("title", URLEncoder.encode(songName, "utf-8"));
        } catch (UnsupportedEncodingException ignore) {
            param.put("title", songName);
        }
        // Without a matching local song record, haveNew is sent as 0.
        param.putValue("haveNew", null == songInfo ? 0 : songInfo.haveNew);
        // Bit 8 of recordModel adds isKtv=1; the parameter is left out otherwise.
        if ((recordData.recordModel & 8) > 0) {
            param.put("isKtv", "1");
        }
        //获取描述
        String desc = descEdit.getText().toString();
        if (desc == null || desc.length() <= 0) {
            desc = descEdit.getHint().toString();
        }
        String encodeDesc = desc;
        try {
            encodeDesc = URLEncoder.encode(desc, "utf-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        param.put("desc", encodeDesc);
        param.putValue("singWithMic", recordData.headsetOn);
        param.putValue("singScore", recordData.recordScore);
        if (rewardCoin > 0) {
            param.putValue("coin", rewardCoin);
        }
        // A negative reverb type is sent as the value 3.
        param.putValue("eqIndex", recordData.reverbType < 0 ? 3 : recordData.reverbType);
        // For example a recordVolume of 80 becomes 80 * 50 / 100 = 40.0, and the same scaling
        // applies to musicVol.
        param.putValue("micVol", recordData.recordVolume * 50f / 100); // 50分满，再除以100
        param.putValue("musicVol", recordData.musicVolume * 50f / 100);
        param.putValue("musicPitch", recordData.musicPitch);
        param.putValue("length", recordData.recordDuration);
        param.put("shareToRC", "0");
        // showType carries limitCode, so 0, 1 or 2 as chosen in the visibility dialog.
        param.putValue("showType", limitCode);
        param.put("shareToFamily", publishFamilyCheck.isChecked() ? "1" : "0");
        param.putValue("startTime", recordData.startTime);
        param.putValue("endTime", recordData.endTime);
        param.putValue("isShort", isShortMode() ? 1 : 0);
        LogUtils.info(TAG, "Update : " + param.buildQuery(true));
        JSONObject extras = new JSONObject();
        if (!TextUtils.isEmpty(recordData.extras)) {
            try {
                extras = new JSONObject(recordData.extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // extras is parsed from recordData.extras; unparsable or empty text leaves an empty
        // object, so download and partner fall back to 0.
        final boolean download = extras.optInt("download", 0) == 1;
        if (recordData.isCreateChorus) {
            String chorusInfo = null;
            // Chorus data comes from extras when the song was downloaded (download == 1),
            // otherwise from the lyric file for the melody, if that file exists.
            if (download) {
                chorusInfo = extras.optString("chorusInfo");
            } else {
                File file = new File(LyricUtils.getLyricPath(recordData.musicID)); //歌词
                if (file.exists()) {
                    chorusInfo = FileUtils.readString(file);
                }
            }
            // Without chorus data the method returns before the overlay is shown or the flags are
            // reset, so no request starts and nothing is left to undo.
            if (TextUtils.isEmpty(chorusInfo)) {
                return;
            }
            param.put("chorusInfo", chorusInfo);
        } else {
            // For uploads that do not create a chorus, record models 2 and 3 send isChorus=1 and
            // all others send 0.
            int chorus = (recordData.recordModel == 2 || recordData.recordModel == 3) ? 1 : 0;
            param.putValue("isChorus", chorus);
        }
        param.putValue("partner", extras.optInt("partner", 0));

        // A reward payload received from an ad is attached so the server can see it.
        if (adPayloadInfo != null) {
            param.put("adPayload", adPayloadInfo.payload);
        }
        // The device name joins the manufacturer and the part of the model after its first "_" or
        // "-". For example "samsung" and "SM-G960F" give "samsung G960F", while a model that
        // already contains the manufacturer text is used alone; the check is case-sensitive.
        StringBuilder deviceName = new StringBuilder(Build.MANUFACTURER);
        String model = Build.MODEL;
        if (model != null) {
            int indexLine = model.indexOf("_");
            if (indexLine < 0) {
                indexLine = model.indexOf("-");
            }
            if (indexLine >= 0) {
                // A separator at the very end of the model leaves the model unchanged, since there
                // is nothing after it.
                if (model.length() > indexLine + 1) {
                    model = model.substring(indexLine + 1);
                }
            }
            String devName = deviceName.toString();
            if (model.contains(devName)) {
                deviceName = new StringBuilder(model);
            } else {
                deviceName.append(' ').append(model);
            }
        }
        param.put("device", deviceName.toString());
        LogUtils.info(TAG, " ----------> " + param.buildQuery(true));
        // Both flags are reset before the overlay appears, so the reply to this attempt is
        // processed even after an earlier cancel.
        uploadDone = false;
        cancelled = false;
        progressTextView.setText("0%");
        uploadingLayout.setVisibility(View.VISIBLE);
        // A recording with a file goes through UploadThread in one request; the whole query is
        // encoded into requestParams and the path is uploaded as the song file.
        if (!isMv) {
            final String requestParams = URLParam.encode(param.buildQuery(true));
            uploadThread = new UploadThread();
            uploadThread.url = "https://api.karaoke.example?param=";
            uploadThread.filePath = mp3File;
            uploadThread.requestParams = requestParams;
            // The reply text starts as a code -1 JSON, so a request that never produces text is
            // read as a failure with code -1, which also matches the cancel check in
            // handleUploadResponse.
            uploadThread.responseText = "{\"code\":-1}";
            uploadThread.lastProgressTime = 0L;
            // The thread's FutureTask is handed to the inherited task field before start().
            uploadThread.task = uploadThread.uploadTask;
            uploadThread.completionListener = new SongCommitUploadListener(this);
            uploadThread.progressListener = this;
            uploadThread.start();
        } else {
            // With no upload key, the query is saved in pendingParam and a FileBlockUploader is
            // set up for the file; with a key, the query is sent at once through
            // startParamRequest.
            if (Util.isEmpty(uploadKey)) {
                pendingParam = param;
                FileUploadManager manager = FileUploadManager.getInstance();
                SongCommitUploadListener listener = new SongCommitUploadListener(this);
                // 按约1MB分块上传，支持断点续传
                File file;
                int blockCount;
                if (!TextUtils.isEmpty(mp3File) && (file = new File(mp3File)).exists()) {
                    // Whole mebibytes of file length give the block count: a 3.5 MB file gives 3
                    // blocks, a 500 KB file gives 0, raised to 1 below. A missing or empty path
                    // gives 5.
                    blockCount = (int) (file.length() / 1048576L);
                } else {
                    blockCount = 5;
                }
                if (blockCount < 1) {
                    blockCount = 1;
                }
                LogUtils.debug("FileUploadManager", "\u5206\u5757\u6570 " + blockCount);
                final FileBlockUploader uploader = new FileBlockUploader();
                uploader.uploadedSize = 0L;
                uploader.totalSize = 0L;
                ArrayList<UploadStateData> blockStates = new ArrayList<>();
                uploader.blockStates = blockStates;
                uploader.runningBlocks = new SparseArray<>();
                uploader.lock = new ReentrantLock();
                uploader.cancelled = false;
                Handler handler = new Handler(new FileBlockUploader.HandlerCallback(uploader));
                uploader.handler = handler;
                uploader.pendingBlock = null;
                uploader.blockTask = new FileBlockUploader.BlockTask(uploader);
                // Upload progress for each path is read from its own preferences file, keyed by
                // the file path, so a partial upload can resume.
                SharedPreferences preferences = uploader.preferences = getSharedPreferences("com_obtalin_blockuploader_preferences", 0);
                uploader.filePath = mp3File;
                uploader.blockCount = blockCount;
                HashMap uploadingFiles = FileBlockUploader.uploadingFiles;
                int taskId;
                // A path that is already being uploaded keeps its existing task id instead of
                // getting a new one.
                if (uploadingFiles.get(mp3File) != null) {
                    LogUtils.warn(TAG, "OnUploadStateListener => onExists");
                    taskId = (Integer) uploadingFiles.get(mp3File);
                } else {
                    File uploadFile = new File(mp3File);
                    if (uploadFile.exists()) {
                        uploader.totalSize = uploadFile.length();
                        uploader.listener = listener;
                        String savedInfo = preferences.getString(mp3File, null);
                        if (!TextUtils.isEmpty(savedInfo)) {
                            try {
                                uploader.uploadInfo = new Gson().fromJson(savedInfo, UploadInfo.class);
                            } catch (Exception ignore) {
                            }
                            // Saved info with at least one block restores one state entry per
                            // block; missing or unparsable info gets fresh upload info from
                            // createUploadInfo.
                            if (uploader.uploadInfo != null && uploader.uploadInfo.blockCount > 0) {
                                for (int index = 0; index < uploader.uploadInfo.blockCount; index++) {
                                    if (uploader.uploadInfo.isSuccesses.get(index)) {
                                        blockStates.add(new UploadStateData());
                                    } else {
                                        blockStates.add(new UploadStateData());
                                    }
                                }
                            } else {
                                uploader.createUploadInfo();
                            }
                        } else {
                            uploader.createUploadInfo();
                        }
                        LogUtils.warn("FileBlockUploader", "uploadInfo " + uploader.uploadInfo);
                        boolean allUploaded = true;
                        for (Boolean success : uploader.uploadInfo.isSuccesses) {
                            if (!success) {
                                allUploaded = false;
                            }
                        }
                        // When every block is already marked successful, the uploaded size is set
                        // to the total and completion is reported on a new thread; with no auth
                        // string stored, auth is requested on a new thread; otherwise the handler
                        // gets message 3.
                        if (allUploaded) {
                            uploader.uploadedSize = uploader.totalSize;
                            handler.sendEmptyMessage(0);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploader.notifyCompleted();
                                }
                            }).start();
                        } else if (TextUtils.isEmpty(uploader.uploadInfo.auth)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploader.requestAuth();
                                }
                            }).start();
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                        // The shared counter is incremented before use, so the first task id is 1
                        // and any assigned id passes the taskId > 0 check; a missing file gives -1
                        // and is not registered.
                        uploadingFiles.put(mp3File, ++FileBlockUploader.taskCounter);
                        taskId = FileBlockUploader.taskCounter;
                    } else {
                        taskId = -1;
                    }
                }
                if (taskId > 0) {
                    manager.uploaders.put(taskId, uploader);
                }
                uploadTaskId = taskId;
            } else {
                startParamRequest();
            }
        }
    }

    /**
     * Sends only the saved query, with no file: the empty filePath makes UploadThread use
     * HttpGetUploader, and completion goes straight to handleUploadResponse.
     */
    public final void startParamRequest() {
        final String requestParams = pendingParam != null ? URLParam.encode(pendingParam.buildQuery(true)) : "";
        uploadThread = new UploadThread();
        uploadThread.url = "https://api.karaoke.example?param=";
        uploadThread.filePath = "";
        uploadThread.requestParams = requestParams;
        uploadThread.responseText = "{\"code\":-1}";
        uploadThread.lastProgressTime = 0L;
        uploadThread.task = uploadThread.uploadTask;
        uploadThread.completionListener = new OnCompletionListener<Long>() {
            @Override
            public void onComplete(Long total) {
                handleUploadResponse();
            }
        };
        uploadThread.progressListener = this;
        uploadThread.start();
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap extra) {
        if (!TextUtils.isEmpty(cmd)) {
            LogUtils.info(TAG, "Cmd : " + cmd + " Error : " + error.message);
            if (!TextUtils.isEmpty(cmd)) {
                if (cmd.equals("tool.getUserCoin")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    TipHelper.showTip(R.string.upload_error, 0);
                }
            }
        }
    }

    @Override
    public final void onDataResponse(String cmd, Object obj, HashMap extra) {
        if (!TextUtils.isEmpty(cmd)) {
            LogUtils.info(TAG, "Cmd : " + cmd + "  Result : " + obj.toString() + "  LoadFromCache : false");
            if (cmd.equals("tool.getUserCoin")) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                final Response response = new Response((JSONObject) obj);
                if (response.isSuccess()) {
                    final JSONObject jsonObject = response.data;
                    // A missing points field gives -1, which counts as a bad reply and shows the
                    // error tip.
                    final int point = jsonObject.optInt("points", -1);
                    if (point >= 0) {
                        // The fresh balance is written into the cached user info and a refresh is
                        // requested before the comparison.
                        UserInfoManager.getInstance().getUserInfo().diamond = point;
                        UserInfoManager.getInstance().refreshUserInfo();
                        // For example 120 points with a reward of 100 starts the upload, while 80
                        // points shows the lack-of-diamond tip.
                        if (point >= rewardCoin) {
                            NewUserTracker.track();
                            onUpload(findViewById(R.id.action_right));
                        } else {
                            TipHelper.showTip(R.string.lack_of_diamond, 0);
                        }
                    } else {
                        TipHelper.showTip(R.string.upload_error, 0);
                    }
                } else {
                    TipHelper.showTip(R.string.upload_error, 0);
                }
            }
        }

    }

    /**
     * Runs the checks in order and stops at the first failure: network, login, avatar, recording
     * length, an upload already running, file path and, for recordings with no catalog song, a
     * typed name. Only when all pass does it call submitSong.
     */
    public void onUpload(final View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            TipHelper.showTip(R.string.network_unavailable, 0);
            return;
        }

        if (LoginController.getInstance().needLogin()) {
            return;
        }

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        String avatar = userInfo != null ? userInfo.avatar : "";
        // The dialog leads to the profile editor and finishes this screen once user info is
        // loaded; without user info it requests a refresh and asks the user to wait.
        if (Util.isEmpty(avatar)) {
            // 提示上传头像
            Alert.showTopAlert(getString(R.string.title_tip),
                    getString(R.string.must_have_avatar_to_commit_song),
                    getString(R.string.to_upload_avatar), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            if (userInfo == null) {
                                UserInfoManager.getInstance().refreshUserInfo();
                                TipHelper.showTip(R.string.getting_user_info, 0);
                            } else {
                                startActivity(new Intent(
                                        SongCommitActivity.this, UserInfoEditActivity.class));
                                finish();
                            }
                        }
                    });
            return;
        }

        // Recordings shorter than 30 units of recordDuration are refused unless the record model
        // is 4 or 5.
        if (recordData.recordDuration < 30 && !isShortMode()) {
            alertDialog = Alert.showAlert(this, "", getString(R.string.record_time_too_little),
                    getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                                alertDialog = null;
                            }
                        }
                    });
            return;
        }

        // A second tap while the overlay is visible would start a parallel request, so it is
        // ignored.
        if (uploadingLayout.getVisibility() == View.VISIBLE) {

            return;
        }

        if (recordData.finalMp3Path == null || recordData.finalMp3Path.length() == 0) {
            TipHelper.showTip(R.string.uri_error, 0);
            return;
        }

        final String mp3File = recordData.finalMp3Path;
        String songName = recordData.musicName;
        if (recordData.musicID == 0) {
            songName = songNameEdit.getText().toString().trim();
            if (Util.isEmpty(songName)) {
                TipHelper.showTip(R.string.pls_input_song_name, 0);
                return;
            }
            // A typed name equal to the cantata mode default text asks for confirmation; choosing
            // skip submits with that name, and cancel only closes the dialog.
            if (songName.equals(getResources().getString(R.string.cantata_mode_record))) {
                cancelDialog = AlertDialog.newInstance(getString(R.string.title_tip), getString(R.string.no_song_name_skip), getString(R.string.skip), getString(R.string.cancel), true);
                final String sName = songName;
                cancelDialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = recordData.finalMp3Path;
                        LogUtils.info(TAG, "Uri : " + path + "  " + sName);
                        submitSong(v, path, sName);
                        cancelDialog.dismissAllowingStateLoss();
                    }
                });
                cancelDialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelDialog.dismissAllowingStateLoss();
                    }
                });
                cancelDialog.show(((BaseActivity) ActivityManager.getInstance().getTopActivity()).getSupportFragmentManager(), "cancelDialog");
                return;
            }
        }
        submitSong(v, mp3File, songName);
    }

    /**
     * An earned ad reward stops waiting for the pending action subscription, keeps the payload for
     * the adPayload parameter, and shows its reward text on a disabled view.
     */
    public void onEventMainThread(AdmobEvents.AdmobUserEarnedReward event) {
        if (event.payloadInfo != null) {
            if (pendingSubscription != null) {
                pendingSubscription.dispose();
            }
            adPayloadInfo = event.payloadInfo;
            redPacketDetailView.setText(adPayloadInfo.rewardText);
            redPacketDetailView.setEnabled(false);
        }
    }

    public ActionExecutorManager actionExecutors;
    public LambdaSubscriber pendingSubscription;
    public AlertDialog cancelDialog;
    public AlertDialog rewardDialog;
    public int rewardCoin;
    public TextView limitTextView;
    public View publishFamilyLayout;

    @Override
    public final void accept(ActionEvents.ActionStatus status) throws Exception {
        switch (status.state) {
            case IDLE:
                redPacketDetailView.setText(actionInfo.title);
                redPacketDetailView.setEnabled(actionInfo.enabled);
                break;
            case WAITING:
                redPacketDetailView.setEnabled(false);
                int mSeconds = status.seconds;
                // The countdown splits seconds into parts: 3725 gives 1 hour, 2 minutes and 5
                // seconds, shown as "1:02:05"; 125 gives "02:05", since the hour is dropped when
                // it is 0.
                int hour = mSeconds / 3600;
                int minute = (mSeconds % 3600) / 60;
                int second = mSeconds % 60;
                if (hour > 0) {
                    redPacketDetailView.setText(String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second));
                } else {
                    redPacketDetailView.setText(String.format(Locale.getDefault(), "%02d:%02d", minute, second));
                }
                break;
            case BUFFERING:
                redPacketDetailView.setEnabled(false);
                redPacketDetailView.setText(R.string.action_loading);
                break;
            case RUNNING:
                redPacketDetailView.setEnabled(false);

                break;
        }
    }

    public AdmobEvents.AdPayloadInfo adPayloadInfo;

    /**
     * Used by UploadThread when there is no file path. Only the query string is sent, as a GET
     * built from the url and params.
     */
    public final class HttpGetUploader implements HttpUploader {
        public String url;
        public String responseBody;

        @Override
        public void upload(String url, HashMap<String, String> files, String params, UploadProgressListener onProgressListener) {
            // The params string is appended to the url argument to form the request URL. No
            // request is made here; the GET happens in getResult.
            this.url = url + params;
        }

        @Override
        public void cancel() {

        }


        @Override
        public String getResult() {
            // An exception is printed and the previous responseBody is returned; uploadTask sets
            // it to "" first, so a failed request yields an empty string.
            try {
                responseBody = HttpUtil.get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }
    }

    /**
     * Runs one request through its FutureTask and keeps the reply in responseText; the fields are
     * filled by submitSong or startParamRequest before start().
     */
    public final class UploadThread extends BaseThread {
        public String url;
        public String filePath;
        public String requestParams;
        public String responseText = "";
        public HttpUploader uploader = null;
        public long lastProgressTime;

        /**
         * Polls the byte counts of an HttpConnectionUploader and passes them to postProgress,
         * rescheduling itself every 300 ms; calls within 300 ms of the last report return without
         * reporting.
         */
        public final Runnable progressReporter = new Runnable() {
            @Override
            public void run() {
                if (uploader != null) {
                    final long now = System.currentTimeMillis();
                    if (now - lastProgressTime < 300) {
                        return;
                    }
                    if (uploader instanceof HttpConnectionUploader) {
                        final HttpConnectionUploader connUploader = (HttpConnectionUploader) uploader;
                        lastProgressTime = now;
                        postProgress((int) connUploader.uploadedBytes, (int) connUploader.totalBytes);
                        handler.postDelayed(progressReporter, 300);
                    }
                }
            }
        };

        /**
         * Picks the uploader by path: an empty path gives an HttpGetUploader, a file path gives an
         * HttpConnectionUploader with the file sent under the field name "song".
         */
        public final FutureTask<String> uploadTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final HashMap<String, String> files = new HashMap<>();
                if (Util.isEmpty(filePath)) {
                    HttpGetUploader getUploader = new HttpGetUploader();
                    getUploader.responseBody = "";
                    uploader = getUploader;
                } else {
                    uploader = new HttpConnectionUploader();
                    files.put(filePath, "song");
                    if (!TextUtils.isEmpty(filePath)) {
                        // A voice file named like the song file, with its last four characters
                        // replaced by "_raw.m4a", is added under the field name "voice" only if it
                        // exists.
                        final String rawFile = filePath.substring(0, filePath.length() - 4) + "_raw.m4a";
                        if (new File(rawFile).exists()) {
                            files.put(rawFile, "voice");
                        }
                    }
                }
                uploader.upload(url, files, requestParams, new UploadProgressListener(UploadThread.this));
                // getResult blocks until the request ends; the reply replaces the default code -1
                // text and the uploader reference is cleared so progress polling stops.
                responseText = uploader.getResult();
                uploader = null;
                return responseText;
            }
        });
    }
}
