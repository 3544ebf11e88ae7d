/*
 * Runs a song-rating screen. It asks SongDataMgr for a batch of songs of the intent's type and
 * plays them one at a time through the shared DPlayer media connection. The user may rate a song
 * only after a delay check unlocks the rating bar. onLoadSuccess stores the batch and builds the
 * EvaluatePlayer once. playSong resets the rating views, queues and starts the item, and advances
 * playIndex, while currentIndex keeps the song on screen for rating, sharing, following and
 * skipping. playNext moves on and requests a new batch when the current one is used up, and
 * EventBus results for ratings and follows update the views.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.deepvoice.dplayer.DPlayer;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.taldalio.dplayer.DMusicServiceConnection;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.obtalin.R;
import com.obtalin.component.AvatarView;
import com.obtalin.component.RatingBar;
import com.obtalin.controller.EvaluateAnimatorListener;
import com.obtalin.controller.EvaluatePlayer;
import com.obtalin.controller.PlayOneController;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.EventData;
import com.obtalin.fragments.SongShareDialogFragment;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.EvaluateInfo;
import com.obtalin.model.EvaluateList;
import com.obtalin.model.SongSummary;
import com.obtalin.util.BlurTransformation;
import com.obtalin.util.NetWorkUtil;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EvaluateSongActivity extends BaseActivity implements View.OnClickListener, PlayOneController.OnSongEndListener, SongDataMgr.OnLoadDataListener {
    /**
     * Written into player.position by each playSong, so every new song starts from this value.
     */
    public static final int DEFAULT_POSITION = 0;

    public ImageView coverBgView;
    public ImageView songCoverView;
    public AvatarView avatarView;
    public TextView songNameView, singerNameView;
    public TextView focusView;
    public TextView evaluateDescView;
    public TextView songNameOnlyView;
    public View songInfoLayout;
    public EvaluatePlayer player;
    public View loadingView;
    public RatingBar ratingBar;
    public Button nextButton;
    public TextView shareView;

    public EvaluateList evaluateList;
    /**
     * Index of the next item playSong will start. playSong increments it after each start, so
     * while a song plays it is one ahead of currentIndex.
     */
    public int playIndex = 0;
    /**
     * Index of the item now on screen, copied from playIndex inside playSong;
     * getCurrentEvaluateInfo and the share button read it.
     */
    public int currentIndex;
    /**
     * Rating-result events change the screen only while this is true; playSong and every handled
     * result set it back to false.
     */
    public boolean waitingScore = false;
    /**
     * Intent extra "type", default 1; passed to every requestSongs and skipEvaluate call.
     */
    public int songType;
    /**
     * Intent extra "mode", default 1. In mode 1 a finished song moves on by itself after 500 ms;
     * in mode 2 moving on reports a skip for the song being left.
     */
    public int evaluateMode;

    private static final int MSG_DELAY_HANDLER = 16;

    /**
     * Built with a callback and no Looper argument, so it runs on the creating thread. It handles
     * one message kind, which playSong queues 10 s after each start; the check either polls again
     * every 500 ms or unlocks rating with a short shake.
     */
    public final Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DELAY_HANDLER:
                    long curPlayTime = player.getPosition();

                    EvaluateInfo evaluateInfo = getCurrentEvaluateInfo();
                    // Polls while player.getPosition() minus startPosition divided by 1000 is
                    // under 10. Example: startPosition 30000 gives 30, so a position of 35
                    // re-posts the check and 40 unlocks rating. A null info goes straight to the
                    // unlock branch.
                    if (evaluateInfo != null && curPlayTime - evaluateInfo.startPosition / 1000 < 10) {
                        // obtainMessage only builds the message and does not queue it, so the
                        // removeMessages below clears older queued checks without touching this
                        // one, and one check stays pending.
                        Message newMsg = delayHandler.obtainMessage(MSG_DELAY_HANDLER);
                        // 先把之前的消息去掉
                        delayHandler.removeMessages(MSG_DELAY_HANDLER);
                        delayHandler.sendMessageDelayed(newMsg, 500);
                    } else {
                        ratingBar.setClickable(true);
                        evaluateDescView.setText(R.string.come_to_evaluate_song);

                        int x = Util.dp2px(EvaluateSongActivity.this, 10.0f);

                        // Shakes the bar sideways by 10 dp each way. Each pass lasts 50 ms, and
                        // four reverse repeats give five passes, about 250 ms; fillAfter false
                        // returns the bar to its place.
                        TranslateAnimation translateAnimation =
                                new TranslateAnimation(-x, x, 0, 0);
                        translateAnimation.setDuration(50);
                        translateAnimation.setRepeatMode(Animation.REVERSE);
                        translateAnimation.setRepeatCount(4);
                        translateAnimation.setFillAfter(false);
                        ratingBar.startAnimation(translateAnimation);
                    }

                    break;
                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, and that method
            // has no override here.
            return false;
        }
    });

    /**
     * An empty or null batch shows a non-cancelable prompt whose button closes the screen. Any
     * other batch replaces evaluateList, and playback starts again from its first item.
     */
    @Override
    public final void onLoadSuccess(int type, List res) {
        if (res == null || res.size() == 0) {
            Resources resources = getResources();
            final AlertDialog alertDialog = AlertDialog.newInstance(resources.getString(R.string.prompt),
                    resources.getString(R.string.no_evaluate_songs),
                    resources.getString(R.string.get_it), null, true);
            alertDialog.setCancelable(false);
            alertDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    EvaluateSongActivity.this.finish();
                }
            });
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(alertDialog, "evaluate_dialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity state was
            // saved, where commit would throw.
            ft.commitAllowingStateLoss();
            return;
        } else {
            // The player and its cover animation are built only for the first non-empty batch and
            // reused for later ones.
            if (player == null) {
                player = new EvaluatePlayer(this, findViewById(R.id.root));
                // 封面旋转动画
                (player.coverAnimator = ObjectAnimator.ofFloat(songCoverView, "rotation", 360.0F)).setDuration(5000L);
                ValueAnimator animator = player.coverAnimator;
                // -1 is ValueAnimator.INFINITE, so the cover keeps turning one full turn every 5 s
                // until the animator is stopped.
                animator.setRepeatCount(-1);
                animator.setInterpolator(new EvaluateAnimatorListener());
                player.loadingView = loadingView;
            }
            // The batch must be an EvaluateList; the fields canShareBeforeListen and
            // start-position data come from it.
            evaluateList = (EvaluateList) res;
            if (evaluateList.canShareBeforeListen) {
                shareView.setVisibility(View.VISIBLE);
            }
            // Resetting here makes playSong set currentIndex to 0 and playIndex to 1 for the new
            // batch.
            playIndex = 0;
            playSong(evaluateList.get(0));
        }
    }

    @Override
    public final void onLoadFailed(String errMsg) {
        // Every error sends a new request for the same song type, 3 s later while the screen is
        // open, so a device that is offline does not ask again and again at once.
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    SongDataMgr.getInstance().requestSongs(songType);
                }
            }
        }, 3000);
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {

        // Each view lookup below expects this layout; the action bar background is cleared so the
        // blurred cover shows behind it.
        setContentView(R.layout.activity_evaluate_song);
        findViewById(R.id.action_bar).setBackground(null);
        ((TextView) findViewById(R.id.action_title)).setText(R.string.i_want_to_a_rater);

        songType = getIntent().getIntExtra("type", 1);
        evaluateMode = getIntent().getIntExtra("mode", 1);

        // The action bar's right text becomes the share button. It starts hidden and is shown
        // after a successful rating, or right after loading when the list allows sharing before
        // listening.
        TextView shareView = (TextView) findViewById(R.id.action_right);
        shareView.setVisibility(View.VISIBLE);
        shareView.setText(R.string.share);
        shareView.setOnClickListener(this);
        this.shareView = shareView;
        this.shareView.setVisibility(View.GONE);

        coverBgView = (ImageView) findViewById(R.id.cover_bg);
        songCoverView = (ImageView) findViewById(R.id.song_cover_iv);
        avatarView = (AvatarView) findViewById(R.id.avatar);
        songNameView = (TextView) findViewById(R.id.song_name);
        singerNameView = (TextView) findViewById(R.id.singer_name);
        focusView = (TextView) findViewById(R.id.focus);
        loadingView = findViewById(R.id.loading_pb);
        songNameOnlyView = (TextView) findViewById(R.id.song_name_only);
        songInfoLayout = findViewById(R.id.song_info_layout);
        nextButton = (Button) findViewById(R.id.next);
        evaluateDescView = (TextView) findViewById(R.id.evaluate_desc);

        nextButton.setOnClickListener(this);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        // Rating stays off until delayHandler's check unlocks it for each song.
        ratingBar.setClickable(false);
        ratingBar.setOnRatingChangeListener(new EvaluateRatingListener(this));

        // The listener is added before the first request, and onPreDestroy removes it with the
        // same key, 4068.
        SongDataMgr.getInstance().addListener(this, 4068);
        SongDataMgr.getInstance().requestSongs(songType);
        loadingView.setVisibility(View.VISIBLE);

        // Registration lets both onEventMainThread methods receive rating and follow results;
        // onPreDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        SongDataMgr.getInstance().removeListener(4068);
        EventBus.getDefault().unregister(this);

        // Clearing the pending check keeps the handler from touching the rating bar after
        // teardown.
        delayHandler.removeMessages(MSG_DELAY_HANDLER);

        // player stays null when no non-empty batch ever arrived.
        if(player != null) player.release();
    }

    @Override
    public final void onSongEnd(int songId) {
        int loopInterval = 500;
        // Only mode 1 moves on by itself; in other modes the song stays until the user taps next.
        if(evaluateMode == 1) {
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            }, loopInterval);
        }
    }

    /**
     * Returns the item at currentIndex, or null before any batch has loaded or when currentIndex
     * is past the end of the list.
     */
    public final EvaluateInfo getCurrentEvaluateInfo() {
        if(evaluateList != null && evaluateList.size() > currentIndex) {
            return evaluateList.get(currentIndex);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.next) {
            // The description still holds the star_limit text set by playSong until the delay
            // check replaces it. So this comparison tells whether rating is unlocked, and before
            // that the next button only shows a tip.
            String eval = evaluateDescView.getText().toString();
            if (getString(R.string.star_limit).equals(eval)) {
                TipHelper.showTip(R.string.skip_less_than_ten_s, Toast.LENGTH_SHORT);
            } else {
                playNext();
            }

        } else if (id == R.id.focus) {
            EvaluateInfo evaluateInfo = getCurrentEvaluateInfo();

            if(evaluateInfo != null) {
                SongDataMgr.getInstance().follow(evaluateInfo.songSummary.uid);
            }

        } else if (id == R.id.action_right) {
            // Sharing needs a loaded list and a valid currentIndex; the share dialog gets that
            // item's summary under "SONG_INFO".
            if (evaluateList != null && currentIndex < evaluateList.size()) {
                SongSummary summary = evaluateList.get(currentIndex).songSummary;
                Bundle bundle = new Bundle();
                bundle.putParcelable("SONG_INFO", summary);
                SongShareDialogFragment songShare = new SongShareDialogFragment();
                songShare.setArguments(bundle);

                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(songShare, "shareFragment");
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Handles rating results, type 1054. The ContentValues carry "flag", and either "score" on
     * success or "code" on failure. Both branches act only while waitingScore is set, so a late
     * result for an earlier song is ignored once playSong has cleared the flag.
     */
    public void onEventMainThread(EventData event) {
        if (event.type == 1054) {
            // 打分结果
            ContentValues values = (ContentValues) event.data;
            boolean success = values.getAsBoolean("flag");
            if (success) {
                int score = values.getAsInteger("score");
                if (waitingScore) {
                    waitingScore = false;

                    // A successful rating reveals the full song info, shows the score through
                    // many_people_evaluate and allows sharing.
                    songInfoLayout.setVisibility(View.VISIBLE);
                    songNameOnlyView.setVisibility(View.GONE);
                    evaluateDescView.setText(getString(R.string.many_people_evaluate, score));
                    shareView.setVisibility(View.VISIBLE);
                }
            } else {
                int errCode = values.getAsInteger("code");
                if (waitingScore) {
                    waitingScore = false;

                    // A failed rating unlocks the bar again so the user can retry, and the
                    // description returns to the invitation text.
                    ratingBar.setClickable(true);
                    if (errCode == 206005) {
                        //表示等级过低
                        TipHelper.showTip(R.string.evaluate_failed_rank_small, Toast.LENGTH_SHORT);
                    } else {
                        TipHelper.showTip(R.string.evaluate_failed, Toast.LENGTH_SHORT);
                    }
                    evaluateDescView.setText(R.string.come_to_evaluate_song);
                }
            }
        }
    }

    /**
     * Plays the item at playIndex. Once playIndex reaches the end of the list it requests a new
     * batch, and onLoadSuccess restarts from index 0. In mode 2 the song being left is reported
     * first; it is read through currentIndex because playSong has not moved it yet.
     */
    public final void playNext() {
        loadingView.setVisibility(View.VISIBLE);

        if (evaluateList != null && evaluateList.size() > playIndex) {
            EvaluateInfo evaluateInfo = getCurrentEvaluateInfo();
            if (evaluateInfo != null && evaluateMode == 2) {
                SongDataMgr.getInstance().skipEvaluate(songType, 0, evaluateInfo.songSummary.songId);
            }

            playSong(evaluateList.get(playIndex));
        } else {
            SongDataMgr.getInstance().requestSongs(songType);
        }
    }

    /**
     * Hides the follow button on the signed-in user's own songs. A followed author gets a white
     * label with no click handler. Anyone else gets the blue follow style with this activity as
     * listener, which leads to the follow branch of onClick.
     */
    public final void updateFocusButton(EvaluateInfo evDataInfo) {
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        if (evDataInfo.songSummary.uid == userInfoManager.uid) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setVisibility(View.VISIBLE);
            if (evDataInfo.focused) {
                focusView.setBackground(null);
                focusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.focosed_icon), null, null, null);
                focusView.setText(R.string.focused);
                focusView.setTextColor(getResources().getColor(R.color.defined_pure_white));
                focusView.setOnClickListener(null);
            } else {
                focusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.button_blue_plus_icon), null, null, null);
                focusView.setBackgroundResource(R.drawable.button_blue_bg);
                focusView.setText(R.string.attention);
                focusView.setTextColor(getResources().getColor(R.color.defined_blue));
                focusView.setOnClickListener(this);
            }
        }
    }

    public final void playSong(EvaluateInfo evDataInfo) {
        // A null item, a null summary or no network returns at once and leaves both indexes
        // unchanged, so the same item is tried again by the next playNext.
        if (evDataInfo == null || evDataInfo.songSummary == null || !NetWorkUtil.isNetworkAvailable(this)) {
            return;
        }

        SongSummary song = evDataInfo.songSummary;
        if (!evaluateList.canShareBeforeListen) {
            shareView.setVisibility(View.GONE);
        }
        // Every start locks rating, clears waitingScore and queues one delay check 10 s ahead,
        // with star_limit shown until that check runs.
        ratingBar.setClickable(false);
        waitingScore = false;

        // Removing first means a quick skip cannot leave an older timer behind that would unlock
        // rating early for the new song.
        delayHandler.removeMessages(MSG_DELAY_HANDLER);
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(MSG_DELAY_HANDLER), 10 * 1000);
        evaluateDescView.setText(R.string.star_limit);

        // 清空播放队列后从指定位置播放当前歌曲
        DMusicServiceConnection connection = DPlayer.getInstance().connection;
        connection.sendCommand("player_queue_clear", null, null);
        if (song != null) {
            MediaDescriptionCompat description = song.toMediaDescription();
            // The item is added to the queue only while connected; playFromMediaId below still
            // runs whenever transport controls are available.
            if (connection.isConnected()) {
                connection.mediaController.addQueueItem(description);
            }
        }
        long songId = song.songId;
        long startPosition = evDataInfo.startPosition;
        MediaControllerCompat.TransportControls controls = connection.getTransportControls();
        if (controls != null) {
            Bundle bundle = new Bundle();
            // The item's startPosition travels in the play extras under "seekTo".
            bundle.putLong("seekTo", startPosition);
            controls.playFromMediaId(String.valueOf(songId), bundle);
        }

        // After starting item 2, for example, currentIndex is 2 and playIndex becomes 3 at the end
        // of this method.
        currentIndex = playIndex;

        player.songEndListener = this;
        player.position = DEFAULT_POSITION;
        updateFocusButton(evDataInfo);

        ratingBar.setStar(0);

        // Clearing the background first keeps the previous song's cover from staying on screen
        // while the new blurred image loads.
        coverBgView.setImageBitmap(null);
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(20, 0.1f));
        ((RequestBuilder) getGlideRequestManager().load(evDataInfo.songSummary.coverUrl).apply(options).dontAnimate()).into(coverBgView);
        ((RequestBuilder) ((RequestBuilder) getGlideRequestManager().load(evDataInfo.songSummary.coverUrl).placeholder(R.drawable.default_song_cover)).dontAnimate()).into(songCoverView);

        singerNameView.setText(song.userName);
        songNameView.setText(song.songName);
        songNameOnlyView.setText(getResources().getString(R.string.current_song, song.songName));
        avatarView.setUid(song.uid);
        avatarView.setName(song.userName);
        avatarView.loadAvatar(this, song.uid);

        // Only the song name shows until a successful rating reveals the full info layout.
        songInfoLayout.setVisibility(View.GONE);
        songNameOnlyView.setVisibility(View.VISIBLE);
        playIndex++;
    }

    /**
     * Handles follow results, type 1039. A failure only shows a tip. On success the on-screen
     * song's author updates its button at once; otherwise the first item in the batch with that
     * uid is marked followed, so its button is right when that song plays.
     */
    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1039) {
            // 关注的结果
            ContentValues values = (ContentValues) event.data;
            boolean isSuccess = values.getAsBoolean("focus");
            if(!isSuccess) {
                TipHelper.showTip(R.string.focus_failed, Toast.LENGTH_SHORT);
                return;
            }
            int uid = values.getAsInteger("uid");
            EvaluateInfo evaluateInfo = getCurrentEvaluateInfo();
            if (evaluateInfo != null && evaluateInfo.songSummary.uid == uid) {
                evaluateInfo.focused = true;
                updateFocusButton(evaluateInfo);
                return;
            }

            // 本次播放中加载的所有歌曲
            int size = evaluateList == null ? 0 : evaluateList.size();
            for(int i = 0;i < size;i++) {
                if(evaluateList.get(i).songSummary.uid == uid) {
                    evaluateList.get(i).focused = true;
                    break;
                }
            }
        }
    }

}
