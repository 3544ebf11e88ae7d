/*
 * Hosts the playback screen for one song or video work: it plays the work, shows its details and
 * comments, runs comment barrages in step with playback, fills a native ad slot, and drives the
 * rating, vote and gift animations. onInitContent wires the views and listeners, then handleIntent
 * resolves the song. If the song is already in the intent, initPlayerAndInfo runs at once;
 * otherwise it runs later from the event 1049 handler, after an asynchronous load.
 * initPlayerAndInfo creates or rebinds PlayMusicController and WorkInfoController, guarded by the
 * shared workInfoReady flag. songSummary and eventData are read across the click, event and
 * response handlers. onPreDestroy detaches every listener and handler callback registered along
 * the way.
 */
package com.obtalin.activity;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.deepvoice.admob.NativeAdManager;
import app.deepvoice.dplayer.DPlayer;

import barrage.BarrageAnimatorListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.taldalio.dplayer.DMusicServiceConnection;
import com.taldalio.dplayer.DPlaybackStateExt;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.obtalin.AppApplication;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.DeepVoiceApi;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.AvatarPlusView;
import com.obtalin.component.BarrageView;
import com.obtalin.component.FullAspectRatioFrameLayout;
import com.obtalin.controller.LoginController;
import com.obtalin.controller.MediaController;
import com.obtalin.controller.PhotoSwitcher;
import com.obtalin.controller.PlayMusicController;
import com.obtalin.controller.ReportCancelListener;
import com.obtalin.controller.ReportConfirmListener;
import com.obtalin.controller.SimpleInputController;
import com.obtalin.controller.WorkInfoController;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.dialog.LocalSongDownloadDialog;
import com.obtalin.dialog.MoreInfoDialog;
import com.obtalin.dialog.PlayingSongListDialog;
import com.obtalin.dialog.RatingDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.EventData;
import com.obtalin.event.ShowEvent;
import com.obtalin.fragments.SongShareDialogFragment;
import com.obtalin.im.controller.EmojiController;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.CommentInfo;
import com.obtalin.model.SongSummary;
import com.obtalin.model.UserInfo;
import com.obtalin.model.gson.EventDataInfo;
import com.obtalin.model.gson.GiftInfo;
import com.obtalin.model.gson.GiftPeopleDataInfo;
import com.obtalin.model.gson.GiftPeopleInfo;
import com.obtalin.task.LocalSongDownloadTask;
import com.obtalin.url.URLParam;
import com.obtalin.util.Alert;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.RedWalletView;
import com.obtalin.util.ResUtils;
import com.obtalin.util.SingletonListenerHelper;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.StrokeTextView;
import com.obtalin.util.TipHelper;
import com.obtalin.util.UiUtils;
import com.obtalin.util.Util;
import com.task.HttpJsonTask;
import com.task.Task;
import com.task.TaskManager;
import com.utils.GsonTools;
import com.utils.JSONUtil;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableSingleSingle;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import util.LogFormatter;

/**
 * Besides handling clicks, this activity receives app-bar collapse offsets, SongDataMgr2 responses
 * for the check-in and vote commands, item clicks from MoreInfoDialog, and native ad loads.
 */
