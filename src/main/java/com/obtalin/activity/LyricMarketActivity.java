/*
 * Lets the user mark lyric lines for a duet by dragging or tapping on two side strips, then start
 * recording. The song arrives in the intent, its lyric file is loaded into sentences that the
 * adapter shows, and onTouch turns each gesture into flag changes through two helpers:
 * syncCutLines moves the two cut-line views, and highlightRange writes one flag over an index
 * range. The touch fields (startIndex, lastIndex, lastCutY, lastTouchY, startFlag, downRawY,
 * dragging) are set on ACTION_DOWN and read by the MOVE and UP events of the same gesture. After
 * each gesture the cut lines fade out unless a new press cancels the fade.
 */
package com.obtalin.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.obtalin.R;
import com.obtalin.adapter.SimpleTextViewAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.dialog.SongHelpDialog;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.SongInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.songlyric.LyricReader;
import com.obtalin.songlyric.LyricSentence;
import com.obtalin.util.LyricUtils;
import com.obtalin.util.PermissionUtils;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LyricMarketActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Sentence flag values: DEFAULT_MODE means neither side owns the line, MODE_LEFT is what the
     * left strip writes and MODE_RIGHT is what the right strip writes.
     */
    private static final int DEFAULT_MODE = 0; //唱和模式默认
    private static final int MODE_LEFT = 1;
    private static final int MODE_RIGHT = 2;
    public SongInfo songInfo;
    public RecyclerView recyclerView;
    public ArrayList<LyricSentence> sentences;
    public SimpleTextViewAdapter adapter;
    public String lyricPath;
    public View cutLine1;
    public View cutLine2;
    /**
     * Translation of cutLine1 at ACTION_DOWN; later touches compare against it to tell a pull down
     * from a pull up.
     */
    public float lastCutY;
    public float lastTouchY;
    public int startIndex;//手指按下对应的具体的下标位置
    public int lastIndex;
    /**
     * Stays true only while the current gesture still counts as a tap on one row; ACTION_UP and
     * ACTION_CANCEL toggle that row's flag only when it is still true.
     */
    public boolean dragging;
    public int startFlag;//唱和模式 为了判断上边选中的具体是哪个模式
    /**
     * touchSlop is the platform's scaled slop distance and downRawY the screen Y of the press, so
     * travelling at least touchSlop from the press ends the tap.
     */
    public int touchSlop;
    public float downRawY;
    public final Handler handler = new Handler();
    /**
     * Fades both cut lines to transparent over 500 ms; the set is kept in animatorSet so a new
     * press can cancel a fade that is still running.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animatorSet = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(cutLine1, "alpha", 1.0f, 0.0f);
            animator1.setDuration(500);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(cutLine2, "alpha", 1.0f, 0.0f);
            animator2.setDuration(500);
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
    };
    public AnimatorSet animatorSet;

    public LyricMarketActivity() {
        Color.argb(100, 255, 255, 255);
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_lyric_market);

        // Without the song there is nothing to show, so the screen closes at once.
        songInfo = getIntent().getParcelableExtra("info");
        if (songInfo == null) {
            finish();
            return;
        }

        // The lyric file is looked up by the song's lyric URL; a null path gives the user a tip
        // before the screen closes.
        String path = DownloadMgr.getInstance().getLyricPath(songInfo.lyricUrl);
        if (path == null) {
            TipHelper.showTip(R.string.not_find_lyric_file, 0);
            finish();
            return;
        }
        lyricPath = path;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Cut mode is the default. In it both strips take touches and only the left one also gets
        // a click listener; otherwise the strips and prompts are hidden and the covers and the
        // other avatar switch to the blue and red chorus images.
        boolean isCut = getIntent().getBooleanExtra("isCut", true);
        TextView descTextView = findViewById(R.id.tv_desc);
        if (isCut) {
            findViewById(R.id.left_flow_view).setOnTouchListener(this);
            findViewById(R.id.left_flow_view).setOnClickListener(this);
            findViewById(R.id.right_flow_view).setOnTouchListener(this);
        } else {
            findViewById(R.id.left_flow_view).setVisibility(View.GONE);
            findViewById(R.id.right_flow_view).setVisibility(View.GONE);
            descTextView.setText(R.string.sing_blue_chorus_part);
            ((ImageView) findViewById(R.id.me_cover)).setImageResource(R.drawable.avatar_cover_blue);
            ((ImageView) findViewById(R.id.other_cover)).setImageResource(R.drawable.avatar_cover_red);
            ((ImageView) findViewById(R.id.other_avatar)).setImageResource(R.drawable.default_red_avatar);
            findViewById(R.id.left_prompt).setVisibility(View.GONE);
            findViewById(R.id.right_prompt).setVisibility(View.GONE);
        }
        // The action bar is made fully transparent and its right button becomes the help entry.
        findViewById(R.id.action_bar).setBackgroundColor(0x00000000);
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText(R.string.lyric_cut);
        TextView actionMode = (TextView) findViewById(R.id.action_right);
        actionMode.setBackgroundResource(R.drawable.btn_mv_mode_drawable);
        actionMode.setText(R.string.help);
        cutLine1 = findViewById(R.id.cut_line1);
        cutLine2 = findViewById(R.id.cut_line2);
        actionMode.setOnClickListener(this);
        findViewById(R.id.start_record).setOnClickListener(this);

        AvatarView meAvatar = findViewById(R.id.me_avatar);
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        if (info != null) {
            meAvatar.loadAvatar(this, info.uid);
        }

        LyricReader reader = LyricReader.getInstance();
        // If the file cannot be loaded the screen finishes, and sentences and adapter stay null,
        // so onTouch then ignores every event because of its sentences check.
        if (!reader.load(new File(lyricPath), false)) {
            finish();
        } else {
            sentences = reader.sentences;
            if (sentences != null) {
                //添加拆分线
                if (isCut) {
                    LyricUtils.applyParts(songInfo.parts, sentences);
                } else {
                    // Outside cut mode the song's chorus parts are applied when present, with the
                    // plain parts as the fallback.
                    String chorusParts = songInfo.chorusParts;
                    if (chorusParts != null) {
                        LyricUtils.applyChorusParts(chorusParts, sentences, false);
                    } else {
                        LyricUtils.applyParts(songInfo.parts, sentences);
                    }
                }

                // The adapter gets half the screen width from the display metrics, a reference to
                // this activity and the cut-mode switch; it is also kept in the field so touches
                // can call updateRange on it.
                SimpleTextViewAdapter adapter = new SimpleTextViewAdapter(0);
                adapter.items = sentences;
                adapter.inflater = LayoutInflater.from(this);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                adapter.halfWidth = metrics.widthPixels / 2.0f;
                adapter.activity = this;
                adapter.cutMode = isCut;
                recyclerView.setLayoutManager(new LinearLayoutManagerEx(this));
                recyclerView.setAdapter(adapter);
                this.adapter = adapter;
            }
        }

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * @return layout position of the row under y, or 0 when there is no row
     */
    public final int syncCutLines(RecyclerView recyclerView, float y, boolean down) {
        // Only the row under y matters, so x is 0. When y falls on no row the first attached child
        // is used instead, and with no children the method returns 0, the same value as for the
        // first row.
        View childView = recyclerView.findChildViewUnder(0, y);
        if (childView == null) {
            childView = recyclerView.getChildAt(0);
        }
        if (childView == null) {
            return 0;
        }
        // On a press cutLine1 moves to the row's top, raised by cutLine2's height. That offset
        // becomes both lastCutY and lastTouchY, so the first move is compared against the press
        // point.
        if (down) {
            float translationY = childView.getTop() - cutLine2.getMeasuredHeight();
            ViewHelper.setTranslationY(cutLine1, translationY);
            lastTouchY = lastCutY = translationY;
            cutLine1.setVisibility(View.VISIBLE);
        } else {
            if (cutLine2.getVisibility() != View.VISIBLE) {
                cutLine2.setVisibility(View.VISIBLE);
            }
            float translationY;
            // Above the press line cutLine2 snaps to the row's top, and at or below it to the
            // row's bottom, so the two lines bracket the rows the drag covers. Example: a press on
            // a row with top 200 and a 10 px line sets lastCutY to 190; dragging to y 400 over a
            // row spanning 380 to 460 puts cutLine2 at 450.
            if (y < lastCutY) {
                translationY = childView.getTop() - cutLine2.getMeasuredHeight();
            } else {
                translationY = childView.getBottom() - cutLine2.getMeasuredHeight();
            }
            ViewHelper.setTranslationY(cutLine2, translationY);
            lastTouchY = y;
        }
        return this.recyclerView.getChildLayoutPosition(childView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_record) {
            int permissionRes;
            // Below Android Q a different permission string resource is used than on Q and later.
            // Both the permission list and the tip text come from that one resource, and
            // LyricMarketPermissionListener receives the outcome.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissionRes = R.string.permission_record_audio;
            } else {
                permissionRes = R.string.permission_record_audio_only;
            }

            PermissionUtils.requestPermissions(this,
                    PermissionUtils.getPermissions(permissionRes, this),
                    PermissionUtils.getPermissionTips(this, permissionRes),
                    new LyricMarketPermissionListener(this));
        } else if (id == R.id.left_flow_view) {
            LogUtils.debug("LyricMarketActivity", "left_flow_view click");
        } else if (id == R.id.action_right) {
            new SongHelpDialog().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // With no lyric lines there is nothing to mark, and returning false leaves the event
        // unconsumed.
        if (sentences == null || sentences.size() <= 0) {
            return false;
        }

        boolean isLeft = v.getId() == R.id.left_flow_view;
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                // A new press stops a pending or running fade and makes both lines opaque again
                // before they move.
                handler.removeCallbacks(hideRunnable);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                ViewHelper.setAlpha(cutLine1, 1f);
                ViewHelper.setAlpha(cutLine2, 1f);
                if (isLeft) {
                    cutLine1.setBackgroundResource(R.drawable.cut_line_red);
                    cutLine2.setBackgroundResource(R.drawable.cut_line_red);
                } else {
                    cutLine1.setBackgroundResource(R.drawable.cut_line_blue);
                    cutLine2.setBackgroundResource(R.drawable.cut_line_blue);
                }
                /**
                 * 按下的具体位置
                 */
                startIndex = syncCutLines(recyclerView, event.getY(), true);
                //超出长度归为长度
                while (startIndex >= sentences.size()) {
                    // The sentences check at the top guarantees a last valid index, so this loop
                    // always ends.
                    startIndex--;
                }
                // The press row's flag is kept so that a move which changes that same row can be
                // told apart from a tap.
                startFlag = sentences.get(startIndex).flag;
                // -1 marks that no move has been handled yet in this gesture.
                lastIndex = -1;
                downRawY = event.getRawY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                /**
                 * 获取到当前点对应的具体位置
                 */
                int curIndex = syncCutLines(recyclerView, event.getY(), false);

                // Repeated events over the same row are skipped, except row 0. Because
                // syncCutLines also returns 0 when it finds no row, row 0 is always processed
                // again.
                if (curIndex == lastIndex && curIndex != 0) {
                    break;
                }

                if (lastIndex >= 0) {
                    // lastTouchY now holds the finger's y and lastCutY the press line. Below that
                    // line the drag extends or shrinks the marked range; above it highlightRange
                    // is always called as backward, so the rows between the last and current index
                    // are reset to DEFAULT_MODE.
                    if (lastTouchY > lastCutY) {
                        //pull down
                        boolean reversed = lastIndex > curIndex;
                        // When dragging down while the last row is still above the press row, the
                        // range starts from the press row instead, and it counts as backward if
                        // the finger is also above that row.
                        if (!reversed && lastIndex < startIndex) {
                            lastIndex = startIndex;
                            reversed = curIndex < startIndex;
                        }
                        highlightRange(lastIndex, curIndex, isLeft, reversed, true);
                    } else {
                        //pull up
                        highlightRange(lastIndex, curIndex, isLeft, true, false);
                    }
                } else {
                    // On the first move the rows from the press row to the current row get the
                    // strip's mode. If the finger has gone above the press row, highlightRange
                    // swaps the bounds and clears those rows instead.
                    highlightRange(startIndex, curIndex, isLeft, false, true);
                }

                if (dragging) {
                    // The tap ends as soon as the finger reaches a row below the last one; the
                    // first move and any move back up keep it going.
                    dragging = curIndex <= lastIndex || lastIndex < 0;
                    if (startIndex == curIndex && dragging) {//当前的按下的位置和拖动到的位置为同一个句子
                        LyricSentence currSentence = sentences.get(startIndex);
                        if (startFlag != currSentence.flag) {//开始按下的时候 和当前这个句子的唱法不一致的话 则算作一次滑动
                            dragging = false;
                        }
                    }
                    // Travelling at least touchSlop on screen also ends the tap, even if the row
                    // never changed.
                    if (dragging && Math.abs(event.getRawY() - downRawY) >= touchSlop) {
                        dragging = false;
                    }
                }
                lastIndex = curIndex;

                break;
            }

            case MotionEvent.ACTION_UP: {
                // handled together with ACTION_CANCEL
            }

            case MotionEvent.ACTION_CANCEL: {
                // The final position moves cutLine2 one last time, and the fade is queued 800 ms
                // later, so the lines stay visible briefly before their 500 ms fade.
                int curIndex = syncCutLines(recyclerView, event.getY(), false);
                //发一个延时的消失
                handler.postDelayed(hideRunnable, 800);

                // Ending on the row the last move already handled leaves the marks as the moves
                // set them.
                if (curIndex == lastIndex && curIndex != 0) {
                    break;
                }

                // Only a gesture that still counts as a tap toggles the row it ends on.
                if (!dragging) {
                    break;
                }

                List items = adapter.items;
                LyricSentence sentence = null;
                // The index is checked against the adapter's list, so a position outside it
                // changes nothing.
                if (items != null && curIndex >= 0 && curIndex < items.size()) {
                    sentence = (LyricSentence) items.get(curIndex);
                }
                if (sentence != null) {
                    int newFlag;
                    // Each strip toggles its own mode. A tap on a row already in the strip's mode
                    // resets it to DEFAULT_MODE, and any other flag becomes the strip's mode; for
                    // example the right strip turns a MODE_LEFT row into MODE_RIGHT and a
                    // MODE_RIGHT row into DEFAULT_MODE.
                    if (isLeft) {
                        newFlag = sentence.flag != MODE_LEFT ? MODE_LEFT : DEFAULT_MODE;
                    } else {
                        newFlag = sentence.flag != MODE_RIGHT ? MODE_RIGHT : DEFAULT_MODE;
                    }
                    if ((sentence.flag == DEFAULT_MODE)) {
                        newFlag = isLeft ? MODE_LEFT : MODE_RIGHT;
                    }

                    adapter.updateRange(curIndex, curIndex, newFlag);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Writes one flag over an inclusive index range through adapter.updateRange. Bounds given high
     * to low are swapped and always clear the rows; with flip the lower bound moves up by one, so
     * the end row itself keeps its flag. Example: start 5 and end 3 clear rows 4 to 5 with flip,
     * and rows 3 to 5 without it. Bounds in order write the strip's mode unless backward is set.
     */
    public final void highlightRange(int start, int end, boolean isLeft, boolean backward, boolean flip) {
        if (start > end) {
            int temp;
            if (flip) {
                temp = start;
                start = end + 1;
                end = temp;
            } else {
                temp = start;
                start = end;
                end = temp;
            }
            backward = true;
        }
        int newFlag;
        if (backward) {
            newFlag = DEFAULT_MODE;
        } else if (isLeft) {
            newFlag = MODE_LEFT;
        } else {
            newFlag = MODE_RIGHT;
        }
        adapter.updateRange(start, end, newFlag);
    }
}
