/*
 * Runs one singing session on Android: a decoding player plays the backing track, a PCM recorder
 * captures the voice, two pitch views score it, the lyrics scroll, and the take is then handed to
 * SongEditActivity. onInitContent reads SingRecordData from the intent, picks storage paths,
 * builds the views and calls prepareMusic. An AppEvent with code 2003 then starts a three-second
 * countdown, whose end calls initRecorder and startRecording. Player progress callbacks drive
 * updateProgress, which moves the clock, score, pitch views and lyrics together. Completion, the
 * end of a cut, cancel and decode failure go through changeRecordState, which stops player and
 * recorder; the recorder's stop callback runs onRecorderStop, which acts on the stored
 * recordState. Bits of recordModel select the mode: 1 MV, 2 chorus, 4 cut segment, 8 MTV.
 */
package com.obtalin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.deepsing.R;

import audio.AudioClipper;
import audio.AudioInfo;
import audio.AudioUtils;
import audio.DecodePlayer;
import audio.PcmRecorder;
import audio.Player;
import audio.Recorder;

import callback.PairCallback;
import callback.ValueCallback;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.obtalin.component.CircleImageView;
import com.obtalin.component.ProgressWheel;
import com.obtalin.component.RatioLinearLayout;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.fragments.AudioSettingFragment;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.songlyric.ChorusLyricView;
import com.obtalin.songlyric.ChorusLyricView2;
import com.obtalin.songlyric.LyricPitchView2;
import com.obtalin.songlyric.LyricView;

import common.Logger;
import common.StorageUtils;

import config.AppEnvironment;
import config.AppSettings;
import config.RecordPaths;

import data.SongRepository;

import de.greenrobot.event.EventBus;

import events.AppEvent;
import events.AudioPitchChangeEvent;
import events.MusicDelayEvent;
import events.MusicVolumeEvent;


import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import managers.CacheManager;
import managers.EventReporter;
import managers.ResourcePathManager;
import managers.StatisticsManager;

import util.ChorusLyricParser;
import util.DialogHelper;
import util.FeedbackHelper;
import util.ImageUtils;
import util.PermissionHelper;
import util.RecordEnvironment;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;
import util.WebNavigator;

/**
 * 作用：演唱歌曲界面
 * 处理逻辑：
 * 1、初始化界面和录音数据
 * 2、初始化录音器和歌曲播放器
 * 3、监听录音和播放的进度，更新界面
 */
public class SingSongActivity extends com.obtalin.activity.BaseActivity implements ChorusLyricView.OnRoleChangeListener, LyricView.OnLrcEndingListener, View.OnClickListener {
    private static final String TAG = "SingSongActivity";

    // 录音状态机取值
    private static final int RECORD_STATE_RECORDING = 7;
    /**
     * Values of recordState. changeRecordState stores one, and onRecorderStop branches on it once
     * the recorder stops; onPreDestroy writes 0, which matches none of them.
     */
    private static final int RECORD_STATE_CANCEL = 1;
    private static final int RECORD_STATE_RECEANCEL = 2;
    private static final int RECORD_STATE_RESAVE = 3;
    private static final int RECORD_STATE_TO_MV_MODE = 4;
    /**
     * Accepted by changeRecordState even when nothing is recording, like CANCEL, so a decode
     * failure before recording starts still shows its dialog.
     */
    private static final int RECORD_STATE_DECODE_MUSIC_FAILED = 5;
    /**
     * Set by downloadMusic. changeRecordState ignores it unless recording; while recording it
     * stops the player and passes false to recorder.stop.
     */
    private static final int RECORD_STATE_DOWNLOAD_MUSIC = 6;

    private RelativeLayout readyLayout;
    private ImageView readyImage;
    private TextView scoreView;
    private TextView timeView, totalTimeView;
    private TextView titleView;
    private TextView bottomTipsView, bottomTipsView2;
    private TextView helpButton, helpButton2;
    /**
     * Settings panel found by id in initViews; refreshSongView tells it whether the session is in
     * opera mode.
     */
    public AudioSettingFragment audioSettingFragment = null;
    /**
     * One pitch view belongs to the NORMAL layout and one to the MV/MTV layout. Both receive every
     * pitch sample and time update, and the score is read from whichever reports the higher value.
     */
    private LyricPitchView2 pitchView, pitchView2;
    /**
     * In MTV mode initViews swaps this field to the second lyric view, so every later call reaches
     * the view that is shown.
     */
    private ChorusLyricView2 lyricView;
    private TextView skipPreludeButton, skipPrelude2Button;
    private TextView skipEndingButton, skipEndingButton2;

    /**
     * Only set in chorus mode; scheduleChorusBitmapUpdate does nothing while meLayout is null.
     */
    public View meLayout, otherLayout;
    private RatioLinearLayout videoContainer;
    private View videoView;
    private ImageView otherCoverView, meCoverView;
    private CircleImageView otherAvatar, meAvatar;
    private ImageView backgroundView;

    /**
     * Last score written to scoreView. prepareMusic sets it to -1 so that the next update always
     * rewrites the text.
     */
    private int lastScore;

    private Player player = null;
    public Recorder recorder = null;

    private AlertLoadingDialog progressDialog = null;
    public AlertDialog dialogFragment = null;

    /**
     * Holds why the current take is ending, so that the asynchronous recorder stop callback knows
     * what to do next.
     */
    private int recordState = RECORD_STATE_RECORDING;//整个录音的状态机流程
    /**
     * Whole seconds since the start of the song or cut. -1 means no tick has arrived yet, which
     * lets updateProgress write the first second even when it is 0.
     */
    private int currentSecond = -1;
    /**
     * The code treats this as whole seconds: it is formatted as mm:ss and compared with
     * currentSecond in onLrcEnd.
     */
    private long durationMs = 0;//在录音前通过播放器初始化而得到
    private SongInfo songInfo;//用于记录用户当前正在演唱的歌的信息
    /**
     * True when no backing music file path was given. No music is then saved, the score reads as
     * none and the key part of the bottom tip is dropped.
     */
    private boolean isOpera = false;

    /**
     * Toggled by switchMusicMode and passed to each new player, so it survives prepareMusic
     * rebuilding the player.
     */
    private boolean isMusicMode = false;
    /**
     * True when songType is 1. Such songs switch mode without downloading an original file, and
     * their channel is stored as 1 instead of 2.
     */
    private boolean isSpecialSong;

    private Button musicModeButton, mvModeButton;
    private View mvChorusLayout;
    private View chorusCoverLayout;
    private ProgressWheel progressWheel;

    private TextView progressText;
    private LinearLayout downloadingLayout;

    /**
     * Derived from the recordModel bits in setRecordTypeFromModel before any view is built;
     * initViews, refreshSongView and prepareMusic all branch on it.
     */
    public RecordType recordType = RecordType.NORMAL;

    /**
     * Recycled in onPreDestroy after the background image view has let go of it.
     */
    private Bitmap backgroundBitmap = null;

    /**
     * Shared prefix for the raw recording, final audio and video paths; deletePcmFiles clears the
     * .pcm files under it.
     */
    private String savePathPrefix = "";

    /**
     * Cleared when recording starts. In MV mode openSongEdit only proceeds while it is still true.
     */
    private boolean isMvPending = true;

    private SingRecordData recordData;//当前录音的关键数据

    /**
     * False from startRecording until the recorder's stop callback, so openSongEdit cannot run
     * before the recorder reports that it stopped.
     */
    private boolean canSave = true;

    /**
     * While true, onInitContent does not call prepareMusic.
     */
    private boolean isInitSkipped = false;

    @Override
    public Bundle filterCreateBundle(Bundle bundle) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Main-thread handler for download completion and the delayed re-prepare; onPreDestroy removes
     * all its pending work.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Recomputed in onInitContent: true only for a chorus (bit 2) that the user joins rather than
     * creates.
     */
    private boolean isChorusJoin = true;//是否是合唱的加入歌曲

    private int pendingCount = 0;

    /**
     * Attached only after player.prepare in prepareMusic; its callback is empty.
     */
    private Player.PlayerListener playerListener = new Player.PlayerListener() {
        @Override
        public void onPlayerEvent() {
        }
    };

