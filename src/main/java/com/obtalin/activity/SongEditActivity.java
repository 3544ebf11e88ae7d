/*
 * Shows the result of a finished recording and lets the user replay it, re-sing it or save it. The
 * recording arrives as a parcelable in the launching intent, and onInitContent builds the whole
 * screen from it: lyrics, a seek bar with a prelude mark, total time, score and medal, an animated
 * score-tips panel and the audio settings fragment. Saving disables the Over button, opens a
 * loading dialog and hands the voice and music files to an MP3Builder encode thread. Its
 * completion listener copies the output into the save directory, inserts a local song row, deletes
 * the temporary files and finishes. mRecordData, mPlayer, mAlertDialog, mIsSaved and mOverBtn are
 * shared across these steps.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.picker.CaptureCallbacks;

import com.database.DbHelper;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obtalin.AppCacheDir;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.audio.Aquarius;
import com.obtalin.audio.MP3Builder;
import com.obtalin.audio.PCMPlayer;
import com.obtalin.audio.Reverber;
import com.obtalin.component.AvatarView;
import com.obtalin.component.MarkedSeekBar;
import com.obtalin.component.slidingup.SlidingUpPanelLayout;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.fragments.AudioSettingCommonFragment;
import com.obtalin.fragments.AudioSettingFragment;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.songlyric.LyricView;
import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnProgressListener;
import com.obtalin.util.Alert;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.ImageUtil;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;
import com.utils.FileUtils;
import com.utils.LogUtils;

import audio.AudioUtils;

import config.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles the re-sing and Over buttons through onClick, and the debug-status request started in
 * onInitContent through onDataResponse.
 */
public class SongEditActivity extends BaseActivity implements OnClickListener, OnDataCallBack {
    private static final String TAG = "SongEditActivity";

    /**
     * Comes from the "SingRecordData" intent extra; if it is absent the activity finishes at once.
     * Bit 1 of recordModel selects video mode and bit 4 selects a partial lyric. A value of
     * exactly 4 is chorus mode, and exactly 1 sets the lyric singer role.
     */
    public SingRecordData mRecordData;

    public TextView mSongNameTv;
    public TextView mSongSingerTv;
    public TextView mTimeTv;
    public TextView mWinnerTipsTv;
    public ImageView mPlayIv;
    public ImageView mBackgroundIv;
    public ImageView mScoreMedalIv;
    public ImageView mVideoPreviewIv;
    public AvatarView mAvatarView;
    public View mVideoView;
    public MarkedSeekBar mSeekBar;
    /**
     * Whenever it is released, its progress and completion listeners are cleared first, so no
     * callback reaches the screen afterwards.
     */
    public PCMPlayer mPlayer = null;
    public LyricView mLyricView;

    public AudioSettingFragment mAudioSettingFragment = null;

    public View mScoreTipsContainer;
    public View mScoreTipsView;
    public View mShowScoreTipsBtn;
    public View mCloseScoreTipsBtn;
    public View mShareBtn;
    public View mOverBtn;

    // 播放当前进度
    public int mPlayProgress = 0;

    public Bitmap mBackgroundBitmap = null;
    /**
     * True when musicID is 0; it hides the help link and the score tips and is passed to
     * setOperaMode.
     */
    public boolean mOffAcc = false;
    /**
     * Set only by the encode completion listener; while false, re-sing always asks for
     * confirmation, and so does back when a user is logged in.
     */
    public boolean mIsSaved = false;
    public boolean mIsVideoMode = false;

    /**
     * Read from the "offsetMs" extra, defaulting to 0, and subtracted from the voice shift when
     * saving.
     */
    public int mOffsetMs;
    /**
     * Together with mLastSecond, caches what updatePlayTime last showed so repeated times skip
     * work; -1 means nothing has been shown yet.
     */
    public int mLastPositionMs = -1;
    public int mLastSecond = -1;

    public boolean mIsChorusMode;

    /**
     * Filled in by the debug-status response and passed to the builder's mDebug flag; stays false
     * if the request fails or belongs to another user.
     */
    public boolean mDebugMode = false;
    /**
     * Registered in onInitContent and removed in onPreDestroy, which also clears its callback so a
     * late response cannot reach a destroyed activity.
     */
    public DataResponseListener mSongResponseListener;

    public boolean mAnimate = true;

    public SlidingUpPanelLayout mSlidingLayout;

