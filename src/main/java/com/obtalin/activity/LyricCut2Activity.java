/*
 * Lets the user pick a run of lyric sentences and hands its time span to the sing screen. The
 * sentences fill a RecyclerView with an empty row added at each end. Two overlay handle views mark
 * the selection: startIndex is the row just before it and endIndex its last row. Touches on a
 * handle go to a GestureDetector whose onScroll moves the handles, scrolls the list when a handle
 * reaches topLimit or bottomLimit, updates the indices and recolours rows; releasing a handle
 * snaps both to row edges. The scroll listener keeps the handles in step with the content, and
 * updateCutDuration turns the selection into seconds that onClick checks before launching
 * SingSongActivity.
 */
package com.obtalin.activity;

import util.LogFormatter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;
import com.obtalin.songlyric.LyricReader;
import com.obtalin.songlyric.LyricSentence;
import com.obtalin.util.AppUtils;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.TipHelper;
import com.utils.RecyclerViewHelper;

import java.io.File;
import java.util.List;

public class LyricCut2Activity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "Lyric";
    /**
     * Value of dragSide while no handle is being dragged.
     */
    public static final int STATE_IDLE = 0;
    public static final String EXTRA_INFO = "info";

    public ItemAdapter adapter;
    public RecyclerView recyclerView;
    public View leftView, rightView;
    public TextView countView;
    /**
     * Seconds of the current selection as last computed by updateCutDuration; onClick accepts only
     * 5 to 60.
     */
    public int cutSeconds;
    public SongInfo songInfo;
    public File lyricFile;
    /**
     * Row just before the first selected one, since markRange selects rows after its lower bound;
     * 0 is the leading padding row, so row 1, the first sentence, is selected. It becomes -1 when
     * no row is under the left handle and the list is at its top.
     */
    public int startIndex = 0;
    /**
     * Last selected row; the initial 3 selects rows 1 to 3, and onInitContent lowers it for short
     * lyrics.
     */
    public int endIndex = 3;
    public TextView titleView;
    /**
     * Set while the list settles after a fling with no handle held; handle touches are ignored
     * until the list goes idle.
     */
    public boolean touchLocked;
    /**
     * True from SCROLL_STATE_DRAGGING until SCROLL_STATE_IDLE, so it stays set through a fling;
     * while set and no handle is held, the handles follow the content.
     */
    public boolean scrolling;
    /**
     * Height of row 1, measured once after the first layout and used as the smallest gap kept
     * between the handles; 0 until then.
     */
    public float itemHeight;
    /**
     * Visible row range, refreshed in onScrolled; after a handle drag only these rows are rebound.
     */
    public int visibleCount;
    public int lastVisibleIndex;
    public int firstVisibleIndex;
    /**
     * Lowest Y allowed for the right handle; set only in onScrolled, so it stays 0 until that
     * runs.
     */
    public float bottomLimit;
    /**
     * Highest Y for the left handle, centring it on the top edge of row 1; set once in
     * mLayoutListener.
     */
    public float topLimit;
    // 拖动的边：0 无，1 左，2 右
    public int dragSide;
    /**
     * Pixels the list scrolls per move event when a dragged handle is pushed past topLimit or
     * bottomLimit.
     */
    public final int scrollStep = 50;

    /**
     * Created in onInitContent; receives every handle touch event that is not a release.
     */
    public GestureDetector gestureDetector;

    /**
     * Moves the handle chosen by dragSide during a vertical drag and keeps startIndex, endIndex,
     * the row colours and the duration label in step.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener=new GestureDetector.SimpleOnGestureListener() {


        // Returning true makes the detector go on to report scroll events for this gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            return  true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Total vertical travel since the down event, not the step since the previous move;
            // positive means downward.
            int offsetY = (int) (e2.getY() - e1.getY());

            // Handle positions before this event: x1, y1 for the left handle and x0, y0 for the
            // right; the index lookups below use these old points.
            float x1, y1, x0, y0;
            x1 = leftView.getX();
            y1 = leftView.getY();
            x0 = rightView.getX();
            y0 = rightView.getY();

            // 上下滑动
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                // Left handle held.
                if (dragSide == 1) {
                    if (offsetY > 0) {
                        Log.w(TAG, "Touch Left 下滑 : " + offsetY);

                        // The left handle's bottom would cross bottomLimit: scroll the list down
                        // if it can, otherwise move or pin both handles at the bottom.
                        if (y1 + offsetY + itemHeight > bottomLimit) { // 超过底部
                            if (recyclerView.canScrollVertically(1)) {
                                recyclerView.scrollBy(0, +scrollStep);
                                // The right handle is carried along by onScrolled, so the row
                                // under its old point becomes the new end; position 0 and misses
                                // are ignored.
                                int index = findPositionAt(LyricCut2Activity.this,x0,y0);
                                if (index > 0) {
                                    endIndex = index;
                                }

                                Log.w(TAG, "Touch Left 下滑 : A " + index + "  " + bottomLimit);
                            } else {
                                // List already at its end: both handles move together while the
                                // right one stays above bottomLimit, otherwise the right one is
                                // pinned at bottomLimit and the left one a row above it.
                                if (rightView.getY() + offsetY < bottomLimit) {
                                    moveHandles(LyricCut2Activity.this, offsetY);
                                    Log.w(TAG, "Touch Left 下滑 : F1");
                                } else {
                                    rightView.setY(bottomLimit);
                                    leftView.setY(bottomLimit - itemHeight);
                                    Log.w(TAG, "Touch Left 下滑 : F2" + "    " + bottomLimit + "   Left " + (bottomLimit - itemHeight));
                                }

                            }
                        } else if (y1 + offsetY + itemHeight > y0) {

                            // The left handle would come within one row of the right one, so both
                            // move together and the end is pushed forward.
                            moveHandles(LyricCut2Activity.this, offsetY);
                            int index = findPositionAt(LyricCut2Activity.this,x0,y0);
                            if (index > 0) {
                                endIndex = index;
                            }
                            Log.w(TAG, "Touch Left 下滑 : B");

                        }  else if (leftView.getY() + offsetY > rightView.getY() - itemHeight) {
                            Log.w(TAG, "Touch Left 下滑 : E");
                        } else {
                            // Enough room: only the left handle moves and the end stays.
                            leftView.offsetTopAndBottom(offsetY);
                            Log.w(TAG, "Touch Left 下滑 : C");
                        }

                    } else {
                        Log.w(TAG, "Touch Left 上滑 : " + offsetY);
                        // The left handle would pass above topLimit: scroll the list up, or pin
                        // the handle at topLimit once the list is at its top.
                        if (y1 + offsetY < topLimit) { //超顶
                            if (recyclerView.canScrollVertically(-1)) {
                                recyclerView.scrollBy(0, -scrollStep);
                                Log.w(TAG, "Touch Left 上滑 : A ");

                            } else {
                                leftView.setY(topLimit);
                                Log.w(TAG, "Touch Left 上滑 : B ");
                            }
                        } else {
                            leftView.offsetTopAndBottom(offsetY);
                            int index = findPositionAt(LyricCut2Activity.this,x0,y0);
                            if ( index> 0) {
                                endIndex = index;
                            }
                            Log.w(TAG, "Touch Left 上滑 : C ");

                        }

                    }

                    // The row under the left handle's old point becomes startIndex. When no row is
                    // there and the list cannot scroll up, startIndex becomes -1 and markRange(-1,
                    // endIndex) also covers row 0, the blank padding row.
                    int index = findPositionAt(LyricCut2Activity.this,x1,y1);
                    if (index >= 0) {
                        adapter.markRange(index, endIndex);
                        adapter.notifyItemRangeChanged(firstVisibleIndex,visibleCount);
                        startIndex = index;
                    }else if (!recyclerView.canScrollVertically(-1)) {
                        adapter.markRange(index, endIndex);
                        adapter.notifyItemRangeChanged(firstVisibleIndex,visibleCount);
                        startIndex = index;
                    }

                    Log.w(TAG, "Touch Left StartIndex : " + startIndex + "   LastIndex " + endIndex + "  LastVisiIndex : " + lastVisibleIndex  + "  LastOffset : " + bottomLimit);

                    // 处理右边的View
                } else if (dragSide == 2) {
                    // Row under the right handle's old point; after the move it becomes endIndex
                    // if its position is above 0.
                    View v = recyclerView.findChildViewUnder(x0, y0);
                    if (offsetY > 0) {
                        Log.w(TAG,"Touch Right 下滑 : " + offsetY);

                        // 超过底部
                        if (y0 + offsetY > bottomLimit) {
                            // Right handle past bottomLimit: scroll the list on if it can,
                            // otherwise pin the handle at bottomLimit.
                            if (recyclerView.canScrollVertically(1)) {
                                recyclerView.scrollBy(0, +scrollStep);
                            } else {
                                rightView.setY(bottomLimit);
                            }
                        } else {
                            rightView.offsetTopAndBottom(offsetY);
                        }
                    } else {
                        // 超顶
                        if (y0 + offsetY - itemHeight < topLimit) {
                            // The right handle would rise within a row of topLimit: scroll up and
                            // take the start from the left handle, or at the list's top move both
                            // handles, pinning them one row apart when the left one would pass
                            // topLimit.
                            if (recyclerView.canScrollVertically(-1)) {
                                recyclerView.scrollBy(0, -scrollStep);
                                int index = findPositionAt(LyricCut2Activity.this,x1,y1);
                                if (index >= 0) {
                                    startIndex = index;
                                }
                            } else {

                                if (y1 + offsetY < topLimit) {
                                    leftView.setY(topLimit);
                                    rightView.setY(topLimit + itemHeight);
                                } else {
                                    moveHandles(LyricCut2Activity.this, offsetY);
                                    int index = findPositionAt(LyricCut2Activity.this,x1,y1);
                                    if (index >= 0) {
                                        startIndex = index;
                                    }

                                }
                            }
                        } else if (y0 + offsetY - itemHeight  < y1) {
                            // The right handle would come within a row of the left one, so it
                            // pushes the left one up and the start moves with it.
                            moveHandles(LyricCut2Activity.this, offsetY);
                            int index = findPositionAt(LyricCut2Activity.this,x1,y1);
                            if (index >= 0) {
                                startIndex = index;
                            }
                        } else {
                            // Enough room: only the right handle moves.
                            rightView.offsetTopAndBottom(offsetY);
                        }
                    }
                    // Only positions above 0 update the end, so the leading padding row never
                    // becomes the last selected row.
                    if (null != v) {
                        int index = recyclerView.getChildAdapterPosition(v);
                        if (index > 0) {
                            adapter.markRange(startIndex, index);
                            adapter.notifyItemRangeChanged(firstVisibleIndex,visibleCount);
                            endIndex = index;
                        }
                    }
                }

                // Runs for every vertical move of either handle, even when no index changed.
                updateCutDuration(LyricCut2Activity.this);
            }

            return true;
        }
    };

    /**
     * Keeps the handle views, which sit outside the rows, aligned with content that moves under
     * them, and refreshes the visible range and bottomLimit.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // No handle held: during a user scroll and the fling after it, both handles move
            // opposite to dy so they stay on the same rows.
            if (dragSide == STATE_IDLE) {
                if (scrolling) {
                    leftView.offsetTopAndBottom(-dy);
                    rightView.offsetTopAndBottom(-dy);
                }
            } else if (dragSide == 1) {
                // Left handle held and the list scrolled by onScroll: the right handle rides with
                // the content, unless scrolling down would bring it within a row of the left
                // handle.
                if (dy > 0) {
                    if (leftView.getY() + dy + itemHeight  > rightView.getY()) {

                    } else {
                        rightView.offsetTopAndBottom(-dy);
                    }
                } else {
                    rightView.offsetTopAndBottom(-dy);
                }

            } else {  // 右边的滚动
                // Right handle held: the left handle rides with the content, unless scrolling up
                // would bring the right handle within a row of it.
                if (dy > 0) {
                    leftView.offsetTopAndBottom(-dy);
                } else {
                    if ((rightView.getY() + dy - itemHeight  < leftView.getY())) {

                    } else {
                        leftView.offsetTopAndBottom(-dy);
                    }
                }
            }

            @SuppressWarnings("ConstantConditions")
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // visibleCount is the number of visible rows, so rebinds that use it cover the first
            // through the last visible row.
            visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
            firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
            lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
            View lastVisiView = layoutManager.findViewByPosition(lastVisibleIndex);
            if (null != lastVisiView) {
                // Centres the right handle on the top edge of the last visible row; with that row
                // at Y 900 and a 40 px handle, bottomLimit is 880. The height is halved in integer
                // arithmetic.
                bottomLimit = lastVisiView.getY() - rightView.getMeasuredHeight() / 2;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogFormatter.logInt(newState, "ScrollListener  onScrollStateChanged  : ","Chat");
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrolling = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
            }

            // touchLocked only changes while no handle is held, so a scroll started by a handle
            // drag never locks the handles.
            if (dragSide == STATE_IDLE) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    touchLocked = false;
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    touchLocked = true;
                }
            }
        }
    };

    /**
     * While a handle is held the list intercepts every touch and its onTouchEvent drops them, so a
     * finger on the list cannot scroll it; scrolling then comes only from scrollBy in onScroll.
     */
    public final RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return dragSide != STATE_IDLE;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };


    /**
     * Adapter position of the row under the point, in the list's coordinates, or -1 when no row is
     * there or it has no adapter position.
     */
    public static int findPositionAt(LyricCut2Activity activity,float x, float y) {
        View v = activity.recyclerView.findChildViewUnder(x, y);

        int index = -1;
        if (null != v) {
            index = activity.recyclerView.getChildAdapterPosition(v);
        }
        return index;
    }


    /**
     * Y that centres the handle on the line top; for a row at Y 200 and a 40 px handle it returns
     * 180.
     */
    public static float computeHandleTop(LyricCut2Activity activity, float top, View handle) {
        return top - handle.getMeasuredHeight() / 2;
    }

    /**
     * Ignores touches while touchLocked, records which handle is held, snaps both handles to row
     * edges on release, and passes all other events to the gesture detector.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int action = event.getAction();
            // Returning false leaves the touch unconsumed during a fling.
            if (touchLocked) {
                return false;
            }
            if (v.getId() == R.id.fl_left) {
                // Set on every event, including the down, so itemTouchListener starts intercepting
                // list touches at once.
                dragSide = 1;
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    // The row after startIndex is the first selected row; the left handle's centre
                    // goes on its top edge. The holder is null when that row is not laid out, and
                    // the handle then stays where it is.
                    int startLock = startIndex + 1;
                    RecyclerView.ViewHolder startHolder = recyclerView.findViewHolderForAdapterPosition(startLock);
                    if (startHolder != null) {
                        leftView.setY(startHolder.itemView.getY() - leftView.getMeasuredHeight() / 2);
                    }

                    // Row after the last selected one, forced at least one past startLock so one
                    // row stays selected; for startIndex 4 and endIndex 3, startLock is 5 and
                    // endLock 6, selecting row 5 only.
                    int endLock = endIndex + 1 > startLock ? endIndex + 1 : startLock + 1;
                    RecyclerView.ViewHolder endHolder = recyclerView.findViewHolderForAdapterPosition(endLock);
                    if (endHolder != null) {
                        rightView.setY(endHolder.itemView.getY() - rightView.getMeasuredHeight() / 2);
                    }

                    // Colours rows startLock to endLock - 1 and rebinds every row; startIndex and
                    // endIndex keep their values.
                    adapter.markRange(startLock - 1, endLock - 1);
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    // Back to idle, so the list takes touches again and list scrolls move both
                    // handles.
                    dragSide = 0;
                    return true;
                }
            } else {
                dragSide = 2;
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    // Right handle released: endLock follows endIndex, and startLock falls back to
                    // endIndex when the start is not above it; for startIndex 5 and endIndex 5,
                    // startLock is 5 and endLock 6, selecting row 5.
                    int endLock = endIndex + 1;
                    RecyclerView.ViewHolder endHolder = recyclerView.findViewHolderForAdapterPosition(endLock);
                    if (endHolder != null) {
                        rightView.setY(endHolder.itemView.getY() - rightView.getMeasuredHeight() / 2);
                    }

                    int startLock = startIndex + 1 < endLock ? startIndex + 1 : endIndex;
                    RecyclerView.ViewHolder startHolder = recyclerView.findViewHolderForAdapterPosition(startLock);
                    if (startHolder != null) {
                        leftView.setY(startHolder.itemView.getY() - leftView.getMeasuredHeight() / 2);
                    }

                    adapter.markRange(startLock - 1, endLock - 1);
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    dragSide = 0;

                    Log.e("Chat","--!-- Right StartX : " + startIndex + "   " + endIndex+ "   " + startLock+ "  " + endLock);
                    return true;
                }
            }
            // Down and move events feed the detector; its onDown returns true, so onScroll
            // follows.
            return gestureDetector.onTouchEvent(event);

        }
    };

    /**
     * Factor applied by moveHandles to each offset; at 1 the offset is used unchanged apart from
     * truncation to int.
     */
    public final float scale = 1.f;

    /**
     * Shifts both handles by the same amount, keeping the gap between them.
     */
    public static void moveHandles(LyricCut2Activity lyricCut2Activity, int offsetY) {
        offsetY = (int) (offsetY * lyricCut2Activity.scale);
        lyricCut2Activity.leftView.offsetTopAndBottom(offsetY);
        lyricCut2Activity.rightView.offsetTopAndBottom(offsetY);
    }

    /**
     * Converts the rows from startIndex + 1 to endIndex into whole seconds and shows them against
     * 60 in countView.
     */
    public static void updateCutDuration(LyricCut2Activity lyricCut2Activity) {
        final int startX = lyricCut2Activity.startIndex + 1;
        // When startIndex is -1, start is row 0, whose null sentence leaves seconds at 0.
        final int start = Math.max(0, startX);
        int seconds = 0;
        // A selection with endIndex below start also gives 0.
        if (lyricCut2Activity.endIndex >= start) {
            LyricSentence s = lyricCut2Activity.adapter.getSentence(start);
            // Index of the last real sentence; the end is clamped to it so the trailing padding
            // row is never read.
            final int maxIndex = lyricCut2Activity.adapter.getItemCount() - 2;
            final int end = Math.min(lyricCut2Activity.endIndex, maxIndex);
            LyricSentence e = lyricCut2Activity.adapter.getSentence(end);
            if (e != null && s != null) {
                int durationLen = e.endTime;
                int last = e.startTime * 2;
                // Only for the last sentence: when its endTime exceeds twice its startTime, the
                // startTime is subtracted; startTime 3000 and endTime 8000 give 5000.
                if (durationLen - last > 0 && end >= lyricCut2Activity.adapter.getItemCount() - 2) {
                    durationLen -= e.startTime;
                }

                long len = durationLen - s.startTime;
                len = Math.max(0, len);
                // Rounds up: a start of 12000 ms and an end of 30500 ms give 18500 ms, shown as 19
                // seconds.
                seconds = (int) Math.ceil(len / 1000.);
            }
        }
        lyricCut2Activity.countView.setText(lyricCut2Activity.getString(R.string.lyric_cut_choice,
                String.valueOf(60), String.valueOf(seconds)));
        // Stored for onClick, which refuses values above 60 or below 5; the label turns white once
        // 60 is passed.
        lyricCut2Activity.cutSeconds = seconds;
        if (seconds > 60) {
            lyricCut2Activity.countView.setTextColor(Color.WHITE);
        } else {
            lyricCut2Activity.countView.setTextColor(lyricCut2Activity.getResources().getColor(R.color.defined_light_white3));
        }
    }

    /**
     * Builds the screen from the SongInfo extra and its downloaded lyric file, finishing with a
     * tip when the path, the file or its sentences are missing, and finishing silently when the
     * extra is absent.
     */
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.act_lyric_cut);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        leftView = findViewById(R.id.fl_left);
        rightView = findViewById(R.id.fl_right);
        findViewById(R.id.start_record).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView)findViewById(R.id.action_title);

        songInfo = getIntent().getParcelableExtra(EXTRA_INFO);
        if (songInfo == null) {
            finish();
        } else {
            String lyricPath = DownloadMgr.getInstance().getLyricPath(songInfo.lyricUrl);
            if (TextUtils.isEmpty(lyricPath)) {
                TipHelper.showTip(R.string.not_find_lyric_file, 0);
                finish();
                return;
            }
            lyricFile = new File(lyricPath);
            if (!lyricFile.exists()) {
                TipHelper.showTip(R.string.not_find_lyric_file, 0);
                finish();
                return;
            }
            titleView.setText(R.string.lyric_cut_title);
            RecyclerViewHelper.setup(recyclerView);


            recyclerView.addOnScrollListener(scrollListener);
            leftView.setOnTouchListener(touchListener);
            rightView.setOnTouchListener(touchListener);

            gestureDetector = new GestureDetector(this,gestureListener);

            // A false load or an empty sentence list both fall through to the tip and finish
            // below.
            LyricReader reader = LyricReader.getInstance();
            if (reader.load(lyricFile, false)) {
                if (!AppUtils.isEmpty(reader.sentences)) {
                    // The adapter is only created when none exists yet.
                    if (adapter == null) {
                        adapter = new ItemAdapter();

                    }

                    List<LyricSentence> lyrics = reader.sentences;
                    // 首尾补空行
                    if (lyrics != null) {
                        // The null rows go into reader.sentences itself, as lyrics is the same
                        // list object; they give the first and last sentence a blank row above and
                        // below, bound as a space.
                        lyrics.add(null);
                        lyrics.add(0,null);
                    }

                    adapter.lyrics = lyrics;
                    adapter.notifyDataSetChanged();
                    // This keeps the initial end on a real sentence. With one sentence the padded
                    // size is 3, and endIndex becomes 1.
                    if (endIndex >= lyrics.size() - 1) {
                        endIndex = lyrics.size() - 2;
                    }

                    // With startIndex 0 and endIndex 3 this selects rows 1 to 3.
                    adapter.markRange(startIndex,endIndex);
                    recyclerView.setAdapter(adapter);
                    // The handles can only be placed once rows have positions, so this waits for
                    // the next layout.
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
                    recyclerView.addOnItemTouchListener(itemTouchListener);

                    // Success path; every failure reaches the tip and finish below.
                    return;
                }
            }
            TipHelper.showTip(R.string.not_find_lyric_file, 0);
            finish();
        }
    }

    /**
     * Runs once after the first layout to set topLimit and itemHeight from row 1, place both
     * handles and show the first duration.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so later layouts do not snap the handles back.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            RecyclerView.ViewHolder v0 = recyclerView.findViewHolderForAdapterPosition(1);
            // When row 1 is not laid out, topLimit and itemHeight stay 0.
            if (null != v0) {
                View itemView = v0.itemView;
                topLimit = computeHandleTop(LyricCut2Activity.this, itemView.getY(), leftView);
                leftView.setY(topLimit);
                itemHeight = itemView.getMeasuredHeight();
            }

            // Row endIndex + 1 is the first row after the selection, so the right handle's centre
            // lands on its top edge.
            RecyclerView.ViewHolder v1 = recyclerView.findViewHolderForLayoutPosition(endIndex + 1);
            if (null != v1) {
                rightView.setY(computeHandleTop(LyricCut2Activity.this, v1.itemView.getY(), rightView));
            }
            updateCutDuration(LyricCut2Activity.this);
        }
    };

    /**
     * Binds the padded sentence list and keeps which positions are selected; the activity reads
     * sentences through getSentence.
     */
    public class ItemAdapter extends RecyclerView.Adapter {
        /**
         * Selection flag per adapter position, rewritten in full by markRange.
         */
        public final SparseBooleanArray selectedSet = new SparseBooleanArray();
        public List<LyricSentence> lyrics;

        public class ItemHolder extends RecyclerView.ViewHolder {
            public final TextView textView;

            public ItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text);
                // Text starts white and centred; binding a real sentence sets its colour again.
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyric_market_item, parent, false);
            return new ItemHolder(view);
        }


        private LyricCut2Activity getActivity() {
            return LyricCut2Activity.this;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder sHolder = (ItemHolder) holder;
            TextView item = sHolder.textView;
            // Null marks a padding row, which gets a single space as text.
            final LyricSentence sentenceX = getSentence(position);
            if (sentenceX != null) {
                item.setText(sentenceX.text);
                if (selectedSet.get(position)) {
                    item.setTextColor(getActivity().getResources().getColor(R.color.defined_a91932));
                } else {
                    item.setTextColor(Color.WHITE);
                }
            } else {
                item.setText(" ");
            }
        }


        @Override
        public final int getItemCount() {
            // 0 until onInitContent sets lyrics.
            return lyrics == null ? 0 : lyrics.size();
        }

        /**
         * Returns null for padding rows or before lyrics is set; positions outside the list throw
         * IndexOutOfBoundsException from List.get.
         */
        public final LyricSentence getSentence(int position) {
            return lyrics == null ? null : lyrics.get(position);
        }

        /**
         * Selects positions strictly after from up to and including to and clears every other one;
         * markRange(0, 3) selects 1, 2 and 3, and from >= to selects nothing.
         */
        public final void markRange(int from, int to) {
            int count = getItemCount();
            for (int i = 0; i < count; ++i) {
                if (i > from && i <= to) {
                    selectedSet.put(i, true);
                } else {
                    selectedSet.put(i, false);
                }
            }
        }

    }

    /**
     * Checks the duration, turns the selection into a start and end in milliseconds clipped
     * against the neighbouring sentences, and hands them to the sing screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_record) {
            if (cutSeconds > 60) {
                TipHelper.showTip(getString(R.string.over_fragment_limit,
                        60),
                        Toast.LENGTH_LONG);
                return;
            }
            if (cutSeconds < 5) {
                TipHelper.showTip(getString(R.string.over_fragment_limit_min, String.valueOf
                        (5)), Toast.LENGTH_LONG);
                return;
            }

            // Runs only when the first selected row lies before the trailing padding row;
            // otherwise the click does nothing.
            if (startIndex + 1 < adapter.getItemCount() - 1) {
                endIndex = Math.min(endIndex, adapter.getItemCount() - 2);
                // The start is taken 500 ms before the first selected sentence and the end 2000 ms
                // after the last one.
                int start = adapter.getSentence(startIndex + 1).startTime - 500;
                int end = adapter.getSentence(endIndex).endTime + 2000;
                // A following sentence exists: the end stops 1 ms before it starts, so an end of
                // 22000 against a next start of 21000 becomes 20999.
                if (endIndex < adapter.getItemCount() - 2) {
                    int endLimit = adapter.getSentence(endIndex + 1).startTime;
                    if (end >= endLimit) {
                        end = endLimit - 1;
                    }
                } else { // 最后一句
                    // Last sentence: when the padded end reaches twice its startTime, the
                    // startTime is subtracted; startTime 3000 and endTime 5000 give 7000, then
                    // 4000.
                    int last = adapter.getSentence(endIndex).startTime * 2;
                    if (end >= last) {
                        end -= adapter.getSentence(endIndex).startTime;
                    }
                }
                int startLimit = 0;
                // startIndex holds the sentence before the selection; the start moves to 1 ms
                // after its endTime when they overlap, so 9500 against an endTime of 9800 becomes
                // 9801. For startIndex 0 that row is padding and the start is unchanged.
                if (startIndex + 1 > 0 && adapter.getSentence(startIndex) != null) {
                    startLimit = adapter.getSentence(startIndex).endTime;
                    if (start <= startLimit) {
                        start = startLimit + 1;
                    }
                }
                // The SongInfo is read again from the launching intent, and the sing screen is
                // started from whatever ActivityManager reports as the top activity.
                SongInfo songInfo = getIntent().getParcelableExtra(EXTRA_INFO);
                BaseActivity activity = (BaseActivity) ActivityManager.getInstance().getTopActivity();
                Intent intent = new Intent(activity, SingSongActivity.class);
                IntentHelper.startSingSong(intent, songInfo, 4, false, null, start, end);
                finish();
            }
        }
    }
}
