/*
 * Runs the recommended-song player screen: it builds the views, wires a presenter to two song data
 * managers, the event bus and the music box, and then hands the lyric view, progress bar and a
 * cover-rotation animator to a RecommendMusicController. Previous and next go straight to the
 * player's transport controls. The favorite and follow buttons send requests through the data
 * managers, and tapping the cover opens a work screen. If no music box command is selected, a
 * chooser is opened for a result, and the screen finishes if the chooser returns with still none
 * selected. setProgressVisible, updateFocusButton and setFavoriteState are the public view
 * updates.
 */
package com.obtalin.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.deepvoice.dplayer.DPlayer;

import com.http.volley.DataFilter;
import com.obtalin.AppData;
import com.obtalin.R;
import com.obtalin.component.AvatarView;
import com.obtalin.component.CircleImageView;
import com.obtalin.controller.LoginController;
import com.obtalin.controller.RecommendMusicController;
import com.obtalin.controller.SongRecommendContact;
import com.obtalin.controller.SongRecommendPresenter;
import com.obtalin.dialog.PlayingSongListDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SongSummary;
import com.obtalin.musicbox.MusicBox;
import com.obtalin.musicbox.MusicBoxActivity;
import com.obtalin.musicbox.MusicBoxCmd;
import com.obtalin.songlyric.LyricView;
import com.obtalin.util.NetWorkUtil;
import com.obtalin.util.ResUtils;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

/**
 * 推荐页
 */
public class SongRecommendActivity extends BaseActivity implements View.OnClickListener, SongRecommendContact.View, View.OnTouchListener {
    /**
     * Receives the lyric view, progress bar and rotation animator in onInitContent. It is released
     * in onPreDestroy.
     */
    public RecommendMusicController musicController;           // 音乐控制器
    public ImageView favoritesImage;
    public TextView focusButton;
    public RelativeLayout infoLayout;
    /**
     * Created and initialized in onInitContent before the views are looked up. Most click handling
     * reads the current song from it.
     */
    public SongRecommendPresenter presenter;
    public LyricView lyricView;
    public ProgressBar progressBar;
    public CircleImageView coverImage;
    /**
     * Shown on the follow button once the current song's author is followed. Its bounds are set at
     * load time, because setCompoundDrawables draws with the drawable's existing bounds.
     */
    public Drawable checkIcon;
    public TextView singerNameText;
    public TextView songNameText;
    public AvatarView avatarView;
    public ImageView blurImage;
    public Drawable plusIcon;