    /**
     * Attached to the video view only in video mode, but onPreDestroy removes it whenever the view
     * exists.
     */
    public final LayoutChangeListener mLayoutChangeListener = new LayoutChangeListener(this);
    /**
     * Posted one second after setup; it only makes the tips panel visible, while the animated
     * entrance is posted from onAttachedToWindow.
     */
    public final Runnable mShowScoreTipsAction = new Runnable() {
        @Override
        public void run() {
            mScoreTipsView.setVisibility(View.VISIBLE);
        }
    };
    public boolean mIsSaving = false;
    public int mLastSaveProgress = -1;
    /**
     * The loading dialog shown while the MP3 is built. It is null when no build is running, and
     * the progress listener checks for null before updating it.
     */
    public AlertLoadingDialog mAlertDialog = null;
    public AlertDialog mConfirmDialog = null;

    /**
     * The checks run in a fixed order: an open score-tips panel is closed first, then back is
     * ignored while the loading dialog is up, then unsaved work asks for confirmation if uid is
     * above 0. Every path returns true, so the system never handles back itself; the activity
     * finishes only through finish() here or in the dialog.
     */
    @Override
    public final boolean isBackBlocked() {
        if (findViewById(R.id.ll_score_tips).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ll_score_tips).setVisibility(View.GONE);
            return true;
        }

        if (mAlertDialog != null && mAlertDialog.isVisible()) {
            return true;
        }