public class WorkActivity extends com.obtalin.activity.BaseActivity
		implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
		SongDataMgr2.OnLoadDataListener,
		MoreInfoDialog.OnMoreClickListener, NativeAdManager.Listener {
	public static final int defaultIndex = 0;

	/**
	 * Overlay in which comment texts fly from right to left while the work plays; the rows,
	 * recycled views and animators live inside the view and are filled by barrageRunnable.
	 */
	public BarrageView barrageView;
	public TextView titleTv;
	public TextView judgeNumTv;
	public AvatarPlusView avatarView;
	public View titleLayout;
	public View topLayout;
	public View playStateLayout;
	public SeekBar progressSeekBar;
	public ImageView pauseButton;
	public View playerLayout;
	public View infoCommLayout;
	public View boxVote;
	public View boxNewYearVote;
	public LinearLayout goCommentLayout;

	public AlertLoadingDialog loadingDialog;

	/**
	 * Main-thread handler that carries the barrage polling loop, delayed intent dispatch and the
	 * delayed keyboard hide.
	 */
	public Handler uiHandler;

	public FullAspectRatioFrameLayout videoFrame;

	// 待检查的评论id
	public long commentId;


	public AppBarLayout appBarLayout;
	public LinearLayout giftAnimLayout;
	/**
	 * Alpha the title bar had just before the app bar fully collapsed; it is restored when the bar
	 * expands again.
	 */
	public float savedTitleAlpha;
	public volatile boolean titleFaded;  // 标题栏当前是否以不透明方式显示
	/**
	 * Set while the control panel show or hide animation runs; showPlayerControls uses it to
	 * ignore repeated requests.
	 */
	public volatile boolean controlsAnimating;  // 播放控件是否正在动画中

	public SongSummary songSummary;
	public WorkInfoController workInfoController;
	public PlayMusicController playMusicController;

	public Animation slideInAnim;
	public Animation slideOutAnim;
	public Animation popupShowAnim;
	public Animation popupHideAnim;
	public Animation shakeAnim;
	/**
	 * Repeats a shake of the vote popup every 5000 ms for as long as the popup is visible. The
	 * animation listener in onInitContent starts the loop and cancels it, using message 0.
	 */
	public final Handler voteBoxHandler = new Handler(new Handler.Callback() {
	  @Override
	  public boolean handleMessage(Message msg) {
		// The loop keeps rescheduling itself even when the popup is hidden; only removeMessages(0)
		// in the animation listener or in onPreDestroy stops it.
		if (boxNewYearVote.getVisibility() == View.VISIBLE) {
		  boxNewYearVote.startAnimation(shakeAnim);
		}
		WorkActivity.this.voteBoxHandler.sendEmptyMessageDelayed(0, 5000);
		return true;
	  }
	});

	public SongDataMgr2 songDataMgr;
	public boolean workInfoReady;	// 防止执行两次

	/**
	 * Starts as an empty instance so click handlers can read vote and rating counts before the
	 * first check-in response replaces it.
	 */
	public EventDataInfo eventData = new EventDataInfo();

	/**
	 * Picks a small or a medium ad layout from the media aspect ratio and sizes the media area
	 * before populating the ad view. For example, with a width of 1000 and a ratio of 2.0, it uses
	 * the medium layout with a height of 500. With a ratio of 0.8 and minSize of 360, it uses the
	 * small layout with a column 288 wide, which is then raised to 360 by the Math.max below.
	 */
	@Override
	public final void onNativeAdLoaded(String adUnitId, NativeAd ad) {
		ViewGroup container = (ViewGroup) findViewById(R.id.ad_container);
		// Drops any earlier ad so that each load replaces, rather than stacks on, the previous
		// one.
		container.removeAllViews();
		LogUtils.info("NativeAdManager",
				"fillNativeId parent getMeasuredWidth:" + container.getMeasuredWidth() + ",getMeasuredHeight:"
				+ container.getMeasuredHeight());
		int width = container.getMeasuredWidth();
		// Before layout the container reports 0, so the width falls back to the screen width minus
		// the container's horizontal margins.
		if (width <= 0) {
			// 尚未测量时按屏幕宽度减去边距计算
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
			width = Util.getScreenWidth() - lp.leftMargin - lp.rightMargin;
			LogUtils.info("NativeAdManager", LogFormatter.append(width, "fillNativeId parent  calculate width:"));
		}
		MediaContent mediaContent = ad.getMediaContent();
		int minSize = Util.dp2px(container.getContext(), 120.0f);
		int layoutId = R.layout.native_ad_small;
		int height;
		if (mediaContent != null) {
			float aspectRatio = mediaContent.getAspectRatio();
			LogUtils.info("NativeAdManager", "fillNativeId mediaContent getAspectRatio:" + aspectRatio);
			// Only media wider than 1.4:1 gets the medium layout, with its height taken from the
			// width; narrower media keep the minimum height and scale the width down to match.
			if (aspectRatio > 1.4f) {
				height = (int) (width / aspectRatio);
				layoutId = R.layout.native_ad_medium;
			} else {
				width = (int) (minSize * aspectRatio);
				height = minSize;
			}
		} else {
			// With no media content, the small layout is used with the minimum height.
			height = minSize;
		}
		// 广告布局固定使用默认字体缩放
		Context context = container.getContext();
		Configuration configuration = context.getResources().getConfiguration();
		// Inflates with a copy of the configuration whose fontScale is 1.0, so a large system font
		// does not overflow the fixed-size ad text.
		if (configuration.fontScale != 1.0f) {
			Configuration fixedConfiguration = new Configuration(configuration);
			fixedConfiguration.fontScale = 1.0f;
			context = context.createConfigurationContext(fixedConfiguration);
		}
		View adLayout = View.inflate(context, layoutId, null);
		NativeAdView adView = (NativeAdView) adLayout.findViewById(R.id.native_ad_view);
		MediaView mediaView = (MediaView) adView.findViewById(R.id.media_view);
		// The medium layout stretches the media view vertically and the small layout widens its
		// left column; both are clamped to at least minSize.
		if (layoutId == R.layout.native_ad_medium) {
			ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
			lp.height = Math.max(minSize, height);
			mediaView.setLayoutParams(lp);
		} else {
			View leftColumn = (FrameLayout) adView.findViewById(R.id.left_column);
			if (leftColumn != null) {
				ViewGroup.LayoutParams lp = leftColumn.getLayoutParams();
				lp.width = Math.max(minSize, width);
				leftColumn.setLayoutParams(lp);
			}
		}
		NativeAdManager.populate(adView, ad, new NativeAdManager.Options());
		container.addView(adLayout);
	}

	/**
	 * Runs once at creation: it closes other work pages, builds the views, starts the barrage loop
	 * and the event subscriptions, then loads the song described by the intent.
	 */
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		// 关闭其他作品页
		ActivityManager.getInstance();
		LogUtils.debug("ActivityManager", "popAllWithout");
		// Removes through the iterator while walking the list, which avoids a
		// ConcurrentModificationException; only WorkActivity instances other than this one are
		// finished.
		AbstractCollection activities = ActivityManager.activities;
		if (!activities.isEmpty()) {
			Iterator iterator = activities.iterator();
			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();
				if (activity instanceof WorkActivity && activity != this) {
					iterator.remove();
					activity.finish();
				}
			}
		}
		NewUserTracker.track();

		// 取消打开视频就锁屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.activity_work_opt);

		// 防止执行两次
		workInfoReady = false;

		songDataMgr = SongDataMgr2.getInstance();

		appBarLayout = (AppBarLayout) findViewById(R.id.work_top_app_bar_layout);
		playerLayout = findViewById(R.id.player_layout);
		barrageView = (BarrageView) findViewById(R.id.pop_view);
		titleTv = (TextView) findViewById(R.id.work_title_tv);
		topLayout = findViewById(R.id.work_top_layout);
		titleLayout = findViewById(R.id.work_title_layout);
		// A separate ColorDrawable is set so its alpha can be changed alone (0 when expanded, 255
		// when collapsed) without fading the title text.
		titleLayout.setBackground(new ColorDrawable(this.getResources().getColor(R.color.actionbar_bg)));
		pauseButton = (ImageView)findViewById(R.id.pause);
		playStateLayout = findViewById(R.id.play_state_layout);
		progressSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);

		// 显示视频时根据实际宽高比调整
		videoFrame = (FullAspectRatioFrameLayout) findViewById(R.id.video_frame);
		// Starts square; event 1052 later passes the video's real ratio.
		videoFrame.setAspectRatio(1.0f);

		findViewById(R.id.player_touch_layout).setOnClickListener(this);
		// 更多按钮
		findViewById(R.id.work_play_more).setOnClickListener(this);
		// 投票
		findViewById(R.id.iv_vote).setOnClickListener(this);
		findViewById(R.id.tv_vote).setOnClickListener(this);
		findViewById(R.id.iv_close_box_vote).setOnClickListener(this);
		findViewById(R.id.btn_vote).setOnClickListener(this);
		// 评星
		goCommentLayout = (LinearLayout) findViewById(R.id.ll_go_comment);
		goCommentLayout.setVisibility(View.GONE);
		goCommentLayout.setOnClickListener(this);
		judgeNumTv = (TextView) findViewById(R.id.tv_judg_num);

		appBarLayout.addOnOffsetChangedListener(this);

		infoCommLayout = findViewById(R.id.work_info_comm_layout2);
		boxVote = findViewById(R.id.box_vote);
		boxNewYearVote = findViewById(R.id.box_new_year_vote);
		// The slide animations move the vote box in and out, while the popup show and hide
		// animations share the listener below, which flips the new-year vote popup's visibility at
		// the end of each one.
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		Animation.AnimationListener listener = new Animation.AnimationListener() {
		  @Override
		  public void onAnimationStart(Animation animation) {
			// Any pending shake is cancelled so it cannot fire partway through the show or hide
			// animation.
			voteBoxHandler.removeMessages(0);
		  }

		  @Override
		  public void onAnimationEnd(Animation animation) {
			// Visibility is toggled rather than set from which animation ran, so the show and hide
			// animations must alternate to keep the popup's state right.
			if (boxNewYearVote.getVisibility() == View.VISIBLE) {
			  boxNewYearVote.setVisibility(View.GONE);
			}
			else {
			  boxNewYearVote.setVisibility(View.VISIBLE);
			}
			// Once the popup is visible again, the 5-second shake loop is restarted.
			if (boxNewYearVote.getVisibility() == View.VISIBLE) {
			  voteBoxHandler.sendEmptyMessageDelayed(0, 5000);
			}
		  }

		  @Override
		  public void onAnimationRepeat(Animation animation) {
		  }
		};

		popupShowAnim = AnimationUtils.loadAnimation(this, R.anim.seekbar_hint_popup_show);
		popupHideAnim = AnimationUtils.loadAnimation(this, R.anim.seekbar_hint_popup_hide);
		popupShowAnim.setAnimationListener(listener);
		popupHideAnim.setAnimationListener(listener);

		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

		// 弹幕开关
		CheckBox barrageCb = (CheckBox) this.findViewById(R.id.word_barrage_switch);
		barrageCb.setOnClickListener(this);
		// The saved preference defaults to true, so barrages start enabled on a first run.
		barrageCb.setChecked(Configure.getInstance().preferences.getBoolean("barrage_switch", true));

		pauseButton.setOnClickListener(this);
		// 回退
		findViewById(R.id.player_work_back).setOnClickListener(this);
		// 分享
		findViewById(R.id.work_play_share_song).setOnClickListener(this);
		avatarView = (AvatarPlusView) findViewById(R.id.player_avatarview);
		avatarView.setOnClickListener(this);

		TextView mTvScore = (TextView) findViewById(R.id.tv_score);
		TextView mTvCanVote = (TextView) findViewById(R.id.tv_can_vote);
		TextView mTvRange = (TextView) findViewById(R.id.tv_range);
		TextView mTvVote = (TextView) findViewById(R.id.tv_vote);
		Button mBtnVote = (Button) findViewById(R.id.btn_vote);

		// 弹幕评论轮询
		uiHandler = new Handler();
		// Starts the barrage polling loop; it reschedules itself through uiHandler and stops only
		// when its callbacks are removed or its early return is taken.
		uiHandler.post(barrageRunnable);

		// Registers for the onEventMainThread(ClientEvent) and onEventMainThread(ShowEvent)
		// handlers; onPreDestroy unregisters.
		EventBus.getDefault().register(this);

		// Only responses for the check-in and vote commands reach onResponse through this
		// listener.
		DataFilter filter = new DataFilter("event.checkInEvent");
		filter.add("event.voteForSong");
		songDataMgr.addListener(this, filter);

		// The song_info load is subscribed on the io scheduler and observed on the main thread, so
		// SongInfoObserver is called back on the UI thread.
		ObservableSingleSingle observableSingleSingle =
				DeepVoiceApi.loadAction("song_info");
		Scheduler scheduler = Schedulers.io();
		ObjectHelper.requireNonNull(scheduler, "scheduler is null");
		SingleSubscribeOn subscribeOn = new SingleSubscribeOn<>(observableSingleSingle, scheduler);
		Scheduler mainThread = AndroidSchedulers.mainThread();
		new SingleObserveOn<>(subscribeOn, mainThread).subscribe(new SongInfoObserver(this));
		// The gift fly-in layout stays hidden until a ShowEvent of type 2082 starts its animation.
		giftAnimLayout = (LinearLayout) findViewById(R.id.rl_anim);
		giftAnimLayout.setVisibility(View.GONE);
		// 处理intent
		boolean needReturn = handleIntent(getIntent());

		// 查询活动状态
		requestCheckInEvent();

		// handleIntent returns true when the song is not yet known or the page is finishing.
		// Player setup is then left to the event 1049 handler. The check-in request above has
		// already run, and it returns early while songSummary is null.
		if (needReturn) {
			return;
		}
		// 初始化播放器和歌曲数据
		initPlayerAndInfo();

		EventBus.getDefault().post(new EventData(2097));
		showLocalSongDownloadDialog();
	}

	/**
	 * Gives the bottom area padding for the navigation bar, if that layout exists.
	 */
	@Override
	public final void applyStatusBarInset() {
		View rootView = findViewById(R.id.work_bottom_layout);
		if (rootView != null) {
			UiUtils.fitNavigationBar(rootView);
		}
	}

	/**
	 * Hands the title bar's inset handling to WorkInsetsListener, passing the top layout's minimum
	 * height.
	 */
	@Override
	public final void applyActionBarInset() {
		if (topLayout != null) {
		  int height = topLayout.getMinimumHeight();

		  ViewCompat.setOnApplyWindowInsetsListener(titleLayout, new WorkInsetsListener(this, height));
		}
	}

	public final Runnable hideControlsRunnable = new Runnable() {
	  @Override
	  public void run() {
		hidePlayerControls();
	  }
	};

	/**
	 * 淡入播放控制面板
	 */
	public final void showPlayerControls() {
	  // A second call while an animation is running is ignored. The flag is cleared in
	  // onAnimationEnd.
	  if (controlsAnimating) {
		return;
	  }
	  controlsAnimating = true;

	  playStateLayout.setVisibility(View.VISIBLE);
	  // Cancels any pending automatic hide so the panel does not vanish right after it appears.
	  uiHandler.removeCallbacks(hideControlsRunnable);
	  // The seek bar thumb is made opaque again, since hidePlayerControls sets its alpha to 0.
	  progressSeekBar.getThumb().setAlpha(255);

	  Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
	  // The interpolator also fades in the title bar, alongside the slide. Alpha tracks the raw
	  // input: at input 0.5 alpha is 127, which sets titleLayout to about 0.498. This is skipped
	  // while the bar is collapsed (titleFaded), where it stays fully opaque.
	  anim.setInterpolator(new AccelerateDecelerateInterpolator() {
		@Override
		public float getInterpolation(float input) {
		  if (!titleFaded) {
			int alpha = (int) (255 * input);
			if (alpha > 255) {
			  alpha = 255;
			}
			titleLayout.setAlpha((float) alpha / 255);
		  }
		  return super.getInterpolation(input);
		}
	  });
	  anim.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		  controlsAnimating = false;
		  playStateLayout.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	  });
	  playStateLayout.startAnimation(anim);
	}

	/**
	 * 淡出播放控制面板
	 */
	public final void hidePlayerControls() {
	  // Hiding an already hidden panel does nothing. Unlike show, this does not check
	  // controlsAnimating.
	  if (playStateLayout.getVisibility() != View.VISIBLE) {
		return;
	  }
	  controlsAnimating = true;

	  final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
	  anim.setInterpolator(new AccelerateDecelerateInterpolator() {
		@Override
		public float getInterpolation(float input) {
		  if (!titleFaded) {
			// Mirrors the show case: at input 0.25 alpha is 191, so the title fades out together
			// with the panel.
			int alpha = (int) (255 * (1.0f - input));
			if (alpha > 255) {
			  alpha = 255;
			}
			titleLayout.setAlpha((float) alpha / 255);
		  }
		  return super.getInterpolation(input);
		}
	  });
	  // Fill-after holds the slid-out frame until onAnimationEnd sets the panel INVISIBLE and
	  // clears the animation, which prevents a flash back to the starting position.
	  anim.setFillAfter(true);
	  anim.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		  // INVISIBLE rather than GONE keeps the panel's space in the layout; the zero-alpha thumb
		  // stops it showing over the video.
		  playStateLayout.setVisibility(View.INVISIBLE);
		  progressSeekBar.getThumb().setAlpha(0);
		  controlsAnimating = false;
		  playStateLayout.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	  });
	  playStateLayout.startAnimation(anim);
	}

	@Override
	public final void onAttachedToWindow() {
	  // 面板默认显示
	  super.onAttachedToWindow();
	  // The control panel is shown as soon as the window attaches, so it starts visible.
	  showPlayerControls();
	}

	/**
	 * Tears down in a fixed order. Ad, barrage and handler callbacks are removed first, so nothing
	 * runs against views being destroyed. The controllers are then released, followed by the event
	 * and data subscriptions.
	 */
	@Override
	public final void onPreDestroy() {
		// 移除本页面的原生广告监听
		HashMap loaders = NativeAdManager.getInstance().loaders;
		// Each loader's listener list is searched, because this activity may have been added as a
		// listener to any ad unit.
		for (Map.Entry entry : (Set<Map.Entry>) loaders.entrySet()) {
			NativeAdManager.Loader loader = (NativeAdManager.Loader) loaders.get(entry.getKey());
			if (loader != null) {
				CopyOnWriteArrayList listeners = loader.listeners;
				if (listeners != null) {
					listeners.remove(this);
				}
			}
		}

		// released is set and all animators are cancelled, so barrage views are not recycled or
		// animated after the page closes.
		barrageView.removeAllViews();
		barrageView.released = true;
		barrageView.cancelAll();
		if (uiHandler != null) {
			uiHandler.removeCallbacks(barrageRunnable);
		}
		voteBoxHandler.removeMessages(0);
		if (playMusicController != null) {
			playMusicController.destroy();
		}
		if (workInfoController != null) {
			WorkInfoController controller = workInfoController;
			PhotoSwitcher switcher = controller.photoSwitcher;
			// Stops the photo slideshow's pending switch message and drops its photo list.
			switcher.switchHandler.removeMessages(123);
			switcher.photos.clear();
			SimpleInputController inputController = controller.inputController;
			CopyOnWriteArrayList keyboardListeners = inputController.keyboardMonitor.listeners;
			if (keyboardListeners != null) {
				keyboardListeners.remove(inputController);
			}
			// The text watcher is removed before editText is set to null, because removal needs
			// the live reference.
			inputController.editText.removeTextChangedListener(inputController);
			inputController.emojiController.release();
			inputController.emojiController = null;
			inputController.editText = null;
			LogUtils.info("WorkInfoController", "Wc gc()");
			// Unhooks the controller from the data and music sources, and marks it destroyed so a
			// late callback can check the flag.
			controller.songDataMgr.removeListener(controller);
			controller.musicController.removeListener(controller);
			controller.activity = null;
			controller.destroyed = true;
			controller.mainHandler.removeCallbacks(controller.refreshRunnable);
		}
		workInfoController = null;

		EventBus.getDefault().unregister(this);
		songDataMgr.removeListener(this);

		// Leaves the title background fully opaque when the page goes away.
		if (titleLayout != null) {
			titleLayout.getBackground().setAlpha(255);
		}

		// Clears the shared singleton listener and its callback, so a pending response cannot call
		// back into this page.
		DataResponseListener responseListener = SingletonListenerHelper.listener;
		if (responseListener != null) {
			responseListener.callback = null;
			SingletonListenerHelper.listener = null;
		}
	}

	/**
	 * Chorus works show the two-singer header and the chorus vote box instead of the single
	 * avatar. The two sets are always toggled in opposite directions. songSummary must be
	 * non-null.
	 */
	public final void refreshChorusLayout() {
		if (songSummary.chorus) {
			findViewById(R.id.single_song_avatar_layout).setVisibility(View.GONE);
			findViewById(R.id.work_play_info_heard2).setVisibility(View.VISIBLE);
			findViewById(R.id.box_new_year_chorus).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.single_song_avatar_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.work_play_info_heard2).setVisibility(View.GONE);
			findViewById(R.id.box_new_year_chorus).setVisibility(View.GONE);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 140 that carries a songInfo extra updates the
		// description, the title and the controller's song.
		if (workInfoController != null
				&& requestCode == 140
				&& data != null) {
			SongSummary item = data.getParcelableExtra("songInfo");
			if (item != null) {
				workInfoController.mTextViewForum.setText(item.description);
				((TextView)workInfoController.activity.findViewById(R.id.work_title_tv)).setText(item.songName);
				workInfoController.song = item;
			}
		}

	}

	/**
	 * Dispatches every click registered in onInitContent and the error tip's back action, by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.word_barrage_switch) {
				// Toggles from the overlay's current state; the checkbox's own checked state is
				// not read here.
				barrageView.setIsBarrageOn(!barrageView.barrageOn);
		} else if (vid == R.id.player_avatarview) {
			// the singer's space
			IntentHelper.openUserSpace(avatarView.uid, avatarView.name);
		} else if (vid == R.id.tips_action_tv || vid == R.id.player_work_back) {
			finish();
		} else if (vid == R.id.pause) {
		  if (playMusicController != null) {
			DPlayer player = playMusicController.mPlayer;
			// Acts as a play/pause toggle based on the controller's latest playback state. If no
			// media session transport controls are available yet, nothing happens.
			if (DPlaybackStateExt.isPlaying(playMusicController.playbackState)) {
			  MediaControllerCompat.TransportControls transportControls =
				player.connection.getTransportControls();
			  if (transportControls != null) {
				transportControls.pause();
			  }
			} else {
			  MediaControllerCompat.TransportControls transportControls =
				player.connection.getTransportControls();
			  if (transportControls != null) {
				transportControls.play();
			  }
			}
		  }
		}
		else if (vid == R.id.player_touch_layout) {
			// Tapping the player area toggles the control panel.
			if (playStateLayout.getVisibility() == View.VISIBLE) {
				hidePlayerControls();
			} else {
				showPlayerControls();
			}
		} else if (vid == R.id.iv_vote) {
			// iv_vote
			boxVote.setVisibility(View.VISIBLE);
			// Opening the vote box slides it in and hides the new-year popup; its hide animation
			// also stops the shake loop.
			boxVote.startAnimation(slideInAnim);
			boxNewYearVote.startAnimation(popupHideAnim);
		} else if (vid == R.id.tv_vote) {
			// tv_vote
			if (eventData.myVotes > 0) {
			  // Users who still have votes left see the vote box; otherwise the event web page is
			  // opened instead.
			  boxVote.setVisibility(View.VISIBLE);
			  boxVote.startAnimation(slideInAnim);
			  boxNewYearVote.startAnimation(popupHideAnim);
			} else {
			  String baseUrl = "https://app.example/app/events/newYear2016/";
			  String sharUrl = baseUrl + "share.php";
			  String uuid = AppApplication.getEncodedToken();
			  String os = "android_" + Build.VERSION.RELEASE;
			  // The event page query carries the session token, the encoded token as uuid, an OS
			  // label from the Android release, a fixed numeric version and the share page
			  // address.
			  String url = String.format(
				Locale.getDefault(),
				"%s?token=%s&uuid=%s&os=%s&ver=%d&issue=5&page=main&share_url=%s",
				baseUrl,
				AppData.instance.tokenInfo.token,
				uuid,
				os,
				1740676,
				sharUrl);
			  IntentHelper.openWebPage("", url);
			}
		} else if (vid == R.id.iv_close_box_vote) {
			// iv_close_box_vote
			boxNewYearVote.startAnimation(popupShowAnim);
			// The box is set GONE right after the slide-out starts, so the slide may not be
			// visible. Showing the popup restarts its shake loop through the shared listener.
			boxVote.startAnimation(slideOutAnim);
			boxVote.setVisibility(View.GONE);
		} else if (vid == R.id.btn_vote) {
			// btn_vote
			if (songSummary != null) {
				// The vote result comes back to onResponse under event.voteForSong; that branch
				// updates nothing.
				songDataMgr.request(null, "event.voteForSong"
						, "cmd", "event.voteForSong"
						, "songId", String.valueOf(songSummary.songId)
				);
			}
		} else if (vid == R.id.ll_go_comment) {
			// go_comment
			if (eventData != null) {
			  // Picks the rating dialog mode. If no judge count is left, the mode is 3. If the
			  // user has not rated yet (myStar 0), the mode is 2. Otherwise the mode is 1. For
			  // example, judgeNum 4 and myStar 0 give mode 2.
			  int showType = 1;
			  if (eventData.judgeNum == 0) {
				showType = 3;
			  } else if (eventData.myStar == 0) {
				showType = 2;
			  }
			  long songId = songSummary.songId;
			  RatingDialog ratingDialog = new RatingDialog();
			  Bundle bundle = new Bundle();
			  bundle.putInt("show_type", showType);
			  bundle.putLong("songId", songId);
			  bundle.putParcelable("data", eventData);
			  ratingDialog.setArguments(bundle);
			  ratingDialog.show(getSupportFragmentManager(), null);
			  // The prompt row is hidden once the dialog opens; it comes back only when
			  // showEventCount runs again.
			  goCommentLayout.setVisibility(View.GONE);
			}
		} else if (vid == R.id.work_play_more) {
			if (workInfoController != null) {
				boolean isFav = workInfoController.favorite;
				SongSummary song = workInfoController.song;
				boolean hasRedWallet = song.redWallet;
				boolean isEmpty = song.redWalletCount == 0;
				// Works out the red-envelope cooldown from a stored start time. If the start time
				// was 45 seconds ago, remain is 135. Times in the future, or 180 seconds old or
				// more, give 0.
				int remain = 0;
				final String time = StrCacheManager.getInstance(workInfoController.activity)
						.get(workInfoController.getRedWalletKey());
				// Long.parseLong throws if the cached value is not numeric; an empty or missing
				// value skips the countdown.
				if (!TextUtils.isEmpty(time)) {
					long millisecond = Long.parseLong(time);
					Date startTime = new Date(millisecond);
					Date now = new Date(System.currentTimeMillis());
					int second = (int) ((now.getTime() - startTime.getTime()) / 1000);
					if (second >= 0 && second < 180) {
						remain = 180 - second;
					}
				}
				int judgeNum = workInfoController.judgeCommentCount;
				MoreInfoDialog moreInfoDialog = new MoreInfoDialog();
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsFavorite", isFav);
				bundle.putInt("JudgeCommentCount", judgeNum);
				bundle.putBoolean("have_red_wallet",
						hasRedWallet);
				bundle.putBoolean("red_wallet_is_empty",
						isEmpty);
				bundle.putInt("count_time_red_wallet", remain);
				moreInfoDialog.setArguments(bundle);
				moreInfoDialog.show(getSupportFragmentManager(), null);

				// 打开后即消失
				findViewById(R.id.tv_red_wallet).setVisibility(View.GONE);
			}
		} else if (vid == R.id.work_play_share_song) {
			if (workInfoController != null) {
				// 是否有分享限制，登陆后且设置了分享限制,自己的作品可以分享
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				// Only VIP users skip the share limit. Others are blocked when the work has a
				// nonzero shareLimit and they are not its author.
				boolean canShare = userInfo != null &&
						userInfo.vip;
				if (!canShare
						&& workInfoController.song.shareLimit != 0
						&& workInfoController.song.uid != UserInfoManager.getInstance().uid) {
					TipHelper.showTip(R.string.share_limited, 0);
					return;
				}
				NewUserTracker.track();
				GoogleAnalyticsManager.getInstance();
				String.valueOf(workInfoController.song.songId);
				// 显示分享对话框
				Bundle bundle = new Bundle();
				SongSummary songSummary = workInfoController.song;
				bundle.putParcelable("SONG_INFO", songSummary);
				SongShareDialogFragment fragment = new SongShareDialogFragment();
				fragment.setArguments(bundle);
				// The share dialog is added with commitAllowingStateLoss, so a click that lands
				// after state saving still opens it instead of throwing.
				FragmentTransaction trans = workInfoController.activity.getSupportFragmentManager().beginTransaction();
				trans.add(fragment, "shareFragment");
				trans.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Handles client events on the main thread: song loaded (1049), event count (1064), keyboard
	 * hide (1065), song changed (1051) and video aspect ratio (1052).
	 */
	public void onEventMainThread(ClientEvent event) {
		Object data = event.data;
		switch(event.type) {
			case 1049: {
				// 关掉等待框
				if (loadingDialog != null) {
				  Dialog dlg = loadingDialog.getDialog();
				  // If a loading dialog exists but is not showing, the event is dropped entirely,
				  // including its song data.
				  if (dlg == null || !dlg.isShowing()) {
				    return;
				  }
				  loadingDialog.dismissAllowingStateLoss();
				  loadingDialog = null;
				}

				if (data != null) {
					// The data is either the loaded SongSummary or an Integer error code.
					if (data instanceof SongSummary) {
						songSummary = (SongSummary)data;
						// 播放歌曲
						DPlayer player = DPlayer.getInstance();
						// Playback starts only if the player is not already on this song, so
						// returning to a playing work does not restart it.
						if (!player.isPlayingSong(songSummary.songId)) {
						  player.play(songSummary);
						}

						if (songSummary.songName != null && songSummary.songName.length() > 0) {
							titleTv.setText(songSummary.songName);
						}

						EventBus.getDefault().post(new EventData(2097));

						// Finishes the setup that onInitContent or onNewIntent skipped because
						// handleIntent returned true.
						initPlayerAndInfo();

						// 检测作品回复评论的提示
						if (workInfoController != null && songSummary != null) {
							// The reply-check request is sent once for a positive commentId taken
							// from the intent; the id is then cleared so later loads do not repeat
							// it.
							if (commentId > 0) {
								workInfoController.songDataMgr.request(null, "comment._checkComment",
										"cmd", "comment._checkComment",
										"song", String.valueOf(songSummary.songId),
										"id", String.valueOf(commentId));
							}
							commentId = 0;
						}

						requestCheckInEvent();
					} else {
						int errcode = (Integer) data;
						// Error code 204008 leaves the page open and shows the in-page
						// song-deleted tip, whose back action finishes through onClick.
						if (204008 == errcode) {
							View parent = findViewById(R.id.tips_no_song_layout);
							parent.setVisibility(View.VISIBLE);
							parent.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
							TextView tips_info_tv = (TextView) parent.findViewById(R.id.tips_info_tv);
							tips_info_tv.setText(R.string.song_is_deleted);
							tips_info_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_happy_dv), null, null);
							TextView tips_action_tv = (TextView) parent.findViewById(R.id.tips_action_tv);
							tips_action_tv.setText(R.string.back);
							tips_action_tv.setOnClickListener(this);
							return;
						}
						// 错误提示
						Context context = AppApplication.getAvalibleContext();
						String appPkgName = context.getApplicationInfo().packageName;
						Resources res = context.getResources();
						// Looks up a string named after the code: code 1234 looks for
						// server_error_1234 and, if none exists, falls back to net_error. The page
						// then finishes.
						int resid = res.getIdentifier("server_error_" + errcode, "string", appPkgName);
						String serverErrorHint = resid > 0 ? res.getString(resid) : res.getString(R.string.net_error);
						TipHelper.showTip(serverErrorHint, Toast.LENGTH_LONG);

						finish();
					}
				} else {
					// A null payload means the load failed, so a tip is shown and the page closes.
					TipHelper.showTip(R.string.get_song_failed, 0);
					finish();
				}

				break;
			}

			case 1064: {
				showEventCount();
				break;
			}

			case 1065: {
				// Waits 30 ms before hiding the soft keyboard, and only if a view has focus.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) WorkActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						final View v = WorkActivity.this.getCurrentFocus();
						if (v == null) {
							return;
						}
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}, 30);
				break;
			}

			case 1051: {
				if (data != null) {
					if (data instanceof SongSummary) {
						SongSummary songsInfo = (SongSummary)data;
						// A change event for the song already shown is ignored, so it does not
						// rebind or re-request.
						if (songSummary != null
								&& songsInfo.songId == songSummary.songId) {
							return;
						}
						songSummary = songsInfo;
						if (songSummary.songName != null && songSummary.songName.length() > 0) {
							titleTv.setText(songSummary.songName);
						}
						// The controller is rebound here explicitly, because initPlayerAndInfo
						// skips rebinding once workInfoReady is already true.
						if (workInfoController != null) {
							workInfoController.bindSong(this, songSummary);
						} else {
							workInfoController = new WorkInfoController(this, songSummary, playMusicController);
						}
						LogUtils.debug("WorkActivity", "B_SONG_CHANGED");
						initPlayerAndInfo();

						// Closes any open vote UI that belonged to the previous song before
						// querying the event state for the new one.
						if (boxVote.getVisibility() == View.VISIBLE) {
						  boxVote.startAnimation(slideOutAnim);
						  boxVote.setVisibility(View.GONE);
						}
						if (boxNewYearVote.getVisibility() == View.VISIBLE) {
						  boxNewYearVote.startAnimation(popupHideAnim);
						}

						requestCheckInEvent();
					}
				}
				break;
			}

			case 1052:
				if (data != null) {
					// The payload must be a Float; it becomes the video frame's width-to-height
					// ratio.
					float ratio = (Float)data;
					videoFrame.setAspectRatio(ratio);
				}
				break;
		}
	}

	/**
	 * Reuses this page for a new intent. workInfoReady is reset so the controllers rebind to the
	 * new song instead of keeping the old one.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		workInfoReady = false;

		boolean needReturn = handleIntent(intent);

		// Runs before the early return, as in onInitContent; while songSummary is null it only
		// hides the rating row.
		requestCheckInEvent();

		if (needReturn) {
			return;
		}

		// PlayMusicController is created after WorkInfoController here, so a new
		// WorkInfoController may get a null or outdated player controller. initPlayerAndInfo uses
		// the reverse order.
		if (workInfoController == null) {
			workInfoController = new WorkInfoController(this, songSummary,
					playMusicController);
		} else if (!workInfoReady) {
			workInfoController.bindSong(this, songSummary);
		}
		LogUtils.debug("WorkActivity", "mWorkInfoController.init2");

		if (playMusicController == null) {
			playMusicController = new PlayMusicController(this, songSummary);
		} else if (!workInfoReady) {
			playMusicController.currentSong = songSummary;
			playMusicController.reload();
		}

		// Marks setup done, so a later initPlayerAndInfo from event 1049 does not rebind the same
		// song again.
		workInfoReady = true;
	}

	/**
	 * Reads the song from the intent. It returns false when songSummary is ready to show, and true
	 * when the song will arrive asynchronously or the page is finishing. The intent must be
	 * non-null, since its extras are read directly after the first check.
	 */
	public final boolean handleIntent(Intent intent) {
		// 从哪个界面跳转过来的
		if (intent != null && intent.hasExtra("FromType")) {
			intent.getIntExtra("FromType", 0);
		}
		// 播放来源
		intent.getStringExtra("from");
		songSummary = intent.getParcelableExtra("info");
		if (songSummary != null) {
			LogUtils.debug("WorkActivity", "SongLyric : " + songSummary.lyric);
		}
		intent.getBooleanExtra("play", false);

		// Kept for the reply-comment check made after the song loads in the event 1049 handler.
		commentId = intent.getLongExtra("commentId", 0);

		long songId = intent.getLongExtra("songId", 0);

		// 拖动的当前thumb的透明度设为完全不透明
		progressSeekBar.getThumb().setAlpha(255);

		String actionTo = intent.getStringExtra("ACTION_TO");
		if (!TextUtils.isEmpty(actionTo)) {
			// An ACTION_TO extra is dispatched 500 ms later, giving the page time to finish
			// setting up first.
			uiHandler.postDelayed(new DispatchRunnable(this, actionTo, 1), 500);
		}

		// Song id priority: first the explicit songId extra, then the id of the intent's song,
		// then the player's current song.
		if (songId <= 0) {
			if (songSummary != null) {
				songId = songSummary.songId;
			} else {
				DPlayer player = DPlayer.getInstance();
				songId = player.getCurrentSongId();
			}
		}

		if (songSummary == null && songId > 0) {
			final long requestId = songId;
			// The player service is asked for the song first. A null result falls back to a server
			// request; a found song goes back through event 1049.
			DPlayer.getInstance().loadSong(String.valueOf(songId), new DMusicServiceConnection.Callback() {

			  @Override
			  public void onLoaded(Object data) {
				SongSummary songsInfo = (SongSummary)data;
				// 播放歌曲
				if (songsInfo == null) {
				  // 弹出等待框
				  loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.get_melody), null);

				  // The loading dialog is stored in loadingDialog, so the event 1049 handler can
				  // dismiss it when the song arrives.
				  FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				  trans.add(loadingDialog, "AlertLoadingDialog");
				  trans.commitAllowingStateLoss();

				  // 从服务器获取歌曲信息
				  SongDataMgr mgr = SongDataMgr.getInstance();
				  URLParam param = new URLParam("song._getSong");
				  param.put("id", String.valueOf(requestId));
				  String url = param.build(true);
				  HttpJsonTask task = new HttpJsonTask(4057, url);
				  task.setResponseHandler(mgr);
				  // Any earlier request with the same task id is cancelled first, so only the
				  // latest song request is handled.
				  TaskManager.getInstance().cancelTask(4057);
				  TaskManager.getInstance().addTask(task);
				  LogUtils.debug("SongDataMgr", "loadSongInfo:" + requestId + "  " + TaskManager.getInstance());
				  return;
				}

				EventBus.getDefault().post(
				  new ClientEvent(1049, songsInfo));
			  }
			});

			// Checked here too because this path returns before onInitContent reaches its own
			// call.
			showLocalSongDownloadDialog();
			return true;
		}

		// With neither a song nor a usable id, the page hands off to the no-song screen and
		// closes.
		if (songSummary == null) {
			ActivityManager.startActivity(NoSongPlayActivity.class);
			finish();
			return true;
		} else {
			if (songSummary.songName != null && songSummary.songName.length() > 0) {
				titleTv.setText(songSummary.songName);
			}
		}
		refreshChorusLayout();

		return false;
	}

	/**
	 * Handles show events: judge status (2078), judge count decrease (2080), gift list refresh
	 * (2081) and the gift fly-in animation (2082).
	 */
	public void onEventMainThread(ShowEvent event) {
		int type = event.type;
		Object data = event.data;
		switch(type) {
			case 2078:
			  if (workInfoController != null) {
					// Payload 1 sets status 1 and shows the judge panel; any other value sets
					// status 2.
					if ((Integer)data == 1) {
						workInfoController.judgeStatus = 1;
						workInfoController.showJudge(true);
						break;
					}
					workInfoController.judgeStatus = 2;
			  }
				break;
			// Decrements the remaining judge comment count, but not below zero.
			case 2080:
			  if (workInfoController != null
					  && workInfoController.judgeCommentCount > 0) {
				workInfoController.judgeCommentCount--;
			  }
				break;

			case 2081:
			  if (workInfoController != null) {
					LogUtils.info("WorkActivity", "刷新送礼列表");
					// The payload is "songId,cost": for example "123,5.9" gives song 123 and a
					// cost of 5, since the cast truncates. Events for another song, or with a
					// negative cost, are ignored.
					String[] events = data.toString().split(",");
					long songId = Long.parseLong(events[0]);
					int cost = (int)Double.parseDouble(events[1]);
				  WorkInfoController c = workInfoController;
				  if (songId != c.song.songId || cost < 0) {
					break;
				  }

				  GiftPeopleDataInfo dataInfo = c.giftPeopleData;
				  if (dataInfo != null) {
				    GiftPeopleDataInfo.GiftPeopleDataInfo_ data_ = dataInfo.data;
					GiftPeopleDataInfo.GiftPeopleDataInfo_.SongInfo_ song_;
					// Updates the current list in place when it has no data or song yet, or
					// belongs to this song. Otherwise it falls through and builds a new list
					// below.
					if (data_ == null || (song_ = data_.song) == null || song_.id == songId) {
					  if (data_ == null) {
						dataInfo.data = new GiftPeopleDataInfo.GiftPeopleDataInfo_();
					  }

					  GiftPeopleDataInfo.GiftPeopleDataInfo_ d_ = c.giftPeopleData.data;
					  d_.total += cost;
					  List<GiftPeopleInfo> peoples = d_.list;
					  if (peoples == null) {
						peoples = new ArrayList<GiftPeopleInfo>();
					  }

					  // Finds the current user's entry by the token uid. An existing entry has its
					  // cost increased; otherwise one new entry is appended.
					  int position = -1;
					  long longUid = AppData.instance.tokenInfo.uid;
					  for (int i = 0; i < peoples.size(); i++) {
					    if (peoples.get(i).uid == longUid) {
						  position = i;
						  break;
					    }
					  }
					  if (position >= 0) {
						GiftPeopleInfo info = peoples.get(position);
						info.cost += cost;
						peoples.set(position, info);
					  }
					  else {
						GiftPeopleInfo info = new GiftPeopleInfo();
						info.cost = cost;
						UserInfo user = UserInfoManager.getInstance().getUserInfo();
						if (user != null) {
						  info.uid = user.uid;
						  info.name = user.nick;
						}
						peoples.add(info);
					  }
					  c.giftPeopleData.data.list = peoples;
					  // The list is re-sorted using GiftPeopleInfo's natural order. The result is
					  // then fed through onDataLoaded as serialized JSON, as if it were a fresh
					  // server response.
					  Collections.sort(c.giftPeopleData.data.list);
					  c.onDataLoaded("tool._getSongGainData", GsonTools.gson.toJson(c.giftPeopleData), true);
					  break;
					}
				  }

				  // 没有数据或歌曲不一致时重新生成送礼列表
				  c.giftPeopleData = new GiftPeopleDataInfo();
				  // A new list holds only this gift, with song and singer details copied from the
				  // controller's current song.
				  c.giftPeopleData.code = 0;
				  GiftPeopleDataInfo.GiftPeopleDataInfo_ newData = new GiftPeopleDataInfo.GiftPeopleDataInfo_();
				  newData.total += cost;
				  newData.list = new ArrayList<GiftPeopleInfo>();
				  GiftPeopleInfo info = new GiftPeopleInfo();
				  info.cost = cost;
				  UserInfo user = UserInfoManager.getInstance().getUserInfo();
				  if (user != null) {
					info.uid = user.uid;
					info.name = user.nick;
				  }
				  newData.list.add(info);
				  GiftPeopleDataInfo.GiftPeopleDataInfo_.SongInfo_ songInfo = new GiftPeopleDataInfo.GiftPeopleDataInfo_.SongInfo_();
				  songInfo.id = c.song.songId;
				  songInfo.name = c.song.songName;
				  newData.song = songInfo;
				  GiftPeopleDataInfo.GiftPeopleDataInfo_.SingerInfo_ singerInfo = new GiftPeopleDataInfo.GiftPeopleDataInfo_.SingerInfo_();
				  singerInfo.id = c.song.uid;
				  singerInfo.name = c.song.userName;
				  newData.singer = singerInfo;
				  c.giftPeopleData.data = newData;
				  Collections.sort(c.giftPeopleData.data.list);
				  c.onDataLoaded("tool._getSongGainData", GsonTools.gson.toJson(c.giftPeopleData), true);
			  }
				break;

			case 2082: {
				// 送礼飞入动画
				Object[] args = (Object[]) data;
				// The payload is an array of the GiftInfo and an Integer count.
				GiftInfo giftInfo = (GiftInfo) args[0];
				int count = (Integer) args[1];
				giftAnimLayout.setVisibility(View.VISIBLE);
				// Alpha and translation are reset first, so a new gift restarts cleanly after an
				// earlier animation faded the layout.
				ViewHelper.setAlpha(giftAnimLayout, 1.0f);
				ViewHelper.setTranslationY(giftAnimLayout, 0.0f);
				Glide.with(this)
						.load("https://app.example/image/tool/" + giftInfo.icon).dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.ALL).override(90, 90)
						.into((ImageView) findViewById(R.id.img_gift_2));
				((StrokeTextView) findViewById(R.id.tv_count)).setText("x" + count);
				AnimatorSet set = new AnimatorSet();
				// On a 2000-pixel-high screen, half is 1000 and a quarter is 500, so the layout
				// rises from translationY 1500 to 500.
				int halfHeight = getResources().getDisplayMetrics().heightPixels / 2;
				int quarterHeight = halfHeight / 2;
				android.animation.ObjectAnimator translateAnim = android.animation.ObjectAnimator.ofFloat(giftAnimLayout,
						"translationY", quarterHeight + halfHeight, halfHeight - quarterHeight);
				translateAnim.setDuration(1500);
				android.animation.ObjectAnimator alphaAnim = android.animation.ObjectAnimator.ofFloat(giftAnimLayout, "alpha",
						1.0f, 0.9f, 0.0f);
				alphaAnim.setDuration(300);
				android.animation.ObjectAnimator scaleXAnim = android.animation.ObjectAnimator.ofFloat(giftAnimLayout, "scaleX",
						0.0f, 1.0f);
				scaleXAnim.setDuration(750);
				android.animation.ObjectAnimator scaleYAnim = android.animation.ObjectAnimator.ofFloat(giftAnimLayout, "scaleY",
						0.0f, 1.0f);
				scaleYAnim.setDuration(750);
				// The rise and the two scale-ups run together (1500 ms and 750 ms); the 300 ms
				// fade starts only after that group ends.
				set.play(translateAnim).with(scaleXAnim).with(scaleYAnim).before(alphaAnim);
				set.setInterpolator(new DecelerateInterpolator());
				set.start();
				break;
			}
		}
	}

	/**
	 * Switches the title bar between the translucent expanded look and an opaque collapsed look as
	 * the app bar scrolls.
	 */
	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
	  // Collapse threshold: with a player 800 high and a title 150 high, the range is 650, so an
	  // offset of -651 or lower counts as collapsed.
	  int scrollRange = playerLayout.getHeight() - titleLayout.getHeight();
	  if (verticalOffset < -scrollRange) {
		// 完全折叠时，标题栏以不透明背景显示
		if (!titleFaded) {
		  // titleFaded makes each transition run once, so repeated offsets in the same state do
		  // not overwrite the saved alpha.
		  savedTitleAlpha = titleLayout.getAlpha();
		  titleLayout.setAlpha(1.0f);
		  titleLayout.getBackground().setAlpha(255);
		  titleFaded = true;
		}
	  } else if (titleFaded) {
		// 展开时，恢复标题栏透明度并隐藏背景
		titleLayout.setAlpha(savedTitleAlpha);
		titleLayout.getBackground().setAlpha(0);
		titleFaded = false;
	  }
	}

	/**
	 * Polls once a second and sends comments whose playTime matches the current playback second
	 * into the barrage overlay.
	 */
	public final Runnable barrageRunnable = new Runnable() {
	  @Override
	  public void run() {
		MediaController controller = playMusicController;
		// While nothing is playing, it only reschedules itself, so comments are not sent during
		// pauses.
		if (controller == null || !DPlaybackStateExt.isPlaying(controller.playbackState)) {
		  uiHandler.postDelayed(this, 1000);
		  return;
		}

		WorkInfoController controller1 = workInfoController;
		// With no work info controller, the runnable returns without rescheduling, so polling
		// stops until it is posted again.
		if (controller1 == null) {
		  return;
		}

		BaseRecyclerAdapter adapter1 = controller1.commentAdapter;
		List<CommentInfo> infoList = null;
		if (adapter1 != null) {
		  infoList = adapter1.data;
		}
		if (infoList != null) {
		  int n = infoList.size();
		  // Position is cut to whole seconds, so a comment matches during the one tick whose
		  // second equals its playTime.
		  long progress = playMusicController.getCurrentPosition() / 1000;
		  int deliveredCount = 0;
		  for (int i = 0; i < n; i++) {
			CommentInfo item = infoList.get(i);
			// The shown flag keeps a comment from being sent twice, even when several ticks fall
			// in the same second.
			if (progress == item.playTime && !item.shown) {
			  addBarrage(barrageView, item.content);
			  item.shown = true;
			  ++deliveredCount;
			  // Once as many comments as getColumn() have been sent in one tick, the next poll
			  // waits 1800 ms so the overlay is not flooded.
			  if (deliveredCount >= barrageView.getColumn()) {
				uiHandler.postDelayed(this, 1800);
				return;
			  }
			}
		  }
		}
		uiHandler.postDelayed(this, 1000);
	  }

	  /**
	   * 在弹幕层中添加一条从右向左飘过的弹幕
	   */
	  private void addBarrage(BarrageView barrage, String text) {
		// Does nothing when barrages are switched off or the overlay has not been measured yet,
		// since row placement needs its height.
		if (!barrage.barrageOn || barrage.getMeasuredHeight() <= 0) {
		  return;
		}
		// 优先复用已回收的弹幕控件
		TextView view = null;
		// Recycled entries whose referent has been cleared are skipped until a live view is found
		// or the queue is empty.
		while (!barrage.recycledViews.isEmpty()) {
		  view = barrage.recycledViews.poll().get();
		  if (view != null) {
			break;
		  }
		}
		FrameLayout.LayoutParams params;
		if (view == null) {
		  view = (TextView) LayoutInflater.from(barrage.getContext())
				  .inflate(R.layout.barrage_textview, null);
		  params = new FrameLayout.LayoutParams(-2, -2);
		} else {
		  params = (FrameLayout.LayoutParams) view.getLayoutParams();
		  view.clearAnimation();
		}
		barrage.textHelper.bindText(view, text, true);
		// Measured with unspecified specs so its natural text width and height drive the row
		// height and the animation span.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
				View.MeasureSpec.makeMeasureSpec(0, 0));
		ViewHelper.setTranslationX(view, 0.0f);
		int textWidth = view.getMeasuredWidth();
		int rowHeight = view.getMeasuredHeight() + barrage.rowSpacing;
		int totalHeight = barrage.getMeasuredHeight();
		// Row layout: an overlay 600 high with rows 70 high (text plus rowSpacing) gives 8 rows;
		// the leftover 40 pixels are split into a 20-pixel top offset.
		int rowCount = totalHeight / rowHeight;
		barrage.rowCount = rowCount;
		int topOffset = (totalHeight - rowCount * rowHeight) / 2;
		// Fills the free-row pool with every row index only on the first barrage; after that, rows
		// return to the pool through the animator listener.
		synchronized (barrage.freeRows) {
		  if (barrage.isFirst) {
			for (int row = 0; row < rowCount; row++) {
			  barrage.freeRows.add(row);
			}
			barrage.isFirst = false;
			LogUtils.debug("BarrageView", "mIsFirst init:");
		  }
		}
		// 随机选一个空闲行
		int row;
		if (barrage.freeRows.size() > 0) {
		  synchronized (barrage.freeRows) {
			int freeCount = barrage.freeRows.size();
			// Chooses a free row at random, removing it from the pool. freeCount is read again
			// inside the lock in case the pool emptied since the check above.
			int index = (int) (freeCount * Math.random());
			if (freeCount > 0) {
			  row = barrage.freeRows.remove(index).intValue();
			} else {
			  row = -1;
			}
		  }
		} else {
		  row = -1;
		}
		// 没有空闲行时，选用最后一条弹幕飘得最靠左的行
		if (row < 0) {
		  // With no free row, the row whose tracked view has the smallest translationX is reused;
		  // that view has travelled furthest left, so the new text is least likely to overlap it.
		  synchronized (barrage.rowViews) {
			int count = barrage.rowViews.size();
			View leftmost = (TextView) barrage.rowViews.valueAt(0);
			row = 0;
			for (int k = 1; k < count; k++) {
			  View candidate = (TextView) barrage.rowViews.valueAt(k);
			  // When AnimatorProxy.NEEDS_PROXY is set, the translation is read through its proxy,
			  // because on those platforms nineoldandroids animates the proxy, not the view
			  // property.
			  boolean needsProxy = AnimatorProxy.NEEDS_PROXY;
			  float leftmostX = needsProxy ? AnimatorProxy.wrap(leftmost).getTranslationX() : leftmost.getTranslationX();
			  float candidateX = needsProxy ? AnimatorProxy.wrap(candidate).getTranslationX() : candidate.getTranslationX();
			  if (leftmostX > candidateX) {
				row = k;
				leftmost = candidate;
			  }
			}
		  }
		}
		// Counts how many barrages have used each row.
		synchronized (barrage.rowUseCounts) {
		  int used = barrage.rowUseCounts.get(row, 0) + 1;
		  barrage.rowUseCounts.put(row, used);
		}
		params.topMargin = rowHeight * row + topOffset;
		int barrageWidth = barrage.getMeasuredWidth();
		barrage.addView(view, params);
		float startX = barrageWidth;
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startX, -textWidth);
		// Longer texts move a little slower. For example, a text 200 wide in an overlay 1000 wide
		// gives sqrt(0.2)*4000, about 1788, plus 4000, so about 5788 ms.
		animator.setDuration((int) ((float) Math.sqrt(textWidth / startX) * 4000.0f) + 4000);
		barrage.animators.add(animator);
		// The row is stored as the view's tag, and the row's latest view is recorded, so the end
		// listener and the fallback row choice can find them.
		view.setTag(row);
		synchronized (barrage.rowViews) {
		  barrage.rowViews.put(row, view);
		}
		animator.addListener(new BarrageAnimatorListener(barrage, view));
		animator.start();
	  }
	};

	/**
	 * 初始化播放器和歌曲数据
	 */
	public final void initPlayerAndInfo() {
		// songSummary must be non-null, which every caller ensures beforehand.
		avatarView.setUid(songSummary.uid);
		avatarView.setName(songSummary.userName);
		titleLayout.getBackground().setAlpha(0);

		// The music controller is created before the info controller, because WorkInfoController
		// takes it as an argument. Once workInfoReady is set, a later call neither reloads nor
		// rebinds.
		if (playMusicController == null) {
			playMusicController = new PlayMusicController(this, songSummary);
		} else if (!workInfoReady) {
			playMusicController.currentSong = songSummary;
			playMusicController.reload();
		}

		if (workInfoController == null) {
			workInfoController = new WorkInfoController(this, songSummary,
					playMusicController);
		} else if (!workInfoReady) {
			workInfoController.bindSong(this, songSummary);
		}
		workInfoReady = true;
		LogUtils.info("WorkActivity", "mWorkInfoController.init1");

		// 显示唱歌效果
		TextView micTV = (TextView)findViewById(R.id.work_play_info_mic);
		TextView reverbTV = (TextView)findViewById(R.id.work_play_info_eq);
		if (songSummary.earphoneMode == 1) {
			micTV.setText(R.string.sing_with_earphone);
		}
		else {
			micTV.setText(R.string.sing_without_earphone);
		}
		// 混声模式：0=录音棚 1=KTV 2=清亮 3=剧院 其他=自定义
		int reverberationType = songSummary.reverbType;
		// A reverbType of -1 shows the theater label, the same as type 3.
		if (reverberationType != -1) {
			switch (reverberationType) {
				case 0:
					reverbTV.setText(R.string.reverber_studio);
					break;
				case 1:
					reverbTV.setText(R.string.reverber_karaoke);
					break;
				case 2:
					reverbTV.setText(R.string.reverber_limpid);
					break;
				case 3:
					reverbTV.setText(R.string.reverber_theater);
					break;
				default:
					reverbTV.setText(R.string.reverber_custom);
					break;
			}
		} else {
			reverbTV.setText(R.string.reverber_theater);
		}

		refreshChorusLayout();
	}

	/**
	 * Shows how many ratings are left and makes the rating row visible; eventData must hold the
	 * latest check-in data.
	 */
	public final void showEventCount() {
		judgeNumTv.setText(String.format(getString(R.string.event_last_count), eventData.judgeNum));
		goCommentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Request errors are ignored, so a failed check-in leaves the rating row hidden.
	 */
	@Override
	public final void onRequestError(String key, ResponseError error) {

	}

	public final void requestCheckInEvent() {
		// Hidden before every check-in request, so it shows only after a successful response
		// through showEventCount.
		goCommentLayout.setVisibility(View.GONE);
		SongSummary songInfo = songSummary;
		if (songInfo == null) {
		  return;
		}

		songDataMgr.request(null, "event.checkInEvent"
				, "cmd", "event.checkInEvent"
				, "songId", String.valueOf(songInfo.songId)
		);
	}

	/**
	 * The key packs the request parameters, and its cmd decides the handling. Only the check-in
	 * response changes state; the vote response is ignored.
	 */
	@Override
	public final void onResponse(Object data, String key) {
		HashMap<String, String> param = SongDataMgr2.parseParams(key);
		if (param != null) {
			String cmd = param.get("cmd");
			if (cmd == null || cmd.length() == 0) {
				return;
			}
			if (cmd.equals("event.checkInEvent")) {
				Response r = new Response((JSONObject) data);
				String dataJson = JSONUtil.getString("data", r.json);
				// The whole eventData object is replaced with the parsed payload, so the vote and
				// rating clicks see the new counts.
				eventData = GsonTools.gson.fromJson(dataJson, EventDataInfo.class);
				showEventCount();
			}
			else if (cmd.equals("event.voteForSong")) {
			}
		}
	}

	/**
	 * Removes any dialog with the same tag, then shows a new one if a local-song download task is
	 * found in one of the states tested below.
	 */
	public final void showLocalSongDownloadDialog() {
		FragmentManager fm = getSupportFragmentManager();

		String tag = "LocalSongDownloadDialog";
		Fragment prev = fm
				.findFragmentByTag(tag);
		if (prev != null) {
			fm.beginTransaction().remove(prev)
					.commitAllowingStateLoss();
		}

		// 是否在下载本地歌，如果是则弹出提示
		TaskManager manager = TaskManager.getInstance();
		Task task;
		// Reads the task under the manager's monitor, so it does not race with other code that
		// syncs on the same instance.
		synchronized (manager) {
			task = manager.getTask(4097);
		}
		if (task instanceof LocalSongDownloadTask) {
			LocalSongDownloadTask downloadTask = (LocalSongDownloadTask) task;
			int state = downloadTask.state;
			// && binds tighter than ||, so this reads: state 2, or state 1 with progress 200.
			if (state == 2 || state == 1 && downloadTask.progress == 200) {
				LocalSongDownloadDialog newFragment = new LocalSongDownloadDialog();
				Bundle bundle = new Bundle();
				bundle.putParcelable("SONG", downloadTask.song);
				newFragment.setArguments(bundle);
				newFragment.show(fm, tag);
			}
		}
	}

	@Override
	public final void onRestart() {
		// Restarts the photo slideshow stopped in onStop. Any pending switch message is removed
		// first, so only one switch loop runs.
		if (workInfoController != null) {
			PhotoSwitcher switcher = workInfoController.photoSwitcher;
			if (!switcher.running) {
				switcher.running = true;
				switcher.switchHandler.removeMessages(123);
				switcher.startSwitch();
			}
		}
		super.onRestart();
	}

	@Override
	public final void onStop() {
		if (songSummary != null && songSummary.video) {
			MediaController c = playMusicController;
			if (c != null) {
				DPlaybackStateExt.isPlaying(c.playbackState);
			}
		}
		// Stops the slideshow while the page is not visible; onRestart starts it again.
		if (workInfoController != null) {
			PhotoSwitcher switcher = workInfoController.photoSwitcher;
			switcher.switchHandler.removeMessages(123);
			switcher.running = false;
		}
		super.onStop();
	}

	/**
	 * Back first closes input UI: it hides the keyboard if shown, and consumes the press if the
	 * emoji panel was open. Only when no emoji panel was open does the page itself close.
	 */
	@Override
	public final void onBackPressed() {
		// 在评论正在编辑时，监听表情框是否隐藏，不然会跳出界面
		if (workInfoController != null
				&& workInfoController.inputController != null
				&& workInfoController.inputController.emojiController != null) {
			EmojiController emojiController = workInfoController.inputController.emojiController;
			if (emojiController.keyboardShowing) {
				emojiController.hideKeyboard();
			}
			if (emojiController.emojiLayout.getVisibility() == View.VISIBLE) {
				emojiController.hideEmojiLayout();
				return;
			}
		}

		super.onBackPressed();
	}

	/**
	 * Handles More dialog actions after dismissing the dialog. Most actions require login through
	 * needLogin().
	 */
	@Override
	public final void onMoreItemClick(View v, DialogFragment dialog) {
		dialog.dismissAllowingStateLoss();
		int id = v.getId();
		int judgeUserState;
		if (id == R.id.btn_more_favorite) {
			if (!LoginController.getInstance().needLogin()) {
				boolean ret = false;
				// The favorite button is disabled until the add or remove request completes, so it
				// cannot be double-submitted; the choice follows the controller's favorite flag.
				v.setEnabled(ret);
				if (workInfoController != null) {
					SongDataMgr2 mgr = workInfoController.songDataMgr;
					if (workInfoController.favorite) {
						mgr.request(null, "collect.del"
								, "cmd", "collect.del"
								, "id", String.valueOf(workInfoController.song.songId));
					} else {
						mgr.request(null, "collect.add"
								, "cmd", "collect.add"
								, "id", String.valueOf(workInfoController.song.songId));
					}
				}
			}
		} else if (id == R.id.btn_more_recommend) {
			if (!LoginController.getInstance().needLogin()) {
				if (workInfoController != null) {
					// 评委
					judgeUserState = workInfoController.judgeStatus;
					// Judge status 1 opens the judge panel if comments remain, status 2 opens it
					// in the other mode, and any other status first asks the server whether the
					// user is a judge.
					if (judgeUserState == 1) {
						if (workInfoController.judgeCommentCount <= 0) {
							// 次数上线
							StatusCodeUtils.showErrorTip(211003);
							return;
						}
						workInfoController.showJudge(true);
					} else if (judgeUserState == 2) {
						workInfoController.showJudge(false);
					} else {
						workInfoController.checkingJudge = true;
						// 未获取到，发消息
						workInfoController.songDataMgr.request(null, "judge._checkJudgeUser"
								, "cmd", "judge._checkJudgeUser"
								, "uid", String.valueOf(workInfoController.song.uid)
						);
					}
				}
			}
		} else if (id == R.id.btn_more_redpacket) {
			// 红包
			if (workInfoController != null && workInfoController.song.redWallet) {
				// An envelope with a count of 0 disables the button and shows a tip, without
				// checking login.
				if (workInfoController.song.redWalletCount == 0) { //个数为0的红包
					v.setEnabled(false);
					TipHelper.showTip(R.string.red_wallet_count_is_zero, 0);
					return;
				}
				if (!LoginController.getInstance().needLogin()) {
					// A cached start time means an earlier request is still in its cooldown, so
					// the button is disabled and a wait tip is shown. Otherwise the time is
					// recorded and the open request is sent.
					boolean ret = TextUtils
							.isEmpty(StrCacheManager
									.getInstance(workInfoController.activity)
									.get(workInfoController.getRedWalletKey()));
					v.setEnabled(ret);
					if (ret) {
						workInfoController.redWalletTime = System.currentTimeMillis();
						RedWalletView redWalletView = workInfoController.redWalletView;
						redWalletView.status = 1;
						redWalletView.setVisibility(View.VISIBLE);
						redWalletView.icon.setImageResource(R.drawable.icon_get_red_wallet_normal);
						redWalletView.text.setText(redWalletView.getContext().getString(R.string.get_red_wallet_loading));
						// 请求拆红包
						workInfoController.songDataMgr.request(null, "redpacket.openRedpacket"
								, "cmd", "redpacket.openRedpacket"
								, "songId", String.valueOf(workInfoController.song.songId));
					} else {
						TipHelper.showTip(R.string.red_wallet_get_wating, 0);
					}
				}
			}
		} else if (id == R.id.btn_more_i_want_to_sing) {
			SongSummary songSummary = this.songSummary;
			if (songSummary == null) {
			  return;
			}

			boolean isChorus = songSummary.chorus;
			long songId;
			// For chorus works, singing targets the chorus source if set, otherwise the work
			// itself; solo works target their melody. A non-positive id shows a no-melody tip.
			if (isChorus) {
				if (songSummary.chorusSourceId > 0) {
					songId = songSummary.chorusSourceId;
				} else {
					songId = songSummary.songId;
				}
			} else {
				songId = songSummary.melodyId;
			}
			if (songId <= 0) {
				TipHelper.showTip(R.string.song_no_melody, 0);
				return;
			}
			Intent intent = new Intent(WorkActivity.this, SongInfoActivity.class);
			intent.putExtra("isChorus", isChorus);
			// The id is cast to int for the extra, so ids above Integer.MAX_VALUE wrap around.
			intent.putExtra("songId", (int) songId);
			startActivity(intent);
		} else if (id == R.id.btn_more_song_list) {
			if(workInfoController != null){
				Bundle bundle = new Bundle();
				bundle.putString("P_TITLE", ResUtils.getString(R.string.now_playing));
				PlayingSongListDialog dialog1 = new PlayingSongListDialog();
				dialog1.setArguments(bundle);
				dialog1.show(getSupportFragmentManager(), "PlayingSongListDialog");
			}
		} else if (id == R.id.btn_more_report) {
			if(!LoginController.getInstance().needLogin()){
				if(workInfoController != null){
					workInfoController.reportDialog = Alert.showConfirmDialog(R.string.title_tip, R.string.report_text,
							R.string.conform, new ReportConfirmListener(workInfoController),
							new ReportCancelListener(workInfoController));
				}
			}
		} else if (id == R.id.btn_more_download && songSummary != null) {
			// 仅作品相关的用户可以转成本地录音
			int localUserId = UserInfoManager.getInstance().uid;
			// Only a logged-in user with a positive uid who is the author, the chorus partner or
			// the original singer may save the work locally; everyone else gets a conditions tip.
			if (localUserId > 0
					&& (localUserId == songSummary.uid ||
					localUserId == songSummary.chorusUid ||
					localUserId == songSummary.originUid)) {
				FragmentManager fm = getSupportFragmentManager();

				String tag = "LocalSongDownloadDialog";
				Fragment prev =
				  fm.findFragmentByTag(tag);
				// An earlier download dialog is removed first, so only one is shown under this
				// tag.
				if (prev != null) {
				  fm.beginTransaction().remove(prev)
					.commitAllowingStateLoss();
				}

				LocalSongDownloadDialog downloadDialog = new LocalSongDownloadDialog();
				Bundle bundle = new Bundle();
				bundle.putParcelable("SONG", songSummary);
				downloadDialog.setArguments(bundle);
				downloadDialog.show(getSupportFragmentManager(), "LocalSongDownloadDialog");
				return;
			}
			TipHelper.showTip(R.string.download_to_local_song_condition, 1);
		}
	}
}