    /**
     * Jumps the recorder, player and both pitch views past the prelude. With a prelude value of 20
     * and currentSecond 5, leftDuration is 15, so all of them move to 20 and skippedSeconds
     * becomes 15. A gap of 2 or less only hides the buttons.
     */
    private View.OnClickListener skipPreludeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            System.currentTimeMillis();
            int preludeTimems = lyricView.getPreludeSeconds();
            //如果currentSecond还没有往前移动，就从0开始计算
            currentSecond = currentSecond < 0 ? 0 : currentSecond;
            //获得lrc前面空白时长
            int leftDuration = preludeTimems - currentSecond;
            if (leftDuration > 2) {//只有时长超过2秒的才进行跳转
                showSkipLoading();
                // The loading dialog shown above is closed when an AppEvent with code 2039
                // arrives; that same event clears the recorder's skipping flag.
                if (recorder != null) {
                    recorder.skipToSecond(preludeTimems);
                }
                if (player != null) {
                    player.skipToSecond(preludeTimems);
                }

                //强制让当前的歌词和即时打分走到目标位置
                pitchView.skipSeconds(leftDuration);
                pitchView2.skipSeconds(leftDuration);

                currentSecond += leftDuration;//快进前奏的流程走完
                // A nonzero value turns off the prelude-based button hiding in onProgress.
                skippedSeconds = leftDuration;
            }
            skipPreludeButton.setVisibility(View.GONE);
            skipPrelude2Button.setVisibility(View.GONE);
        }
    };

    /**
     * Set in onInitContent when bit 4 carries a valid range. startPosition and endPosition are
     * filled only then, so startPosition stays 0 otherwise.
     */
    private boolean isCutMode;
    private int startPosition;
    private int endPosition;
    /**
     * Looks up the views and wires their listeners. recordData, recordType and isOpera must
     * already be set, and refreshSongView relies on the lyric view chosen here.
     */
    private void initViews() {
        StringUtils.isEmpty(recordData.musicLyricPath);

        // The song repository is tried first and the intent's SongInfo extra second; songInfo may
        // still be null, so later code checks it.
        songInfo = SongRepository.getInstance().getSongInfo(recordData.musicID);
        if (songInfo == null) {
            Intent intent = getIntent();
            if (intent != null) {
                songInfo = (SongInfo) (intent.getParcelableExtra("SongInfo"));
            }
        }
        if (songInfo != null) {
            isSpecialSong = songInfo.songType == 1;
        }
        findViewById(R.id.btn_cancel_download).setOnClickListener(this);
        downloadingLayout = findViewById(R.id.ll_downloading);
        // The download overlay stays hidden until downloadMusic shows it.
        downloadingLayout.setVisibility(View.GONE);
        progressWheel = findViewById(R.id.mProgressWheel);
        progressText = findViewById(R.id.tv_progress);
        titleView = findViewById(R.id.action_title);
        scoreView = findViewById(R.id.tv_score);
        timeView = findViewById(R.id.tv_time);
        totalTimeView = findViewById(R.id.tv_total);
        readyLayout = findViewById(R.id.ll_ready);
        readyImage = findViewById(R.id.iv_ready_time);

        pitchView = (LyricPitchView2) findViewById(R.id.mPitchView);
        lyricView = (ChorusLyricView2) findViewById(R.id.mLyricView);
        // The first lyric view is hidden and the second one shown; every later call goes through
        // the swapped field.
        if (recordType == RecordType.MTV) {
            lyricView.setVisibility(View.GONE);
            lyricView = (ChorusLyricView2) findViewById(R.id.mLyricView2);
            lyricView.setVisibility(View.VISIBLE);
        }

        lyricView.setLrcEndingListener(this);
        // Handles a drag of the lyric view to a new time. It acts only in NORMAL mode and only
        // once the recorder exists.
        lyricView.setOnSeekToTimeListener(new LyricView.OnSeekToTimeListener() {
            @Override
            public void onSeekToTime(int timeMs) {
                if (recordType == RecordType.NORMAL) {
                    if (recorder != null) {
                        int skipTimeMs = timeMs;
                        if ((recordData.recordModel & 4) > 0) {//片段模式，换算成相对开始的时间
                            skipTimeMs -= recordData.startTime;
                        }
                        // The player moves first, so a negative result returns before the recorder
                        // and pitch views move, and everything stays at the old position. -1 means
                        // decoding is still running; any other negative means too little melody is
                        // left. In cut mode starting at 60000, a drag to 75000 seeks to 15000.
                        int result = player.seekTo(skipTimeMs);
                        if (result < 0) {
                            if (result == -1) {
                                ToastUtils.show(R.string.decoding_music);
                            } else {
                                ToastUtils.show(R.string.melody_time_not_enough);
                            }
                            lyricView.setFlingOver();//快进失败后，把进度条归位
                            return;
                        }

                        if (pitchView != null) {
                            pitchView.seekTo(skipTimeMs);
                        }
                        if (pitchView2 != null) {
                            pitchView2.seekTo(skipTimeMs);
                        }
                        // currentSecond is set directly so that the next progress tick does not
                        // rewrite the same second.
                        currentSecond = skipTimeMs / 1000;
                        recorder.seekTo(skipTimeMs);

                        // When the current line is the three-dot line, seeking stays enabled and
                        // no countdown is shown.
                        String text = lyricView.getCurrentLine();
                        if (text != null && text.equals("●●●")) {
                            return;
                        }
                        // Seeking stays locked until the skip-point countdown finishes;
                        // skipPointRunnable then enables it again.
                        lyricView.setSeekable(false);
                        showSkipPoints();
                    }
                }
            }
        });
        pitchView2 = (LyricPitchView2) findViewById(R.id.mPitchView2);
        chorusCoverLayout = findViewById(R.id.chorus_cover_layout);

        skipPreludeButton = findViewById(R.id.btn_skip_prelude);
        skipEndingButton = (TextView) findViewById(R.id.btn_skip_ending);
        skipEndingButton2 = (TextView) findViewById(R.id.btn_skip_ending2);
        skipPointLayout = findViewById(R.id.skip_point_layout);
        skipPrelude2Button = findViewById(R.id.btn_skip_prelude2);
        skipPreludeButton.setOnClickListener(skipPreludeListener);
        skipEndingButton.setOnClickListener(skipEndingListener);
        skipEndingButton2.setOnClickListener(skipEndingListener);
        if (isOpera) {
            skipPreludeButton.setVisibility(android.view.View.GONE);
        }
        skipPrelude2Button.setOnClickListener(skipPreludeListener);

        bottomTipsView = findViewById(R.id.tv_bottom_tips);
        bottomTipsView2 = findViewById(R.id.tv_bottom_tips2);


        helpButton = (TextView) findViewById(R.id.iv_help);
        helpButton2 = (TextView) findViewById(R.id.iv_help2);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        helpButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });

        audioSettingFragment = (AudioSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fg_sing_setting);

        findViewById(R.id.btn_resing).setOnClickListener(new SingSongCancelRecordClickListener(this));

        View fgSetting = audioSettingFragment.getView();
        if (fgSetting != null) {
            //点击内容区域后设置界面消失
            fgSetting.setOnClickListener(new SingSongRecorderToggleClickListener(this));
        }

        //音频设置界面
        findViewById(R.id.btn_setting).setOnClickListener(new SingSongRecordToggleClickListener(this));
        findViewById(R.id.btn_over).setOnClickListener(new SingSongOverRecordClickListener(this));
        // The settings panel starts hidden.
        findViewById(R.id.fg_sing_setting).setVisibility(View.GONE);

        findViewById(R.id.iv_help).setVisibility(isOpera ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_help2).setVisibility(isOpera ? View.GONE : View.VISIBLE);

        musicModeButton = findViewById(R.id.btn_music_mode);
        musicModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMusicMode();
            }
        });

        mvModeButton = findViewById(R.id.btn_mv_mode);
        mvModeButton.setOnClickListener(new SingSongMvModeClickListener(this));
        // Cut mode never offers the switch to MV.
        if (isCutMode) {
            mvModeButton.setVisibility(View.GONE);
        }
        videoView = findViewById(R.id.video_view);
        videoContainer = findViewById(R.id.video_container_layout);
        if (recordType == RecordType.MTV) {
            videoContainer.setBackgroundColor(Color.BLACK);
            videoContainer.setFollowRatio(0.75f);
            videoContainer.setGravity(Gravity.CENTER);
        }


        // The music-mode button is hidden when the setting says so, or when the song has no
        // original-vocal URL and is not special. In every case it stays disabled until
        // startRecording enables it.
        if (AppSettings.getInstance().isMusicModeHidden()) {
            musicModeButton.setVisibility(View.INVISIBLE);
        } else if (songInfo != null && StringUtils.isEmpty(songInfo.originalUrl) && !isSpecialSong) {
            musicModeButton.setVisibility(View.INVISIBLE);
        }

        musicModeButton.setEnabled(false);
        mvChorusLayout = findViewById(R.id.ll_mv_chorus);

        // The loaded bitmap is kept so that onPreDestroy can recycle it.
        backgroundBitmap = ImageUtils.loadBitmap(R.drawable.singroom_bg, -1, -1, (backgroundView = findViewById(R.id.iv_background)));

        meAvatar = (CircleImageView) findViewById(R.id.chorus_me_avatar);
        otherAvatar = (CircleImageView) findViewById(R.id.chorus_other_avatar);
        meCoverView = findViewById(R.id.chorus_me_cover);
        otherCoverView = findViewById(R.id.chorus_other_cover);
        if ((recordData.recordModel & 2) > 0) {//合唱歌曲处理
            if (recordData.isCreateChorus) {//我来创建
                // The creator sees a red cover on their own side and blue on the other; a joiner
                // sees the reverse, plus the creator's avatar when creatorUid is positive.
                meCoverView.setBackgroundResource(R.drawable.red_cover_left);
                otherCoverView.setBackgroundResource(R.drawable.blue_cover_right);
            } else {//直接加入别人创建的
                meCoverView.setBackgroundResource(R.drawable.blue_cover_left);
                otherCoverView.setBackgroundResource(R.drawable.red_cover_right);
                //显示创建人头像
                otherAvatar.setImageResource(R.drawable.default_red_avatar);
                if (songInfo != null && songInfo.creatorUid > 0) {
                    loadAvatar(ImageUtils.getAvatarUrl(songInfo.creatorUid, true), otherAvatar);
                }
            }
            // The user's own avatar is loaded in both chorus roles whenever user info is
            // available.
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null) {
                loadAvatar(userInfo.avatar, meAvatar);
            }
            meLayout = findViewById(R.id.chorus_me_layout);
            otherLayout = findViewById(R.id.chorus_other_layout);
        } else {
            meCoverView.setVisibility(View.GONE);
            otherCoverView.setVisibility(View.GONE);
        }
    }

    /**
     * Abandons the focus requested through audioFocusListener and then drops the listener; called
     * from onPause.
     */
    private void releaseAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusListener);
        audioFocusListener = null;
    }

    private void loadAvatar(final String url, ImageView imageView) {
        getGlideRequestManager().load(url).listener(new SingSongCoverListener(this)).into(imageView);
    }

    /**
     * Requests lasting music-stream focus on each resume; any exception from the request is
     * swallowed.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        try {
            am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
        }
    }

    /**
     * True from connection until completion, pause, cancel or failure; onCancelDownload only acts
     * while it is true.
     */
    private boolean isDownloading;
    /**
     * True while a download is under way; openSongEdit returns before launching the editor while
     * it is set.
     */
    private boolean isDownloadStarted;

    /**
     * Zeroes the wheel and text and hides the overlay. Used before a download and after it ends.
     */
    private void resetDownloadProgress() {
        progressText.setText("0%");
        progressWheel.setProgress(0);
        downloadingLayout.setVisibility(View.GONE);
    }

    private void setDownloadProgress(int i) {
        progressText.setText(i + "%");
        progressWheel.setProgress(i);
    }

    /**
     * Bit 1 is checked before bit 8, so a model of 9 becomes MV, 8 becomes MTV, and 2, 4 or 0 stay
     * NORMAL.
     */
    private void setRecordTypeFromModel(int model) {
        if ((model & 1) > 0) {
            recordType = RecordType.MV;
        } else if ((model & 8) > 0) {
            recordType = RecordType.MTV;
        } else {
            recordType = RecordType.NORMAL;
        }
    }

    public enum RecordType {
        NORMAL,//普通演唱
        MV,//mv编辑,
        MTV,//mtv编辑
    }
    /**
     * While true, player progress ticks are ignored. The skip-ending button sets it; prepareMusic
     * and initRecorder clear it.
     */
    private boolean isSeeking;//控制进度

    /**
     * Fills the title, score label and mode layouts, then loads lyrics, chorus roles and pitch
     * data in that order. Chorus parsing and pitch loading both read the sentences that the lyric
     * view has just loaded.
     */
    private void refreshSongView() {
        titleView.setText(isOpera ? getString(R.string.sing_opera_arias) : recordData.musicName);
        timeView.setText("");
        audioSettingFragment.setOperaMode(isOpera);
        if (isOpera) {
            scoreView.setText(R.string.no_score);
        }
        // MV mode shows the chorus layout only for a joined chorus and allows saving again.
        if (recordType == RecordType.MV) {

            if (isChorusJoin) {
                mvChorusLayout.setVisibility(View.VISIBLE);
            }
            canSave = true;
            resetMvState();
        } else if (recordType == RecordType.MTV) {
            mvChorusLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            pitchView2.setVisibility(View.GONE);
        }

        if (recordData.musicLyricPath != null) {
            File lrcfile = new File(recordData.musicLyricPath);
            Logger.d(TAG, "lyric:" + recordData.musicLyricPath);
            // In cut mode only the lyric lines between startTime and endTime are loaded.
            if ((recordData.recordModel & 4) > 0) {
                lyricView.loadLyricRange(lrcfile, recordData.startTime, recordData.endTime);
            } else {
                lyricView.loadLyricFile(lrcfile, false, true);
            }
        }

        if ((recordData.recordModel & 2) > 0) {
            // Without cut info, chorus roles come from the music id. With cut info, songInfo's
            // copy is preferred over the one in recordData.
            if (recordData.lyricCutInfo == null || recordData.lyricCutInfo.length() == 0) {
                ChorusLyricParser.parseByMusicId(lyricView.getLyricSentences(), recordData.musicID);
            } else {
                if (songInfo != null) {
                    ChorusLyricParser.parseCutInfo(lyricView.getLyricSentences(), songInfo.lyricCutInfo, true);
                } else {
                    ChorusLyricParser.parseCutInfo(lyricView.getLyricSentences(), recordData.lyricCutInfo, true);
                }
            }
            lyricView.setIsChorus(true);
            lyricView.setIsCreateChorus(recordData.isCreateChorus);
        }

        // Reads the recordModel field, which onInitContent copies from recordData before calling
        // this method.
        if ((recordModel & 2) > 0) {//合唱
            lyricView.setOnRoleChangeListener(this);
            meAvatar.setVisibility(View.VISIBLE);
            otherAvatar.setVisibility(View.VISIBLE);
            meAvatar.setCoverColor(0xcc000000);
            otherAvatar.setCoverColor(0xcc000000);
        } else {
            meAvatar.setVisibility(View.GONE);
            otherAvatar.setVisibility(View.GONE);
        }

        // Pitch data goes to both pitch views only when the song has a non-empty pitch URL; the
        // URL is first resolved to a local path.
        if (songInfo != null && songInfo.pitchUrl != null && songInfo.pitchUrl.length() > 0) {
            String pitchPath = ResourcePathManager.getInstance().getLocalPath(songInfo.pitchUrl);
            pitchView.loadPitch(pitchPath, lyricView.getLyricSentences(),  songInfo.pitchInfo);
            pitchView2.loadPitch(pitchPath, lyricView.getLyricSentences(), songInfo.pitchInfo);
            Logger.d(TAG, "pitchPath : %s", pitchPath);
        }
        updateReverbText();
    }

    /**
     * Removes the .pcm files under savePathPrefix, and does nothing while recordData is null.
     */
    public void deletePcmFiles() {
        if (recordData != null) {
            StorageUtils.deleteFiles(savePathPrefix, ".pcm");
            StorageUtils.deleteFiles(savePathPrefix, ".pcm");
        }
    }

    /**
     * Its callback is empty, so focus changes reported through it cause no action.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
        }
    };

    /**
     * Checks the intent data, cut range, MTV file and free space before any further setup; a
     * failure ends the screen, some cases with a dialog. Only then are paths, views and the player
     * prepared.
     */
    @Override
    public void onInitContent(Bundle savedInstanceState) {
        RecordEnvironment.prepare();
        super.onInitContent(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Before Android 10 the storage permission dialog is shown, but setup continues whatever
        // the answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.showStoragePermissionDialog(this, PermissionHelper.getPermissionTitle(this, R.string.permission_write_storage),
                    PermissionHelper.getPermissionMessage(this, R.string.permission_write_storage), null);
        }

        recordData = (SingRecordData) getIntent().getParcelableExtra("SingRecordData");
        if (recordData == null) {
            finish();
            return;
        }
        setRecordTypeFromModel(recordData.recordModel);
        // This check returns before setContentView, so only the dialog is shown.
        if (recordType == RecordType.MTV && !StorageUtils.fileExists(recordData.mtvFilePath)) {
            dialogFragment = DialogHelper.showAlertDialog(this, "", getString(R.string.mtv_file_missing), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }

        if ((recordData.recordModel & 4) > 0) {//片段模式
            isCutMode = true;
            int start = recordData.startTime;
            int end = recordData.endTime;
            // A start below 0, or an end not after the start, finishes at once; for example, start
            // 30000 with end 30000.
            if (start < 0 || end <= start) {
                finish();
                return;
            }
            AudioClipper.reset();
            endPosition = recordData.endTime;
            startPosition = recordData.startTime;
        }
        setContentView(R.layout.activity_sing_song);

        // Registered here and unregistered in onPreDestroy; the onEventMainThread methods receive
        // events only in between.
        EventBus.getDefault().register(this);

        // The assignment also fills the recordModel field read by refreshSongView and
        // onRoleChanged, so it must stay before those calls.
        if (((recordModel = recordData.recordModel) & 2) > 0 && !recordData.isCreateChorus) {
            isChorusJoin = true;
        } else {
            isChorusJoin = false;
        }
        // Free space is compared in StorageUtils' own units: when both stores are below 200, no
        // recording is possible.
        double space1 = StorageUtils.getExternalFreeSpace();
        double space2 = StorageUtils.getInternalFreeSpace();

        if ((space1 < 200.0) && (space2 < 200.0)) {//两个存储空间都不足时无法录歌
            dialogFragment = DialogHelper.showAlertDialog(this, "", getString(R.string.sdcard_no_space), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }
        savePathPrefix = RecordPaths.getDefaultPrefix();
        deletePcmFiles();

        // Example: external space at 80 and internal at 500 on Android 9 moves the session to the
        // internal directory and clears its old .pcm files too.
        if (space1 < 100.0 && (space2 >= 100.0) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            savePathPrefix = RecordPaths.getPrefix(AppEnvironment.getInstance().storage.internalDir);
            deletePcmFiles();
        }

        // The audio and video paths each take their own timestamp, so the two can differ by a few
        // milliseconds.
        recordData.recordSavePath = savePathPrefix + "_record.pcm";
        recordData.finalMp3Path = savePathPrefix + System.currentTimeMillis() + ((AppSettings.getInstance().isM4aEnabled() ? ".m4a" : ".mp3"));
        recordData.videoSavePath = savePathPrefix + System.currentTimeMillis() + ".mp4";

        isOpera = StringUtils.isEmpty(recordData.musicFilePath);
        if (isOpera) {
            recordData.musicSavePath = null;
        } else {
            recordData.musicSavePath = RecordPaths.getTempFile("music.pcm");
        }

        AppSettings.getInstance().setSingFlag(0);
        initViews();
        refreshSongView();
        // MV mode does not prepare the player here; isInitSkipped can also suppress the call.
        if (recordType != RecordType.MV && !isInitSkipped) {
            prepareMusic();
        }
        Logger.i(TAG, "sing song,musicId:" + recordData.musicID);
        EventReporter.report("演唱流程相关", "到演唱页面的次数");
    }

    /**
     * Clears dialogFragment even when no dialog was showing.
     */
    public void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
        dialogFragment = null;
    }

    /**
     * Uses dismissAllowingStateLoss so it also works after state is saved; the field is cleared
     * only when a dialog existed.
     */
    private void dismissProgressDialog() {
        DialogFragment existFragment = progressDialog;
        if (existFragment != null) {
            existFragment.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Order matters here. Callbacks and event delivery stop first. recordState is then set to 0,
     * so onRecorderStop only releases the recorder and player, without opening the editor or
     * finishing. Finally the player is released again and dropped.
     */
    @Override
    public void onPreDestroy() {
        if (backgroundBitmap != null) {
            // The view drops the bitmap before the bitmap is recycled, so the view is not left
            // drawing a recycled bitmap.
            backgroundView.setImageBitmap(null);
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        EventBus.getDefault().post(new AppEvent(2010));
        if (getContentRootView() != null) {
            getContentRootView().removeCallbacks(readyCountdownRunnable);
        }
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        recordState = 0;
        Logger.d(TAG, "onActivityDestroy");
        onRecorderStop();

        if (player != null) {
            player.release();
        }
        player = null;
        super.onPreDestroy();
        CacheManager.getInstance().clear();
    }

    /**
     * Uses plain dismiss, unlike the other dismiss helpers; it is called when the AppEvent with
     * code 2003 arrives.
     */
    public void dismissLoadingDialog() {
        DialogFragment existFragment = loadingDialog;
        if (existFragment != null) {
            existFragment.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Puts a space after the sign: -3 becomes "- 3", 2 becomes "+ 2", and 0 stays "0".
     */
    public String formatPitchOffset(int value) {
        String result = String.valueOf(value);
        if (value < 0) {
            result = result.replace("-", "- ");
        } else if (value > 0) {
            result = "+ " + result;
        }
        return result;
    }

    AlertLoadingDialog loadingDialog = null;

    private int skippedSeconds;

    /**
     * Builds a fresh DecodePlayer for the current mode and resets the score, lyrics and layout. It
     * runs at start, after a re-sing, and after a download ends or is canceled. It never starts
     * recording; that waits for the AppEvent with code 2003 and the countdown.
     */
    public void prepareMusic() {
        Logger.d(TAG, "initMusic");
        lastScore = -1;
        isSeeking = false;
        switchLayoutByRecordType();
        scoreView.setText("0");
        skipEndingButton.setVisibility(View.GONE);
        skipEndingButton2.setVisibility(View.GONE);

        // MV passes line range 0..1 and others -1,-1; only NORMAL enables scrolling, which the
        // drag-to-seek listener relies on.
        if (recordType == RecordType.MV) {
            lyricView.setLineRange(0, 1);
            lyricView.setScrollEnabled(false);
        } else {
            lyricView.setLineRange(-1, -1);
            if (recordType == RecordType.MTV) {
                lyricView.setScrollEnabled(false);
            } else {
                lyricView.setScrollEnabled(true);
            }
        }
        lyricView.resetLyric();
        updateProgress(0);

        // The old player's listener is detached and the player released before it is replaced.
        if (player != null) {
            player.setPlayerListener(null);
            player.release();
        }
        player = new DecodePlayer();
        player.setMusicMode(isMusicMode);
        player.setOnProgressListener(new Player.OnProgressListener() {
            @Override
            public void onProgress(int decodedPos, int decodedTotalTime) {
                // Ticks are dropped while isSeeking is set, so the clock freezes during the skip
                // to the end.
                if (isSeeking) {
                    return;
                }
                // startPosition is 0 outside cut mode. In cut mode it turns a cut-relative
                // position into song time: for a cut from 60000 to 90000, a decodedPos of 31000
                // gives 91000, which reaches endPosition and ends the take as a save.
                int realTimeMs = decodedPos + startPosition;

                updateProgress(realTimeMs);
                if ((recordData.recordModel & 4) > 0 && realTimeMs >= endPosition) {
                    changeRecordState(RECORD_STATE_RESAVE);//结束状态机，录音结束
                }

                // Until a prelude skip has happened, the skip buttons are hidden once playback
                // passes two less than the prelude value: with 12, they hide at second 11.
                if (skippedSeconds == 0) {
                    int preludeTimems = lyricView.getPreludeSeconds();
                    if (realTimeMs / 1000 > (preludeTimems - 2)) {
                        skipPreludeButton.setVisibility(View.GONE);
                        skipPrelude2Button.setVisibility(View.GONE);
                    }
                }
            }
        });
        player.setOnCompletionListener(new ValueCallback<Integer>() {
            @Override
            public void onValue(Integer data) {
                Logger.print(TAG, "onCompletion STOP_TO_DONE:");
                // A positive completion value saves the take. Zero or a negative value counts as a
                // decode failure, which changeRecordState accepts even when nothing is recording.
                if (data > 0) {
                    changeRecordState(RECORD_STATE_RESAVE);
                } else {
                    changeRecordState(RECORD_STATE_DECODE_MUSIC_FAILED);
                }
            }
        });
        // The player receives the backing path, the original-vocal path and the decode output
        // path; the output path is null in opera mode.
        player.setDataSource(recordData.musicFilePath, recordData.originaPath, recordData.musicSavePath, isSpecialSong, isCutMode);

        if (isCutMode) {
            int startTime = recordData.startTime;
            int endTime = recordData.endTime;
            // The play range is set only for a valid range; onInitContent has already finished the
            // screen for an invalid one.
            if (startTime >= 0 && endTime > startTime) {
                player.setPlayRange(startTime, endTime);
            }
        }

        player.prepare();
        // The stored channel count is 2 for normal songs and 1 for special ones.
        recordData.channel = !isSpecialSong ? 2 : 1;

        player.setPlayerListener(playerListener);//初始化完成再监听播放器信号

        if (recordType == RecordType.MV) {
            prepareMvView();
            if (isChorusJoin) {
                Logger.print(TAG, "initMusic, path:" + recordData.musicFilePath);
            }
            findViewById(R.id.your_turn_tip_layout).setVisibility(View.GONE);
        } else if (recordType == RecordType.MTV) {
            findViewById(R.id.your_turn_tip_layout).setVisibility(View.GONE);
            mvModeButton.setVisibility(View.GONE);
        } else if ((recordData.recordModel & 2) > 0) {
            final View tipLayout = findViewById(R.id.your_turn_tip_layout);
            tipLayout.setVisibility(View.VISIBLE);
            if (songInfo != null && songInfo.mvDisabled) {
                mvModeButton.setVisibility(View.GONE);
            }
            // The chorus turn tip hides itself after 18 seconds.
            tipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipLayout.setVisibility(View.GONE);
                }
            }, 18000);
        }
        // Both skip-prelude buttons stay hidden until startRecording decides whether to show one.
        skipPreludeButton.setVisibility(View.GONE);
        skipPrelude2Button.setVisibility(View.GONE);
    }

    /**
     * initRecorder stores this state, and an AppEvent with code 2008 updates it later.
     */
    public boolean isHeadsetPlugged() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        return am.isWiredHeadsetOn();
    }

    /**
     * Subtracts recordData.startTime so that the clock counts from the cut start: with startTime
     * 60000 and realTimeMs 125500 it shows "01:05". The text changes only when the second changes,
     * and a time of 0 or less shows "00:00" and a score of 0.
     */
    public void updateProgress(int realTimeMs) {
        //获得距离开始的秒数
        int second = (realTimeMs - recordData.startTime) / 1000;
        if (second != currentSecond && second >= 0) {
            currentSecond = second;
            if (realTimeMs <= 0) {
                timeView.setText("00:00");
            } else {
                String text = String.format("%02d:%02d", (second / 60), (currentSecond % 60));
                timeView.setText(text);
            }

        }
        if (!isOpera) {
            // The displayed score is the higher of the two pitch views, the same choice
            // openSongEdit saves.
            LyricPitchView2 score = pitchView.getRecordScore() > pitchView2.getRecordScore() ? pitchView : pitchView2;
            int recordScore = score.getRecordScore();
            if (realTimeMs <= 0) {
                recordScore = 0;
            }
            if (lastScore != recordScore) {
                scoreView.setText(recordScore + getString(R.string.scroe1));
                lastScore = recordScore;
            }
        }

        // All three views get the same absolute time on every tick, even when the clock text does
        // not change.
        pitchView.updateTime(realTimeMs);
        pitchView2.updateTime(realTimeMs);

        lyricView.updateTime(realTimeMs);
    }

    /**
     * Opens the feedback page for the current music id; an id of 0 or less opens nothing.
     */
    private void openFeedback() {
        if (recordData != null && recordData.musicID > 0) {
            WebNavigator.openWebPage(
                    getString(R.string.song_feed_back),
                    String.format(Locale.getDefault(), "http://songapp.example/app/feedBack?melodyId=%d", recordData.musicID));
        }
    }

    /**
     * Acts only when the song has an original URL or is special. Since && binds tighter than ||, a
     * special song always reaches the toggle. A normal song whose original file path is unset or
     * missing starts a download, and the download's completion calls this method again to toggle.
     */
    public void switchMusicMode() {
        if (songInfo != null && (!TextUtils.isEmpty(songInfo.originalUrl) || isSpecialSong)) {
            if (recordData != null && !TextUtils.isEmpty(recordData.originaPath) || isSpecialSong) {
                File music = null;
                if (!isSpecialSong) {
                    music = new File(recordData.originaPath);
                }

                if (!isSpecialSong && (music == null || !music.exists())) {
                    downloadMusic();
                } else {
                    // The new mode is applied to the existing player without rebuilding it.
                    isMusicMode = !isMusicMode;
                    musicModeButton.setText(isMusicMode ? R.string.mode_music : R.string.mode_original);
                    StatisticsManager.getInstance().onEvent("錄音信息", recordType == RecordType.MV ? getString(R.string.record_mv) : getString(R.string.record_song), String.valueOf(recordData.musicID));
                    applyMusicMode();
                }
            } else {
                downloadMusic();
            }
        }
    }

    private AlertLoadingDialog skipLoadingDialog;

    /**
     * Added with commitAllowingStateLoss so it can appear after state is saved, and kept in
     * skipLoadingDialog for the handler of code 2039 to dismiss.
     */
    private void showSkipLoading() {
        final AlertLoadingDialog dialog = AlertLoadingDialog.newInstance(getString(R.string.skip_melody_ing), null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "AlertLoadingDialog");
        transaction.commitAllowingStateLoss();
        skipLoadingDialog = dialog;
    }

    /**
     * Downloads the original track into a .tmp file and renames it on success, so originaPath is
     * only set to a completed file.
     */
    private void downloadMusic() {
        final String url = songInfo.originalUrl;

        // 获取下载路径
        String filePathStr;
        // External storage is used when it has more than 20 free, and internal when it has at
        // least 20; otherwise a toast ends the attempt before any state changes.
        if (StorageUtils.getExternalFreeSpace() > 20.0D) {
            filePathStr = ResourcePathManager.getInstance().getExternalFilePath(url, false) + ".tmp";
        } else if (StorageUtils.getInternalFreeSpace() >= 20.0D) {
            filePathStr = ResourcePathManager.getInstance().getInternalFilePath(url, false) + ".tmp";
        } else {
            ToastUtils.showWithGravity(R.string.insufficient_disk_space, Gravity.CENTER);
            return;
        }
        // While recording, this stops the current take without keeping it; otherwise
        // changeRecordState ignores the call.
        changeRecordState(RECORD_STATE_DOWNLOAD_MUSIC);

        resetDownloadProgress();
        downloadingLayout.setVisibility(View.VISIBLE);

        final File file = new File(filePathStr);
        if (file.getName() == null || url == null) {
            return;
        }
        // A leftover temp file is removed so that the download starts from empty.
        if (file.exists()) {
            //删除临时文件
            file.delete();
        }
        Logger.print(TAG, "Url : " + url);
        DownloadRequest request = new DownloadRequest.Builder()
                .setSingleTask(true)
                .setName(file.getName())
                .setUri(url)
                .setFolder(file.getParentFile())
                .build();
        DownloadManager.getInstance().download(request, url, new CallBack() {
            @Override
            public void onStarted() {
                isDownloadStarted = true;
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected(long l, boolean b) {
                isDownloading = true;
                isDownloadStarted = true;
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                setDownloadProgress(progress);
            }

            @Override
            public void onCompleted() {
                // Completion work is posted to the main thread because it touches views and
                // rebuilds the player.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isDownloadStarted = false;
                        isDownloading = false;
                        String filePath = file.getParentFile() + "/" + file.getName();
                        int fileNameLength = filePath.length();
                        File oldFile = new File(filePath);
                        // Dropping the last four characters strips the ".tmp" suffix added above.
                        File newFile = new File(filePath.substring(0, fileNameLength - 4));
                        oldFile.renameTo(newFile);

                        recordData.originaPath = newFile.getPath();
                        //重置ui并切换模式
                        setDownloadProgress(100);
                        resetDownloadProgress();
                        // switchMusicMode now finds the file and flips the mode, and prepareMusic
                        // then builds a player in that mode.
                        switchMusicMode();
                        prepareMusic();

                    }
                });
            }

            @Override
            public void onDownloadPaused() {
                isDownloading = false;
                isDownloadStarted = false;
            }

            @Override
            public void onDownloadCanceled() {
                isDownloading = false;
                isDownloadStarted = false;
            }

            // A failure restores the UI and rebuilds the player in the mode it had before.
            @Override
            public void onFailed(DownloadException e) {
                resetDownloadProgress();
                ToastUtils.show(R.string.download_failed);
                isDownloading = false;
                isDownloadStarted = false;
                prepareMusic();
            }
        });
    }

    /**
     * Only offered in NORMAL mode. Confirming sets TO_MV_MODE, which while recording stops the
     * take; once the recorder stops, its .pcm files are deleted and MV state is reset.
     */
    public void showMvModeDialog() {
        if (recordType == RecordType.NORMAL) {
            dialogFragment = DialogHelper.showResConfirmDialog(R.string.title_tip, R.string.sure_change_to_mv_mode,
                    R.string.ok, R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            changeRecordState(RECORD_STATE_TO_MV_MODE);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * Runs at the end of the countdown: it enables the buttons the countdown disabled, starts the
     * skip-point countdown in cut mode, and starts recording.
     */
    public void onReadyFinished() {
        readyLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_resing).setEnabled(true);
        findViewById(R.id.btn_setting).setEnabled(true);
        findViewById(R.id.btn_over).setEnabled(true);
        findViewById(R.id.btn_mv_mode).setEnabled(true);
        if (isCutMode) {
            showSkipPoints();
        }
        initRecorder();
    }

    public void applyMusicMode() {
        if (player != null) {
            player.setMusicMode(isMusicMode);
        }
    }

    /**
     * Called from the recorder's stop callback and from onPreDestroy. It keeps the elapsed
     * seconds, then acts on recordState: RESAVE opens the editor, CANCEL cleans up and finishes,
     * and TO_MV_MODE cleans up and resets MV state. The recorder and player are then released, and
     * RECEANCEL schedules a fresh prepareMusic.
     */
    public void onRecorderStop() {
        if (recordData == null) {
            return;
        }

        recordData.recordDuration = currentSecond;//记录时长
        // Reset so that the next take's first tick updates the clock.
        currentSecond = -1;
        if (recordState == RECORD_STATE_RESAVE) {
            openSongEdit();
        } else if (recordState == RECORD_STATE_CANCEL) {
            dismissProgressDialog();
            deletePcmFiles();
            finish();
        } else if (recordState == RECORD_STATE_TO_MV_MODE) {
            dismissProgressDialog();
            deletePcmFiles();

            resetMvState();
        }
        Logger.d(TAG, "onRecorderStop1");
        if (recorder != null) {
            recorder.release();
        }
        Logger.d(TAG, "onRecorderStop2");
        if (player != null) {
            player.release();
        }
        Logger.d(TAG, "onRecorderStop3");

        if (recordState == RECORD_STATE_RECEANCEL) {
            //删除之前录制的文件
            dismissProgressDialog();
            deletePcmFiles();
            // Delayed by one second through mainHandler, so the call is dropped if the screen is
            // destroyed first.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareMusic();
                }
            }, 1000);
        }
        Logger.d(TAG, "onRecorderStop4");
    }

    public void prepareMvView() {

    }

    private void resetMvState() {

    }

    /**
     * Builds the bottom tip from the saved pitch and reverb type. Types 0 to 3 have their own
     * names, 4 to 6 share the custom name, and anything else shows none. With pitch -2 the key
     * part shows the subtract label and "- 2"; in opera mode only the reverb part appears.
     */
    public void updateReverbText() {
        int pitch = AppSettings.getInstance().getMusicPitch();
        String keyString = pitch >= 0 ? getString(R.string.add_audio_key) : getString(R.string.subtract_audio_key);
        keyString += "：" + formatPitchOffset(pitch);

        int reverbId;
        switch (AppSettings.getInstance().getReverbType()) {
            case 0:
                reverbId = R.string.record_reverb_studio;
                break;
            case 1:
                reverbId = R.string.record_reverb_ktv;
                break;
            case 2:
                reverbId = R.string.record_reverb_limpid;
                break;
            case 3:
                reverbId = R.string.record_reverb_theater;
                break;
            case 4:
            case 5:
            case 6:
                reverbId = R.string.record_reverb_custom;
                break;
            default:
                reverbId = R.string.record_reverb_none;
                break;
        }
        String reverb = getString(R.string.record_reverb) + "：" + getString(reverbId);
        String tipText = reverb;
        if (!isOpera) {
            tipText = keyString + "   " + tipText;
        }

        // Both tip views are set together because switchLayoutByRecordType shows one row or the
        // other.
        if (bottomTipsView != null) {
            bottomTipsView.setText(tipText);
            bottomTipsView2.setText(tipText);
        }
    }

    /**
     * Stored in dialogFragment so that dismissDialog can close it.
     */
    public void showCancelRecordDialog() {
        dialogFragment = DialogHelper.showConfirmDialog(SingSongActivity.this,
                getString(R.string.title_tip),
                getString(R.string.is_cancel_record),
                getString(R.string.ok),
                getString(R.string.cancel),
                new SingSongOptionClickListener(this),
                new SingSongRefreshClickListener(this));
    }

    /**
     * Creates a PcmRecorder, wires it to the current player and starts recording. It does nothing
     * while already recording or before prepareMusic has made a player.
     */
    public void initRecorder() {
        if (isRecording()) {
            return;
        }
        if (player == null) {
            return;
        }

        currentSecond = -1;
        skippedSeconds = 0;
        isSeeking = false;

        //记录耳机插入状态
        int headsetstate = isHeadsetPlugged() ? 1 : 0;
        recordData.headsetOn = headsetstate;

        AudioInfo info = player.getAudioInfo();

        if (info != null) {
            // The duration is divided by 1,000,000 and kept as seconds; without audio info, 300
            // seconds and 44100 Hz are used.
            durationMs = info.duration / 1_000_000;
            recordData.musicSampleRate = info.sampleRate;
        } else {
            durationMs = 300;//给个默认值
            recordData.musicSampleRate = 44100;
        }
        recorder = new PcmRecorder();
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int latency = 0;
        // getOutputLatency is looked up by reflection; any failure leaves latency at 0, which is
        // still passed to the recorder.
        try {
            Method m = am.getClass().getMethod("getOutputLatency", int.class);
            latency = (Integer) m.invoke(am, AudioManager.STREAM_MUSIC);
            Logger.d(TAG, "latency:" + latency);
        } catch (Exception e) {
        }

        recorder.setOutputLatency(latency);
        recorder.setOperaMode(isOpera);
        recorder.setSavePath(recordData.recordSavePath);
        recorder.setOnStopListener(new Recorder.OnStopListener() {
            @Override
            public void onStop(Recorder stoppedRecorder) {
                // Stop reports from an older recorder are ignored, since a new recorder is created
                // for each take.
                if (stoppedRecorder == recorder) {
                    canSave = true;
                    Logger.d(TAG, "onRecordStop");
                    onRecorderStop();
                }
            }
        });

        // Each pitch sample goes to both pitch views for scoring.
        recorder.setOnPitchListener(new PairCallback<Integer, Integer>() {
            @Override
            public void onValues(Integer x, Integer y) {
                pitchView.onPitch(x, y);
                pitchView2.onPitch(x, y);
            }
        });
        // The recorder and player are linked both ways here, after both exist.
        recorder.setPlayer(player);
        player.setRecorder(recorder);

        recordData.recordSampleRate = recorder.getSampleRate();
        // When the recorder reports it is not valid, a non-cancelable dialog appears whose button
        // finishes the screen, and recording never starts.
        if (!recorder.isValid()) {//没有权限等原因导致录音初始化失败
            AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.no_record_permission), getString(R.string.ok), null, false);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "OpenRecordFailedDialog");
            return;
        }

        startRecording();
    }

    /**
     * Starts scoring and recording and marks the take as under way: canSave turns false until the
     * recorder stops, and recordState becomes RECORDING.
     */
    private void startRecording() {
        if (pitchView == null) {
            return;
        }
        Logger.d(TAG, "startToRecord start");
        pitchView.startScoring();
        pitchView2.startScoring();

        // Skip-prelude appears only in NORMAL mode outside opera and cut mode; MTV keeps its own
        // button hidden.
        if (recordType == RecordType.MV || isOpera || (recordData.recordModel & 4) > 0) {//片段模式不显示跳过前奏
            skipPreludeButton.setVisibility(View.GONE);
        } else if (recordType == RecordType.MTV) {
            skipPrelude2Button.setVisibility(View.GONE);
        } else {
            skipPreludeButton.setVisibility(View.VISIBLE);
        }
        musicModeButton.setEnabled(true);
        recorder.start();
        isMvPending = false;
        canSave = false;
        recordState = RECORD_STATE_RECORDING;

        // Cut mode tells the recorder about itself and starts the skip-point countdown, which
        // blocks lyric seeking while it runs.
        if ((recordData.recordModel & 4) > 0 && !isOpera) {
            recorder.enableCutMode();
            showSkipPoints();
        }
    }

    /**
     * Shows the 3-2-1 overlay and disables the action buttons; readyCountdownRunnable advances it
     * once a second and calls onReadyFinished after three seconds.
     */
    public void startReadyCountdown() {
        currentSecond = -1;
        updateProgress(0);
        readyLayout.setVisibility(View.VISIBLE);
        readyImage.setImageResource(readyImageRes);
        findViewById(R.id.btn_resing).setEnabled(false);
        findViewById(R.id.btn_setting).setEnabled(false);
        findViewById(R.id.btn_over).setEnabled(false);
        findViewById(R.id.btn_mv_mode).setEnabled(false);
        getContentRootView().postDelayed(readyCountdownRunnable, 1000);
    }

    int readyImageRes = R.drawable.sing_ready_3s;
    /**
     * Steps the image from 3s to 2s to 1s. On the tick after 1s it resets to 3s for the next
     * countdown and calls onReadyFinished instead of posting again.
     */
    public Runnable readyCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (readyImageRes == R.drawable.sing_ready_3s) {
                readyImageRes = R.drawable.sing_ready_2s;
            } else if (readyImageRes == R.drawable.sing_ready_2s) {
                readyImageRes = R.drawable.sing_ready_1s;
            } else if (readyImageRes == R.drawable.sing_ready_1s) {
                readyImageRes = R.drawable.sing_ready_3s;
                onReadyFinished();
                return;
            }
            readyImage.setImageResource(readyImageRes);
            readyImage.postDelayed(readyCountdownRunnable, 1000);
        }
    };

    /**
     * Central stop path. When nothing is recording, only CANCEL and DECODE_MUSIC_FAILED get
     * through; anything else returns before recordState changes. It stores the reason and shows a
     * saving or canceling dialog if the player is still playing. It then stops scoring and, if
     * recording, stops the player and passes true to recorder.stop only for RESAVE. The recorder's
     * stop callback then runs onRecorderStop.
     */
    public void changeRecordState(int x) {
        boolean recording = isRecording();
        if (!recording && x != RECORD_STATE_CANCEL && x != RECORD_STATE_DECODE_MUSIC_FAILED) {
            return;
        }
        recordState = x;

        if (x == RECORD_STATE_RESAVE && player.isPlaying()) {
            progressDialog = DialogHelper.showLoadingDialog(SingSongActivity.this, getString(R.string.saving), null);
        } else if (x == RECORD_STATE_RECEANCEL && player.isPlaying()) {
            progressDialog = DialogHelper.showLoadingDialog(SingSongActivity.this, getString(R.string.canceling), null);
        } else if (x == RECORD_STATE_DECODE_MUSIC_FAILED) {
            File file = null;
            String musicFilePath = recordData.musicFilePath;
            if (musicFilePath != null && musicFilePath.length() > 0) {
                file = new File(musicFilePath);
            }
            String filesize = songInfo != null ? songInfo.fileSize : null;
            long length = file == null ? 0 : file.length();
            // The file length is narrowed to int for the feedback message; it is 0 when there is
            // no music path.
            int lengthInt = (int) length;
            if (filesize != null) {
                Logger.d(TAG, "length:%d, size:%s", lengthInt, filesize);
            }
            FeedbackHelper.submit(getString(R.string.decode_failed_feedback, recordData.musicID, lengthInt), null);


            AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.decode_failed), getString(R.string.ok), null, false);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "DecodeFailedDialog");
        }

        if (pitchView != null) {
            pitchView.stopScoring();
        }
        if (pitchView2 != null) {
            pitchView2.stopScoring();
        }
        Logger.d(TAG, "isRecording stop :: " + isRecording());
        if (isRecording()) {
            player.stop();
            Logger.d(TAG, "isRecording stop");
            boolean ok = x == RECORD_STATE_RESAVE;
            recorder.stop(ok);
        }
    }

    /**
     * False before initRecorder, since recorder is still null.
     */
    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * Copy of recordData.recordModel made in onInitContent.
     */
    private int recordModel;
    /**
     * Roles 0 and 1 show the user's cover and turn on the other avatar's foreground; role 2 does
     * the opposite; any other role changes nothing.
     */
    @Override
    public void onRoleChanged(int role) {
        if ((recordModel | 2) > 0) {
            if (role == 0 || role == 1) {
                meAvatar.setDrawForeground(false);
                otherAvatar.setDrawForeground(true);
                otherCoverView.setVisibility(View.INVISIBLE);
                meCoverView.setVisibility(View.VISIBLE);
            } else if (role == 2) {
                meAvatar.setDrawForeground(true);
                otherAvatar.setDrawForeground(false);
                meCoverView.setVisibility(View.INVISIBLE);
                otherCoverView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached from onRecorderStop in the RESAVE state. It returns early in MV mode once recording
     * has started, while canSave is false, or, after filling recordData, while a download is under
     * way. Otherwise it launches SongEditActivity and finishes.
     */
    public void openSongEdit() {
        if (recordType == RecordType.MV && !isMvPending) {
            return;
        }
        if (canSave == false) {
            return;
        }
        dismissProgressDialog();
        // The saved score is the higher of the two views, or -1 when the first pitch view reports
        // its score as not valid.
        LyricPitchView2 pitchView = this.pitchView.getRecordScore() > pitchView2.getRecordScore() ? this.pitchView : pitchView2;
        recordData.recordScore = pitchView.getRecordScore();
        if (!this.pitchView.isScoreValid()) {
            recordData.recordScore = -1;
        }

        recordData.reverbType = AppSettings.getInstance().getReverbType();
        recordData.recordVolume = AppSettings.getInstance().getRecordVolume();
        recordData.musicPitch = AppSettings.getInstance().getMusicPitch();
        recordData.musicVolume = AppSettings.getInstance().getMusicVolume();

        if (recordType == RecordType.MV) {
            recordData.recordModel |= 1;
        } else {
            // 0xe keeps bits 2, 4 and 8: a model of 11 becomes 10, dropping only the MV bit.
            recordData.recordModel &= 0xe;//把第一位减去
        }

        if (isDownloadStarted) {
            return;
        }
        Intent intent = new Intent(SingSongActivity.this, SongEditActivity.class);
        intent.putExtra("SingRecordData", recordData);
        intent.putExtra("IsMvMode", recordType == RecordType.MV);
        // By operator precedence, only the player's pending bytes are divided by its bytes per
        // frame. The sum is converted to milliseconds at the recorder's sample rate with 1
        // channel, and the recorder's delay is subtracted.
        int offset = recorder.getPendingBytes() + player.getPendingBytes() / player.getBytesPerFrame();
        intent.putExtra("offsetMs", (int) AudioUtils.bytesToMs(recorder.getSampleRate(), 1, offset) - recorder.getDelayMs());
        startActivity(intent);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Chorus snapshots are scheduled after attach so that the views have been laid out.
        scheduleChorusBitmapUpdate();
    }

    protected int getStatusBarColor() {
        return 0xff1c090d;
    }

    /**
     * Waits 300 ms before capturing, and does nothing outside chorus mode, where meLayout stays
     * null.
     */
    private void scheduleChorusBitmapUpdate() {
        if (meLayout != null) {
            meLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshChorusBitmaps();
                }
            }, 300);
        }
    }

    /**
     * Captures the user's and the partner's avatar areas and passes both bitmaps to the lyric
     * view.
     */
    public void refreshChorusBitmaps() {
        Bitmap bitmap = captureChorusBitmap(meCoverView, meAvatar, meLayout);
        lyricView.setMeBitmap(bitmap);
        Bitmap otherCaptureBitmap = captureChorusBitmap(otherCoverView, otherAvatar, otherLayout);
        lyricView.setOtherBitmap(otherCaptureBitmap);
    }

    /**
     * Temporarily shows the cover and turns off the avatar foreground so that the capture includes
     * the cover without the foreground, then restores both only if they were changed.
     */
    private Bitmap captureChorusBitmap(View viewOne, CircleImageView circleImageView, View viewTwo) {
        int flag = viewOne.getVisibility();
        if (flag != View.VISIBLE) {
            viewOne.setVisibility(View.VISIBLE);
            circleImageView.setDrawForeground(false);
        }
        Bitmap bitmap = ViewUtils.captureBitmap(viewTwo);
        if (flag != View.VISIBLE) {
            viewOne.setVisibility(flag);
            circleImageView.setDrawForeground(true);
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_download) {
            onCancelDownload(v);
        }
    }


    /**
     * Acts only once the download has connected: it cancels by URL, resets the overlay and
     * rebuilds the player in the unchanged mode.
     */
    public void onCancelDownload(View view) {
        if (isDownloading && songInfo != null) {
            DownloadManager.getInstance().cancel(songInfo.originalUrl);
            Logger.d(TAG, "DownloadPath : " + songInfo.originalUrl + "   cancel");
            resetDownloadProgress();
            if (recordType == RecordType.MV) {
                prepareMvView();
            }

            //重新初始化播放器
            prepareMusic();
        }
    }

    /**
     * Settings changes reach the live recorder; before initRecorder has run, they are dropped.
     */
    public void onEventMainThread(MusicVolumeEvent event) {
        if (recorder != null) {
            recorder.setMusicVolume(event.value);
        }
    }

    public void onEventMainThread(MusicDelayEvent event) {
        if (recorder != null) {
            recorder.setMusicDelay(event.value);
        }
    }

    public void onEventMainThread(AudioPitchChangeEvent audioPitchChangeEvent) {
        if (recorder != null) {
            recorder.setAudioPitch(audioPitchChangeEvent.value);
        }
    }

    /**
     * Dispatches on the event code; codes not listed here are ignored.
     */
    public void onEventMainThread(AppEvent event) {
        switch (event.what) {
            // Code 2003 sets the total time. If microphone permission is granted, it starts the
            // countdown when the event data is true, and shows a decode error tip when it is
            // false.
            case 2003:
                AudioInfo info = player.getAudioInfo();
                if (info != null) {
                    if ((recordData.recordModel & 4) > 0) {//片段模式下，歌曲真实时长
                        // In cut mode the total is the cut length: a cut from 60000 to 150000
                        // gives 90, shown as "01:30".
                        durationMs = (recordData.endTime - recordData.startTime) / 1000;
                    } else {
                        durationMs = info.duration / 1_000_000;
                    }
                }
                timeView.setText("00:00");
                String text = String.format("%02d:%02d", (durationMs / 60), (durationMs % 60));
                totalTimeView.setText(text);
                dismissLoadingDialog();

                // Without permission, a permission dialog appears, and the countdown waits for
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    int rid = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? R.string.permission_record_audio : R.string.permission_record_audio_only;
                    PermissionHelper.showRecordPermissionDialog(this, PermissionHelper.getPermissionTitle(this, rid), PermissionHelper.getPermissionMessage(this, rid), null);
                    return;
                } else {
                    if ((Boolean) event.data) {
                        startReadyCountdown();
                    }
                    else {
                        ToastUtils.showTip(R.string.tip_decode_song_error);
                    }
                }
                break;
            case 2008:
                // Code 2008 carries 1 or 0 for the headset state; other values change nothing.
                int plugState = (Integer) event.data;
                if (plugState == 1) {
                    recordData.headsetOn = 1;
                    if (recorder != null) {
                        recorder.setHeadsetOn(true);
                    }
                } else if (plugState == 0) {
                    recordData.headsetOn = 0;
                    if (recorder != null) {
                        recorder.setHeadsetOn(false);
                    }
                }
                break;
            case 2004:
            case 2015:
                updateReverbText();
                break;
            case 2038:
                int songId = (Integer) event.data;
                StatisticsManager.getInstance().onEvent("錄音信息", "播放回調", String.valueOf(songId));
                break;
            case 2039:
                // Code 2039 ends a prelude skip: the recorder stops skipping, the loading dialog
                // closes, and the lyric view's drag state is reset.
                recorder.setSkipping(false);
                if (skipLoadingDialog != null) {
                    skipLoadingDialog.dismissAllowingStateLoss();
                }
                lyricView.setFlingOver();
                break;
            case 2040:
                // Code 2040 saves the take like a normal completion.
                changeRecordState(RECORD_STATE_RESAVE);
                break;
            case 2111:
                // Code 2111 passes a millisecond time to the player, narrowed from long to int.
                long timeMs = (Long) event.data;
                if (player != null) {
                    player.updatePosition((int) timeMs);
                }
                break;
        }
    }

    /**
     * After the last lyric line, the skip-ending button appears only outside MV, opera and cut
     * mode, and only while more than 5 seconds remain: at second 200 of 230 it shows, at 226 it
     * hides.
     */
    @Override
    public void onLrcEnd() {
        Logger.d(TAG, "onLrcEnd");
        //快进结束按钮
        if ((recordType != RecordType.MV) && (!isOpera) && (recordData.recordModel & 4) <= 0) {//片段模式也不需要跳转结尾
            int pos = currentSecond;
            if (pos > 0 && durationMs > 0 && (pos + 5) < durationMs) {
                if (recordType == RecordType.MTV) {
                    skipEndingButton2.setVisibility(View.VISIBLE);
                } else {
                    skipEndingButton.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        skipEndingButton.setVisibility(View.GONE);
        skipEndingButton2.setVisibility(View.GONE);
    }

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Hides the dots from right to left, one per second; the tick after the last dot is hidden
     * re-enables lyric seeking and hides the row. With three dots, seeking returns four seconds
     * after showSkipPoints.
     */
    private Runnable skipPointRunnable = new Runnable() {
        @Override
        public void run() {
            int size = skipPointLayout.getChildCount();
            if (skipPointIndex >= size) {
                lyricView.setSeekable(true);
                skipPointLayout.setVisibility(View.GONE);
            } else {
                skipPointLayout.getChildAt(size - 1 - skipPointIndex).setVisibility(View.INVISIBLE);
                skipPointLayout.removeCallbacks(skipPointRunnable);
                skipPointLayout.postDelayed(skipPointRunnable, 1000);
                skipPointIndex++;
            }
        }
    };

    private LinearLayout skipPointLayout;
    private int skipPointIndex;

    /**
     * Restarts the countdown: it shows every dot and removes any pending tick before posting the
     * first, so calling it twice never runs two countdowns at once.
     */
    private void showSkipPoints() {
        skipPointIndex = 0;
        skipPointLayout.setVisibility(View.VISIBLE);
        int count = skipPointLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            skipPointLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
        skipPointLayout.removeCallbacks(skipPointRunnable);
        skipPointLayout.postDelayed(skipPointRunnable, 1000);
    }

    /**
     * Seeks the recorder to the track's end, taking the audio duration divided by 1000. It then
     * freezes progress with isSeeking and stops the player. In MV mode it only hides the buttons.
     */
    private View.OnClickListener skipEndingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            skipEndingButton.setVisibility(View.GONE);
            skipEndingButton2.setVisibility(View.GONE);
            if (recordType != RecordType.MV && recorder != null && player != null) {
                AudioInfo info = player.getAudioInfo();
                if (info != null) {
                    int timeMs = (int) (info.duration / 1000);
                    if (timeMs > 0) {
                        isSeeking = true;
                        recorder.seekTo(timeMs);
                        currentSecond = timeMs / 1000;
                        player.stop();
                    }
                }
            }
        }
    };

    /**
     * Requests audio focus, then resumes the recorder and player.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestAudioFocus();
        if (recorder != null) {
            recorder.resume();
        }
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Pauses the recorder before the player, then gives up audio focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            recorder.pause();
        }
        if (player != null) {
            player.pause();
        }
        releaseAudioFocus();
    }

    /**
     * Handles request code 2: a grant starts the countdown, and a denial shows a toast and leaves
     * the screen waiting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startReadyCountdown();
            } else {
                ToastUtils.showWithGravity(R.string.permission_failed, Gravity.CENTER);
            }
        }
    }

    /**
     * NORMAL uses the first pitch area and tips row; MTV and MV both show the video area with the
     * second pitch area and tips row.
     */
    public void switchLayoutByRecordType() {
        switch (recordType) {
            case NORMAL://普通录歌
                findViewById(R.id.ll_mv_video).setVisibility(View.GONE);
                findViewById(R.id.rl_pitch_area).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pitch_area2).setVisibility(View.GONE);
                findViewById(R.id.ll_bottomtips).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomtips2).setVisibility(View.GONE);
                break;
            case MTV:
                findViewById(R.id.ll_mv_video).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pitch_area).setVisibility(View.GONE);
                findViewById(R.id.rl_pitch_area2).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomtips).setVisibility(View.GONE);
                findViewById(R.id.ll_bottomtips2).setVisibility(View.VISIBLE);
                break;
            case MV:
                findViewById(R.id.ll_mv_video).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pitch_area).setVisibility(View.GONE);
                findViewById(R.id.rl_pitch_area2).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomtips).setVisibility(View.GONE);
                findViewById(R.id.ll_bottomtips2).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Always consumes the back press: while recording it asks for confirmation, otherwise it sets
     * CANCEL and finishes.
     */
    @Override
    public boolean isBackBlocked() {
        if (isRecording()) {//正在录歌，提示
            showCancelRecordDialog();
        } else {
            changeRecordState(RECORD_STATE_CANCEL);
            finish();//演唱页面直接finish
        }
        return true;
    }
}