        if (!mIsSaved && UserInfoManager.getInstance().uid > 0) {
            // Only the confirm button finishes; the cancel button just closes the dialog and the
            // user stays on the screen.
            mConfirmDialog = Alert.showConfirmDialog(this, getString(R.string.title_tip),
                    getString(R.string.is_exit_whitout_saved), getString(R.string.ok),
                    getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                                mConfirmDialog = null;
                            }

                            finish();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                                mConfirmDialog = null;
                            }
                        }
                    });
        } else {
            finish();
        }

        return true;
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // Audio setup runs before the layout is inflated and before the recording data is checked.
        Aquarius.init();
        setContentView(R.layout.activity_sing_edit);

        Intent intent = getIntent();
        mOffsetMs = intent.getIntExtra("offsetMs", 0);
        LogUtils.debug(TAG, "mOffsetMs:" + mOffsetMs);
        mRecordData = intent.getParcelableExtra("SingRecordData");
        if (mRecordData == null) {
            finish();
            return;
        } else {
            // recordModel is a bit set: bit 1 marks video, and the whole value 4 marks chorus.
            mOffAcc = mRecordData.musicID == 0;
            mIsVideoMode = (mRecordData.recordModel & 1) > 0;
            mIsChorusMode = mRecordData.recordModel == 4;
        }

        if (mRecordData.musicName.length() > 0) {
            ((TextView) findViewById(R.id.action_title)).setText(mRecordData.musicName);
        }

        mPlayIv = (ImageView) findViewById(R.id.iv_play);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        TextView totalTimeTv = (TextView) findViewById(R.id.tv_total);
        mSeekBar = (MarkedSeekBar) findViewById(R.id.mSeekBar);

        findViewById(R.id.btn_resing).setOnClickListener(this);
        mOverBtn = findViewById(R.id.btn_over);
        mOverBtn.setOnClickListener(this);

        final View helpView = findViewById(R.id.tv_help);
        helpView.setOnClickListener(new HelpClickListener(this));
        helpView.setVisibility(mOffAcc ? View.GONE : View.VISIBLE);

        mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mSlidingLayout.setPanelSlideListener(new SlidingPanelListener(this));

        // 初始化歌词
        mLyricView = (LyricView) findViewById(R.id.mLyricView);
        mLyricView.setLyricColor(Color.parseColor("#4d5f6a"), true);
        // A null lyric path becomes an empty string because new File(null) throws a
        // NullPointerException; the lyric view then gets an empty path.
        if (mRecordData.musicLyricPath == null) {
            mRecordData.musicLyricPath = "";
        }
        // With bit 4 set, only the startTime to endTime segment of the lyric is loaded, which
        // matches the startTime offset that updatePlayTime adds.
        if ((mRecordData.recordModel & 4) > 0) {
            mLyricView.loadPartLyric(mRecordData.startTime, mRecordData.endTime,
                    new File(mRecordData.musicLyricPath));
        } else {
            mLyricView.loadLyricFile(new File(mRecordData.musicLyricPath), false, true);
        }

        // 歌词的过门标识
        float rate = mLyricView.getPreludeSeconds() / (float) mRecordData.recordDuration;
        if (rate < 0.5f && !mIsChorusMode) {
            mSeekBar.setMarketColor(0xc3ff7a7a);
            // 前奏长度长度超过一半,不显示在歌曲中的进度标记
            synchronized (mSeekBar.mMarks) {
                mSeekBar.mMarks.add(Float.valueOf(rate));
            }
            mSeekBar.invalidate();
        }
        // A 0 to 100 range makes progress a percentage; updatePlayTime computes it that way.
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SongEditSeekListener(this));
        mPlayIv.setOnClickListener(new SongEditPlayClickListener(this));

        // 评分分享
        mAvatarView = (AvatarView) findViewById(R.id.iv_avatar);
        mCloseScoreTipsBtn = findViewById(R.id.iv_close_score_tips);
        mCloseScoreTipsBtn.setOnClickListener(new ScoreTipsAnimClickListener(this));

        // mScoreTipsContainer and mScoreTipsView resolve to the same ll_score_tips view; one
        // drives the animation and the other the visibility.
        mScoreTipsContainer = findViewById(R.id.ll_score_tips);
        mScoreMedalIv = (ImageView) findViewById(R.id.iv_score_medal);

        mScoreTipsView = findViewById(R.id.ll_score_tips);
        mShowScoreTipsBtn = findViewById(R.id.btn_show_score_tips);
        mShowScoreTipsBtn.setOnClickListener((new SongEditStartClickListener(this)));

        mSongNameTv = (TextView) findViewById(R.id.tv_songName);
        mSongSingerTv = (TextView) findViewById(R.id.tv_songSinger);
        mWinnerTipsTv = (TextView) findViewById(R.id.tv_winner_tips);
        mShareBtn = findViewById(R.id.btn_share);
        mShareBtn.setOnClickListener(new ScoreShareClickListener(this));

        FragmentManager fm = getSupportFragmentManager();
        mAudioSettingFragment = (AudioSettingFragment) fm
                .findFragmentById(R.id.fg_sing_setting);
        // Setting a null click listener still makes the view clickable, so taps on the settings
        // area are consumed and do not reach views behind it.
        findViewById(R.id.fg_sing_setting).setOnClickListener(null);
        // One listener instance serves both the settings fragment and its common child fragment,
        // if that child exists.
        AudioSettingListener settingListener = new AudioSettingListener(this);
        mAudioSettingFragment.mListener = settingListener;
        AudioSettingCommonFragment commonFragment = mAudioSettingFragment.mCommonFragment;
        if (commonFragment != null) {
            commonFragment.mListener = settingListener;
        }

        mVideoPreviewIv = (ImageView) findViewById(R.id.iv_video_preview);
        mVideoView = findViewById(R.id.video_view);
        if (mIsVideoMode) {
            mVideoView.setVisibility(View.VISIBLE);
            // The video cover is expected next to the video as "<videoSavePath>.jpg";
            // deleteTempFiles removes the same file.
            Bitmap cover = BitmapFactory.decodeFile(mRecordData.videoSavePath + ".jpg");
            if (cover != null) {
                mVideoPreviewIv.setImageBitmap(cover);
                mVideoPreviewIv.setVisibility(View.VISIBLE);
            } else {
                mVideoPreviewIv.setVisibility(View.GONE);
            }
        } else {
            mVideoView.setVisibility(View.GONE);
            mVideoPreviewIv.setVisibility(View.GONE);
        }

        mBackgroundIv = (ImageView) findViewById(R.id.iv_background);
        // The bitmap is kept so onPreDestroy can detach and recycle it.
        mBackgroundBitmap = ImageUtil.loadImage(
                mBackgroundIv, R.drawable.singedit_bg);

        // 分数
        ((TextView) findViewById(R.id.tv_score)).setText("" + mRecordData.recordScore);

        // 奖章
        int score = mRecordData.recordScore;
        // The medal uses the average score per lyric line. A total of 2400 over 30 lines gives 80,
        // which falls in the third band (75 to 89). Zero lines gives 0 and the lowest medal.
        int line = mLyricView.getLyricSize();
        int averageScore = line == 0 ? 0 : score / line;

        int medalDrawableId;
        if (averageScore < 55) {
            medalDrawableId = R.drawable.score_medal_lv1;
        } else if (averageScore < 75) {
            medalDrawableId = R.drawable.score_medal_lv2;
        } else if (averageScore < 90) {
            medalDrawableId = R.drawable.score_medal_lv3;
        } else {
            medalDrawableId = R.drawable.score_medal_lv4;
        }

        mScoreMedalIv.setImageResource(medalDrawableId);

        // 时间展示
        totalTimeTv.setText(String.format("%02d:%02d", mRecordData.recordDuration / 60,
                mRecordData.recordDuration % 60));

        mAudioSettingFragment.setOperaMode(mOffAcc);

        // 更新头像歌名信息
        UserInfo u = UserInfoManager.getInstance().getUserInfo();
        if (u != null) {
            mAvatarView.setAvatar(getContentRootView(), u.avatar);
            mSongSingerTv.setText(u.nick);
        }

        mSongNameTv.setText(mRecordData.musicName);
        // The winner percentage is fixed at 75 and inserted as red HTML text into the localized
        // string.
        float percent = 75;
        String colorPercent = "<font color=\"Red\">" + (int) percent + "%</font>";
        String youAreWinner = String.format(getResources().getString(R.string.you_are_winner),
                colorPercent);
        mWinnerTipsTv.setText(Html.fromHtml(youAreWinner));

        // A score of -1 means no score, so the panel and its button are hidden. Otherwise
        // INVISIBLE keeps the panel laid out, so its measured size is ready when
        // animateScoreTipsIn reads it.
        if (mOffAcc || mRecordData.recordScore == -1) {
            mScoreTipsView.setVisibility(View.GONE);
            mShowScoreTipsBtn.setVisibility(View.GONE);
        } else {
            mScoreTipsView.setVisibility(View.INVISIBLE);
        }

        if (mRecordData.recordModel == 1) {
            mLyricView.setSingerRole(0, 1);
        }
        mOverBtn = findViewById(R.id.btn_over);

        if (mIsVideoMode) {
            mVideoView.addOnLayoutChangeListener(mLayoutChangeListener);
        }

        // 演唱完毕后，如果满足满足条件的弹出分享界面
        if (!mOffAcc && mRecordData.recordScore >= 0) {
            getHandler().postDelayed(mShowScoreTipsAction, 1000L);
        }

        // 新用户追踪
        NewUserTracker.track();

        // The reply is delivered to onDataResponse through mSongResponseListener, filtered to this
        // one command.
        SongDataMgr2 adapter = SongDataMgr2.getInstance();
        DataFilter filter = new DataFilter("user.checkUserDebugStatus");
        mSongResponseListener = new DataResponseListener(this);
        adapter.addListener(mSongResponseListener, filter);
        adapter.request(null, "user.checkUserDebugStatus", "cmd",
                "user.checkUserDebugStatus", "type", "songEdit");
    }

    @Override
    public final void onPreDestroy() {
        // The listener is unregistered and its callback cleared before the reference is dropped,
        // so nothing calls back into this activity after destruction.
        if (mSongResponseListener != null) {
            SongDataMgr2.getInstance().removeListener(mSongResponseListener);
            mSongResponseListener.callback = null;
            mSongResponseListener = null;
        }
        // The bitmap is detached from the ImageView before recycle, so the view never draws a
        // recycled bitmap.
        if (mBackgroundBitmap != null) {
            mBackgroundIv.setImageBitmap(null);
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        if (mVideoView != null) {
            mVideoView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        if (mPlayer != null) {
            mPlayer.mOnProgressListener = null;
            mPlayer.mOnCompletionListener = null;
            mPlayer.release();
            mPlayer = null;
        }
        // After a successful save, the completion listener has already copied these files to the
        // save directory; otherwise the recording is discarded here.
        deleteTempFiles();
    }

    @Override
    public final void onDataResponse(String pattern, Object data,
                                        HashMap params) {
        // The flag is taken only on a successful response whose uid is the current user, and it
        // defaults to false when "songEdit" is absent.
        if (TextUtils.equals(pattern, "user.checkUserDebugStatus")) {
            Response resp = new Response((JSONObject) data);
            if (resp.isSuccess()) {
                final JSONObject json = resp.data;
                int uid = json.optInt("uid", 0);
                if (UserInfoManager.getInstance().isCurrentUser(uid)) {
                    mDebugMode = json.optBoolean("songEdit", false);
                }
            }
        }
    }

    /**
     * Errors are ignored, which leaves mDebugMode false.
     */
    @Override
    public final void onDataError(String pattern, ResponseError error,
                                      HashMap params) {

    }

    /**
     * Each flag limits the update to the time label, the seek bar or the lyric. Times of 0 or less
     * reset all three to the start. Other times skip repeats of the last millisecond, and they
     * refresh the label and bar only when the whole second changes.
     */
    public final void updatePlayTime(int timeMs, boolean showTime, boolean showSeek,
            boolean showLyric) {
        if (timeMs <= 0) {
            String str = "00:00";
            if (showTime) {
                mTimeTv.setText(str);
            }
            if (showSeek) {
                mSeekBar.setProgress(0);
            }
            if (showLyric) {
                // The lyric timeline is offset by startTime, so a zero play position shows the
                // first line of a partial segment.
                mLyricView.updateTime(mRecordData.startTime);
            }
        } else if (timeMs != mLastPositionMs) {
            mLastPositionMs = timeMs;
            int second = timeMs / 1000;
            if (second != mLastSecond) {
                mLastSecond = second;
                String text = String.format("%02d:%02d", second / 60,
                        second % 60);
                if (showTime) {
                    mTimeTv.setText(text);
                }

                // Second-based percentage of the recording: 45 s of a 180 s recording gives 25.
                final int progress = second * 100 / mRecordData.recordDuration;
                if (showSeek) {
                    mSeekBar.setProgress(progress);
                }
            }
            if (showLyric) {
                // The lyric still updates every new millisecond, even within a second, so
                // highlighting stays smooth.
                mLyricView.updateTime(timeMs + mRecordData.startTime);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads any Facebook share error from the returned intent; a user cancel is silent, and
        // any other error shows a short failure tip.
        if (data != null) {
            FacebookException exception = NativeProtocol.getExceptionFromErrorData(
                    NativeProtocol.getErrorDataFromResultIntent(data));
            if (exception != null
                    && !(exception instanceof FacebookOperationCanceledException)) {
                TipHelper.showTip(R.string.share_failed_fb, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Grows the centre panel from scale 0 to 1 while sliding it from the show-tips button's centre
     * to its own place, and fades the container from 0.2 to 1, both over 300 ms together. The
     * start offset is the button centre minus the container centre. With a 1000 px container,
     * pivotX is 500; a button at left 900 and width 100 gives startX 950, so the panel starts 450
     * px right. The views must already be measured.
     */
    public static void animateScoreTipsIn(SongEditActivity activity) {
        activity.mScoreTipsView.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        final View btn = activity.mScoreTipsContainer.findViewById(R.id.ll_score_tips_center);
        
        final float pivotX = (float) (activity.mScoreTipsContainer.getMeasuredWidth()) / 2;
        final float pivotY = (float) (activity.mScoreTipsContainer.getMeasuredHeight()) / 2;

        final float startX = (float) (activity.mShowScoreTipsBtn.getLeft())
                + (float) (activity.mShowScoreTipsBtn.getMeasuredWidth()) / 2;
        final float startY = (float) (activity.mShowScoreTipsBtn.getTop())
                + (float) (activity.mShowScoreTipsBtn.getMeasuredHeight()) / 2;

        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(btn,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f), PropertyValuesHolder.ofFloat("scaleY",
                        0f, 1f),
                PropertyValuesHolder.ofFloat("translationX", startX - pivotX, 0),
                PropertyValuesHolder.ofFloat("translationY", startY - pivotY, 0));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(activity.mScoreTipsContainer,
                "alpha", 0.2f, 1);
        animator1.setDuration(300L);
        animator2.setDuration(300L);
        set.playTogether(animator1, animator2);
        set.start();
    }

    @Override
    public final void onAttachedToWindow() {
        // The 700 ms delay lets layout finish so the measured sizes that animateScoreTipsIn uses
        // are set.
        super.onAttachedToWindow();
        // 演唱完毕后，如果满足满足条件的弹出分享界面
        if (!mOffAcc && mRecordData.recordScore != -1) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateScoreTipsIn(SongEditActivity.this);
                }
            }, 700L);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the re-sing and Over buttons are routed here; other views use their own listeners.
        switch (v.getId()) {
            case R.id.btn_resing:
                onResing(v);
                break;
            case R.id.btn_over:
                onSave(v);
                break;
        }
    }

    /**
     * isBackBlocked always returns true, so the back key is always consumed here and never reaches
     * the superclass.
     */
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截back之后对应的操作
            return isBackBlocked();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Either path starts SingSongActivity with the same record data and finishes this screen.
     * Unsaved work first needs confirmation, and cancelling keeps the user here.
     */
    public void onResing(View v) {
        if (!mIsSaved) {
            mConfirmDialog = Alert.showConfirmDialog(this, getString(R.string.title_tip),
                    getString(R.string.is_resing_whitout_saved), getString(R.string.ok),
                    getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                                mConfirmDialog = null;
                            }

                            Intent i = new Intent(SongEditActivity.this, SingSongActivity.class);
                            i.putExtra("SingRecordData", mRecordData);
                            ActivityManager.startActivity(i);
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                                mConfirmDialog = null;
                            }
                        }
                    });
        } else {
            Intent i2 = new Intent(this, SingSongActivity.class);
            i2.putExtra("SingRecordData", mRecordData);
            ActivityManager.startActivity(i2);
            finish();
        }

    }

    public void onSave(View v) {
        // A disabled button returns at once, and the first tap disables it, so a second tap cannot
        // start a second build. A null view skips this guard.
        synchronized (this) {
            if (v != null) {
                if (!v.isEnabled()) {
                    return;
                }
                v.setEnabled(false); // 避免重复点击
            }

            GoogleAnalyticsManager.getInstance();

            // The player is released before encoding starts, so playback stops while the files are
            // being read.
            if (mPlayer != null) {
                mPlayer.mOnProgressListener = null;
                mPlayer.mOnCompletionListener = null;
                mPlayer.release();
            }

            // The dialog starts at "1%" until the encode thread reports progress.
            mAlertDialog = Alert.showLoadingDialog(this,
                    getString(R.string.building_mp3),
                    null);
            TextView messageView = mAlertDialog.mMessageView;
            if (messageView != null) {
                messageView.setText("1%");
            }

            // mPlayProgress times 10 gives milliseconds, less the intent offset. For example, 30
            // gives 300 ms, and minus an mOffsetMs of 120 the voice is shifted by 180 ms.
            int moveOffset = mPlayProgress * 1000 / 100 - mOffsetMs;
            mixAndBuildMp3(moveOffset, mRecordData.musicSavePath, mRecordData.recordSavePath);

            // Encoding runs on its own thread, so playback UI resets right away while the dialog
            // stays up.
            resetPlayback();
        }
    }

    @Override
    public final void onStart() {
        // Any exception from the superclass start is swallowed, so the fragment setup below still
        // runs.
        try {
            super.onStart();
        } catch (Exception ignored) {
        }

        // The common settings panel is marked shown and made visible each time the activity
        // starts; the video settings row appears only in video mode.
        AudioSettingCommonFragment common = mAudioSettingFragment.mCommonFragment;
        if (common != null) {
            common.mIsShown = true;
            View contentView = common.mContentView;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        mAudioSettingFragment.mVideoSettingView.setVisibility(mIsVideoMode ? View.VISIBLE : View.GONE);
    }

    public final void mixAndBuildMp3(int startOffsetMS, String mUserMusicPath,
            String mVoicePath) {
        System.currentTimeMillis();
        // The builder is configured field by field, with mStarted cleared, before the encode
        // thread starts at the end of this method.
        MP3Builder builder = new MP3Builder();
        boolean isMV = mIsVideoMode;
        LogUtils.debug("MP3Builder",
                "Mp3Builder : \nVoiceUri : " + mVoicePath + "\nMusicUri : " + mUserMusicPath
                        + "  IsMv : " + isMV + " \nFinal : "
                        + mRecordData.finalMp3Path
                        + "  "
                        + "SaveVideoPath : " + mRecordData.videoSavePath);

        SingRecordData recordData = mRecordData;
        builder.mHasVoice = true;
        builder.mSampleRate = recordData.recordSampleRate;
        builder.mFinalPath = recordData.finalMp3Path;
        builder.mVideoPath = recordData.videoSavePath;
        builder.mIsMv = isMV;
        builder.mRecordData = recordData;

        // If the voice file can't be opened, mHasVoice becomes false. Then no encode thread is
        // created below, so neither the progress listener nor the completion listener ever runs:
        // the loading dialog is closed and Over enabled here instead.
        try {
            if (mVoicePath != null && mVoicePath.length() > 0) {
                builder.mVoiceStream = new FileInputStream(mVoicePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            builder.mHasVoice = false;
            if (mAlertDialog != null) {
                mAlertDialog.dismissAllowingStateLoss();
                mAlertDialog = null;
            }
            mOverBtn.setEnabled(true);
        }

        // Music is opened only when the voice opened. A music open failure is just logged and
        // leaves mMusicStream unassigned here.
        try {
            if (builder.mHasVoice && mUserMusicPath != null && mUserMusicPath.length() > 0) {
                builder.mMusicStream = new FileInputStream(mUserMusicPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any earlier output at the final path is removed before encoding writes a new one.
        FileUtils.delete(builder.mFinalPath);

        if (builder.mHasVoice) {
            // The completion listener set here is replaced by completionListener below before the
            // thread starts.
            builder.mEncodeThread = builder.new EncodeThread();
            builder.mEncodeThread.mCompletionListener = new CaptureCallbacks(builder);
        }

        builder.mStarted = false;
        // 仅在DEBUG模式或者内部调试使用
        builder.mDebug = mDebugMode;
        builder.mEncodeEnabled = true;
        builder.mVoiceMoveOffsetMS = startOffsetMS;
        // The same shift in bytes, computed for one channel at the recording's sample rate.
        builder.mVoiceMoveOffsetByte = (int) AudioUtils.msToBytes(builder.mSampleRate, 1, startOffsetMS);
        LogUtils.debug("MP3Builder", "mVoiceMoveOffsetMS=" + builder.mVoiceMoveOffsetMS + ", mVoiceMoveOffsetByte=" + builder.mVoiceMoveOffsetByte);

        final SongEditActivity selfRef = this;
        final OnProgressListener<Long, Long> progressListener = new OnProgressListener<Long, Long>() {
            @Override
            public void onProgress(Long progress, Long total) {
                if (selfRef.mAlertDialog == null) {
                    return;
                }

                // Percent of total processed: 3000 of 12000 gives 25, shown as " 25%".
                final int percent = (int) (progress * 100 / total);
                String buildText = String.format(" %d", percent, 100) + "%";
                TextView messageView = selfRef.mAlertDialog.mMessageView;
                if (messageView != null) {
                    messageView.setText(buildText);
                }
            }
        };
        OnCompletionListener<Long> completionListener = new OnCompletionListener<Long>() {
            @Override
            public void onComplete(Long v) {
                if (selfRef.mAlertDialog != null) {
                    selfRef.mAlertDialog.dismissAllowingStateLoss();
                    selfRef.mAlertDialog = null;
                }
                // The current reverb, volume and pitch settings are stored on the record data so
                // the saved row holds the mix that was encoded.
                mRecordData.reverbType = Reverber.getCurrentSettingInfo().getType();
                mRecordData.recordVolume = AppSettings.getInstance().getRecordVolume();
                mRecordData.musicPitch = AppSettings.getInstance().getMusicPitch();
                mRecordData.musicVolume = AppSettings.getInstance().getMusicVolume();

                GoogleAnalyticsManager.getInstance();
                GoogleAnalyticsManager.getInstance();

                int songId = mRecordData.musicID;
                // Video mode (bit 1) saves the video file, and other modes save the MP3.
                String filePathString = (mRecordData.recordModel & 1) != 0 ? mRecordData.videoSavePath
                        : mRecordData.finalMp3Path;
                String fileName = FileUtils.getFileName(filePathString);
                String savePath = AppCacheDir.getSavePath(fileName);
                FileUtils.copy(filePathString, savePath);
                LogUtils.info(TAG, "savePath:" + savePath);
                // The raw companion name drops the last four characters and adds "_raw.m4a", so
                // "/x/song.mp4" becomes "/x/song_raw.m4a". It is copied beside the saved file and
                // then deleted.
                fileName = filePathString
                        .substring(0, filePathString.length() - 4) + "_raw.m4a";
                FileUtils.copy(fileName, AppCacheDir.getSavePath(FileUtils.getFileName(fileName)));
                FileUtils.delete(fileName);

                // 将saveInfo加入音乐库
                LocalSongInfo saveSongData = new LocalSongInfo();
                saveSongData.songId = songId;
                saveSongData.path = savePath;

                // If the song is not in the local database, the row gets the cantata-mode label as
                // its title and the current user's nickname as singer, when known.
                final SongInfo songInfo = DbHelper.instance.getSongInfo(songId);
                if (songInfo != null) {
                    saveSongData.songName = songInfo.name;
                    saveSongData.singer = songInfo.singer;
                    saveSongData.cover = songInfo.cover;
                } else {
                    saveSongData.songName = selfRef.getString(R.string.cantata_mode_record);
                    if (UserInfoManager.getInstance().getUserInfo() != null) {
                        saveSongData.singer = UserInfoManager.getInstance().getUserInfo().nick;
                    }
                }
                Date d = new Date();
                d.setTime(System.currentTimeMillis());
                saveSongData.date = d;
                saveSongData.duration = mRecordData.recordDuration;
                saveSongData.score = mRecordData.recordScore;
                saveSongData.headsetOn = mRecordData.headsetOn;
                saveSongData.reverbType = mRecordData.reverbType;
                saveSongData.recordVolume = mRecordData.recordVolume;
                saveSongData.musicVolume = mRecordData.musicVolume;
                saveSongData.musicPitch = mRecordData.musicPitch;
                saveSongData.recordModel = mRecordData.recordModel;
                saveSongData.lyricCutPath = mRecordData.lyricCutInfo;
                saveSongData.isCreateChorus = mRecordData.isCreateChorus;
                saveSongData.startTime = mRecordData.startTime;
                saveSongData.endTime = mRecordData.endTime;
                saveSongData.state = 0;
                if (selfRef.mLyricView != null) {
                    saveSongData.preludeSeconds = selfRef.mLyricView.getPreludeSeconds();
                }

                // The row is inserted only after the file copies, so its path points at the copy
                // in the save directory.
                LocalSongTable.insert(saveSongData.toContentValues());

                // mIsSaved is set before cleanup, so later exits skip the unsaved-work prompt.
                // deleteTempFiles then removes the originals; the copies remain.
                selfRef.mIsSaved = true;
                deleteTempFiles();

                // The Over button was disabled in onSave and is re-enabled here, on success (or in
                // onSave when the voice cannot be opened).
                mOverBtn.setEnabled(true);
                IntentHelper.goToLocalSongs(false);
                finish();
            }

        };
        if (!builder.mStarted) {
            builder.mStarted = true;
            if (builder.mEncodeThread != null) {
                builder.mEncodeThread.mProgressListener = progressListener;
            }
            if (builder.mEncodeThread != null) {
                builder.mEncodeThread.mCompletionListener = completionListener;
            }

            if (builder.mEncodeThread != null) {
                builder.mEncodeThread.start();
            }
        }
    }
    
    /**
     * 删除临时文件<br>
     */
    public final void deleteTempFiles() {
        // Does nothing when no record data was loaded. The voice recording at recordSavePath is
        // deleted in every mode.
        if (mRecordData != null) {
            FileUtils.delete(
                    mRecordData.recordSavePath);
            // Models without the video bit delete the final MP3. Models with the video bit delete
            // the video and its .jpg cover instead.
            if ((mRecordData.recordModel & 1) == 0) {
                FileUtils
                        .delete(mRecordData.finalMp3Path);
            } else {
                FileUtils
                        .delete(mRecordData.videoSavePath);
                FileUtils.delete(mRecordData.videoSavePath
                        + ".jpg");
            }
        }
        
    }
    
    /**
     * 移动人声的进度
     * @param offsetMs
     */
    public final void moveVoice(int offsetMs) {
        // Adds to the player's accumulated voice shift, so repeated calls add up and negative
        // values move the voice back. Milliseconds become bytes for one channel at the player's
        // sample rate. Nothing happens when no player exists.
        if (mPlayer != null) {
            int offsetByte = (int)AudioUtils.msToBytes(mPlayer.mSampleRate, 1, offsetMs);
            mPlayer.mVoiceMoveByte += offsetByte;
            LogUtils.debug("PCMPlayer", "moveVoice " + offsetMs + "ms, mVoiceMoveByte=" + offsetByte + ", total=" + mPlayer.mTotal);
        }
    }
    
    /**
     * 重置播放
     */
    public final void resetPlayback() {
        // Listeners are cleared before release and the field is nulled, so later null checks see
        // no player.
        if (mPlayer != null) {
            mPlayer.mOnProgressListener = null;
            mPlayer.mOnCompletionListener = null;
            mPlayer.release();
            mPlayer = null;
        }
        mTimeTv.setText("00:00");
        mSeekBar.setProgress(0);
        mPlayIv.setImageResource(R.drawable.singedit_play_ic);
        // Passing 0 also moves the lyric back to startTime; the label and bar were already reset
        // above.
        updatePlayTime(0, true, true, true);
    }

}