    /**
     * Fixed at 200 and not read by any method here.
     */
    public final int limit = 200;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_song_recommend);

        presenter = new SongRecommendPresenter();
        initPresenter(presenter);


        // Both icons get bounds equal to their intrinsic size. Without bounds,
        // setCompoundDrawables in updateFocusButton would draw them at zero size.
        plusIcon = getResources().getDrawable(R.drawable.button_blue_plus_icon);
        plusIcon.setBounds(0, 0, plusIcon.getIntrinsicWidth(), plusIcon.getIntrinsicHeight());
        checkIcon = getResources().getDrawable(R.drawable.focus_true);
        checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
        ImageView view = findViewById(R.id.img_canvas);
        // A black background at alpha 50 out of 255, about 20% opacity, dims the canvas image
        // behind the content.
        view.setBackgroundColor(Color.BLACK);
        view.getBackground().setAlpha(50);
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
        String title = getString(R.string.song_recommend_title);
        ((TextView)findViewById(R.id.action_title)).setText(title);
        TextView actionRight = (TextView)findViewById(R.id.action_right);
        actionRight.setVisibility(View.VISIBLE);
        actionRight.setText(R.string.music_box_change_songs_list);
        // Opens the music box chooser so the user can switch to another song list.
        actionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SongRecommendActivity.this, MusicBoxActivity.class);
                startActivity(intent);
            }
        });

        singerNameText = (TextView)findViewById(R.id.tv_singer_name);
        songNameText = (TextView)findViewById(R.id.tv_song_name);
        avatarView = (AvatarView)findViewById(R.id.avatar);
        coverImage = (CircleImageView)findViewById(R.id.song_cover_iv);
        blurImage = (ImageView)findViewById(R.id.img_blur);
        focusButton = (TextView)findViewById(R.id.tv_focus);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_infos);
        // The song info block starts hidden.
        infoLayout.setVisibility(View.INVISIBLE);

        // Every id here is routed to onClick. Ids missing from the layout are skipped by the null
        // check in the loop.
        int res[] = new int[]{
                R.id.img_previous,
                R.id.img_next,
                R.id.img_favorites,
                R.id.img_list,
                R.id.tv_focus,
                R.id.song_cover_iv,
        };


        lyricView = (LyricView)findViewById(R.id.lyric_view);
        // Lyrics are drawn line by line rather than word by word, in white.
        lyricView.setDrawByWord(false);
        lyricView.setLyricColor(Color.WHITE, false);

        favoritesImage = (ImageView)findViewById(R.id.img_favorites);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        for(int id : res){
            View v = (View)findViewById(id);
            if(v!=null)
                v.setOnClickListener(this);
        }
        RecommendMusicController controller = new RecommendMusicController(this, findViewById(R.id.ll_base));

        // Spins the cover from 0 to 359 degrees every 8000 ms, repeating forever at constant speed
        // through the linear interpolator. The animator is not started here; the controller owns
        // it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(coverImage, "rotation", 0f, 359f);
        controller.rotationAnimator = animator;
        animator.setDuration(8000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        // The controller gets its views before presenter.start, so it is fully wired when the
        // presenter begins.
        musicController = controller;
        musicController.lyricView = lyricView;
        musicController.progressBar = progressBar;
        presenter.start();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this already running activity restarts the presenter.
        presenter.start();
    }

    /**
     * Fills the presenter's fields and registers it in three places: with SongDataMgr2 for collect
     * add, status and delete results, with the EventBus, and as a music box listener. Teardown is
     * handed to presenter.destroy in onPreDestroy.
     */
    private void initPresenter(SongRecommendPresenter presenter) {
        presenter.callback = new SongRecommendPresenter.PresenterCallback(presenter);
        presenter.context = this;
        presenter.songDataMgr2 = SongDataMgr2.getInstance();
        DataFilter filter = new DataFilter("collect.add");
        filter.add("collect.status");
        filter.add("collect.del");
        presenter.songDataMgr2.addListener(presenter, filter);
        presenter.songDataMgr = SongDataMgr.getInstance();
        EventBus.getDefault().register(presenter);
        presenter.musicBox = MusicBox.getInstance();
        presenter.musicBox.addListener(presenter);
        // The title follows the selected music box command. With none selected, the chooser opens
        // with request code 136, which onActivityResult checks for.
        if (presenter.musicBox.currentCmd != null) setTitle(presenter.musicBox.currentCmd.title);
        if (presenter.musicBox.currentCmd == null){
            Intent intent = new Intent();
            intent.setClass(this, MusicBoxActivity.class);
            startActivityForResult(intent, 136);
        }
    }

    @Override
    public final void onPreDestroy() {
        if(musicController!=null){
            musicController.release();
        }
        if(presenter!=null){
            presenter.destroy();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the chooser with still no command selected leaves nothing to play, so the
        // screen closes.
        if (requestCode == 136 && MusicBox.getInstance().currentCmd == null) {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the title, since the command can change in the chooser opened from the action
        // bar.
        MusicBoxCmd boxCmd = MusicBox.getInstance().currentCmd;
        if (boxCmd != null) setTitle(boxCmd.title);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a presenter exists.
        if(presenter==null) return;
        int id = view.getId();
        if (id == R.id.img_list) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("P_TITLE", ResUtils.getString(R.string.now_playing));
            PlayingSongListDialog dialog = new PlayingSongListDialog();
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "PlayingSongListDialog");
        } else if (id == R.id.img_favorites) {
            Object tag = view.getTag();
            // The tag is written by setFavoriteState. A missing tag counts as not collected.
            boolean isFavorites = tag != null ? (Boolean) tag : false;
            SongDataMgr2 dataMgr = presenter.songDataMgr2;
            // Only proceeds when needLogin returns false.
            if (!LoginController.getInstance().needLogin()) {
                SongSummary summary = presenter.getCurrentSong();
                if (summary != null) {
                    // an already collected song is removed, otherwise it is added
                    String cmd = isFavorites ? "collect.del" : "collect.add";
                    dataMgr.request(null, cmd, new String[]{"cmd", cmd, "id", String.valueOf(summary.songId)});
                }
            }
        } else if (id == R.id.img_previous) {
            // Both skip buttons act only when the player connection returns transport controls.
            MediaControllerCompat.TransportControls controls = DPlayer.getInstance().connection.getTransportControls();
            if (controls != null) {
                controls.skipToPrevious();
            }
        } else if (id == R.id.img_next) {
            MediaControllerCompat.TransportControls controls = DPlayer.getInstance().connection.getTransportControls();
            if (controls != null) {
                controls.skipToNext();
            }
        } else if (id == R.id.tv_focus) {
            if (!LoginController.getInstance().needLogin()) {
                SongSummary summary = presenter.getCurrentSong();
                // Only follows. An already followed author, or a null current song, leads to no
                // request.
                if (summary == null || !summary.focused) {
                    SongSummary current = presenter.getCurrentSong();
                    if (current != null) {
                        int uid = current.uid;
                        // the current user cannot follow himself
                        if (uid == AppData.instance.tokenInfo.uid) {
                            TipHelper.showTip(R.string.server_error_205012, 0);
                        } else {
                            presenter.songDataMgr.follow(uid);
                        }
                    }
                }
            }
        } else if (id == R.id.song_cover_iv) {
            // Network availability is checked against the top activity before the work screen
            // opens.
            if (NetWorkUtil.isNetworkAvailable(ActivityManager.getInstance().getTopActivity())) {
                SongSummary summary = presenter.getCurrentSong();
                if (summary != null) {
                    Context context = presenter.context;
                    Intent intent = new Intent(context, WorkActivity.class);
                    intent.putExtra("HasMoreData", false);
                    intent.putExtra("FromType", 8);
                    DPlayer player = DPlayer.getInstance();
                    // If a different song is current, playback switches to this one within the
                    // music box list, and the song is passed as "info". If it is already playing,
                    // the intent carries no "info" extra.
                    if (!player.isCurrent(summary.songId)) {
                        player.play(presenter.musicBox.songList, summary);
                        intent.putExtra("info", summary);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }


    /**
     * Returning true marks every touch event as consumed, so a view using this listener gets no
     * further touch handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * GONE removes the bar from layout entirely, rather than just hiding it.
     */
    public final void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always re-enables the button first. Without a presenter nothing else changes. A null song
     * falls back to the unfollowed look: blue background, blue text and a plus icon.
     */
    public final void updateFocusButton() {
        focusButton.setEnabled(true);
        if (presenter != null) {
            SongSummary song = presenter.getCurrentSong();
            if (song != null ? song.focused : false) {
                focusButton.setText(getString(R.string.focused));
                focusButton.setBackground(null);
                focusButton.setTextColor(getResources().getColor(R.color.defined_pure_white));
                focusButton.setCompoundDrawables(checkIcon, null, null, null);
            } else {
                focusButton.setText(getString(R.string.attention));
                focusButton.setBackgroundResource(R.drawable.button_blue_bg);
                focusButton.setTextColor(getResources().getColor(R.color.defined_blue));
                focusButton.setCompoundDrawables(plusIcon, null, null, null);
            }
        }
    }

    /**
     * The boolean tag stored here is what onClick reads to choose between deleting and adding the
     * favorite.
     */
    public final void setFavoriteState(boolean collect) {
        favoritesImage.setEnabled(true);
        if (collect) {
            favoritesImage.setImageResource(R.drawable.collected);
            favoritesImage.setTag(true);
        } else {
            favoritesImage.setImageResource(R.drawable.menu_favorites);
            favoritesImage.setTag(false);
        }
    }
}
