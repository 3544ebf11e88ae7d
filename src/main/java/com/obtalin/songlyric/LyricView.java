/*
 * Draws lyric lines around currentIndex, which is the last line whose start has been reached, or
 * -1 before the first line. updateTime advances currentIndex and fires onLrcEnd once the last
 * line's end has passed. A vertical drag moves the drawing by dragOffset. On release, the drag is
 * turned into a whole number of lines and the listener is asked to seek to that line's start.
 * colorFor dims lines that belong to neither singer role.
 */
package com.obtalin.songlyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling lyric lines, the current one highlighted. Dragging the lines (when scrolling and
 * seeking are on) asks the listener to seek to the line brought to the middle. Other lines are
 * drawn in the lyric colour.
 */
public class LyricView extends View {
    public interface OnLrcEndingListener {
        void onLrcEnd();

        /** 1 while the user drags the lines, 0 after. */
        void onStateChanged(int state);
    }

    public interface OnSeekToTimeListener {
        void onSeekToTime(int timeMs);
    }

    public List<LyricSentence> sentences = new ArrayList<>();
    public int currentIndex = -1;
    public int timeMs;
    /**
     * Keeps onLrcEnd to a single call until resetLyric clears it. Seeking back does not clear it.
     */
    public boolean ended;
    public boolean scrollEnabled = true;
    public boolean seekable = true;
    /** Lines shown on each side of the current one. */
    public int sideLines = 4;
    /**
     * The drag distance in pixels. It is positive when the finger moves down.
     */
    public float dragOffset;
    public float downY;
    public OnLrcEndingListener endingListener;
    public OnSeekToTimeListener seekListener;
    public boolean drawByWord;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float lineHeight;
    public int lyricColor = 0xFFFFFFFF;
    public boolean highlightCurrent = true;
    public int[] singerRoles;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // The row spacing is 32dp, twice the 16dp text size. It also converts drag pixels into a
        // number of lines.
        lineHeight = 32 * density;
    }

    public void setLrcEndingListener(OnLrcEndingListener listener) {
        endingListener = listener;
    }

    public void setOnSeekToTimeListener(OnSeekToTimeListener listener) {
        seekListener = listener;
    }

    public void loadLyricFile(File file, boolean keepBlank, boolean reset) {
        LyricReader reader = new LyricReader();
        // A failed load leaves an empty list, never null, so the size and index checks elsewhere
        // still work.
        sentences = reader.load(file, keepBlank) ? reader.sentences : new ArrayList<LyricSentence>();
        resetLyric();
    }

    public final void setDrawByWord(boolean drawByWord) {
        this.drawByWord = drawByWord;
    }

    public final void clear() {
        sentences = new ArrayList<>();
        resetLyric();
    }

    public final void load(File file, boolean chorus) {
        loadLyricFile(file, false, true);
    }

    /** Shows the line sung at the time (ms). */
    public final void setTime(long time) {
        updateTime((int) time);
    }

    /** Loads only the lines sung between startMs and endMs (a fragment take). */
    public void loadPartLyric(int startMs, int endMs, File file) {
        loadLyricFile(file, false, true);
        List<LyricSentence> part = new ArrayList<>();
        for (LyricSentence sentence : sentences) {
            // Keeps lines that overlap the window. With a window of 10000–20000, a line from 8000
            // to 12000 is kept and a line from 20000 to 25000 is dropped.
            if (sentence.endTime > startMs && sentence.startTime < endMs) {
                part.add(sentence);
            }
        }
        sentences = part;
    }

    public int getLyricSize() {
        return sentences.size();
    }

    /** The colour of the lines; highlight keeps the line being sung in the highlight colour. */
    public void setLyricColor(int color, boolean highlight) {
        lyricColor = color;
        highlightCurrent = highlight;
        invalidate();
    }

    /** Dims the lines of neither singer (line flags: 0 both, 1 creator, 2 partner). */
    public void setSingerRole(int role, int partnerRole) {
        singerRoles = new int[]{role, partnerRole};
        invalidate();
    }

    public List<LyricSentence> getLyricSentences() {
        return sentences;
    }

    /** Seconds before the first line. */
    public int getPreludeSeconds() {
        // Integer division truncates, so a first line at 4500 ms gives 4.
        return sentences.isEmpty() ? 0 : sentences.get(0).startTime / 1000;
    }

    /** The line being sung; "●●●" before the first one. */
    public String getCurrentLine() {
        if (sentences.isEmpty()) {
            return null;
        }
        return currentIndex < 0 ? "●●●" : sentences.get(currentIndex).text;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public void setFlingOver() {
        dragOffset = 0;
        invalidate();
    }

    public void resetLyric() {
        currentIndex = -1;
        timeMs = 0;
        ended = false;
        dragOffset = 0;
        invalidate();
    }

    public void updateTime(int timeMs) {
        this.timeMs = timeMs;
        int index = -1;
        // Scans from the first line on every call. With starts 1000, 5000 and 9000 and a time of
        // 6000, the index is 1. A time of 500 gives -1.
        while (index + 1 < sentences.size() && sentences.get(index + 1).startTime <= timeMs) {
            index++;
        }
        // The redraw and the hook run only when the line actually changes.
        if (index != currentIndex) {
            currentIndex = index;
            onLineChanged(index);
            invalidate();
        }
        if (!ended && !sentences.isEmpty() && timeMs >= sentences.get(sentences.size() - 1).endTime) {
            ended = true;
            if (endingListener != null) {
                endingListener.onLrcEnd();
            }
        }
    }

    /**
     * A hook for subclasses, empty here. It is called on every change of line, including a change
     * back to -1.
     */
    public void onLineChanged(int index) {
    }

    public int colorFor(int index) {
        if (singerRoles != null && index >= 0 && index < sentences.size()) {
            int flag = sentences.get(index).flag;
            // Lines flagged 0 are never dimmed. Other lines use half-transparent grey unless their
            // flag matches one of the two roles.
            if (flag != 0 && flag != singerRoles[0] && flag != singerRoles[1]) {
                return 0x80808080;
            }
        }
        return index == currentIndex && highlightCurrent ? 0xFFFFD54F : lyricColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so nothing can be dragged.
        if (!scrollEnabled || !seekable || sentences.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (endingListener != null) {
                    endingListener.onStateChanged(1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag down shows earlier lines. For example, 70 px with a 32 px line height
                // gives round(2.19) = 2, so the target is currentIndex − 2, clamped to the valid
                // range.
                int target = Math.max(0, Math.min(sentences.size() - 1, currentIndex - Math.round(dragOffset / lineHeight)));
                if (endingListener != null) {
                    endingListener.onStateChanged(0);
                }
                // A drag shorter than half a line does not seek. Even after a seek, currentIndex
                // changes only on the next updateTime.
                if (Math.abs(dragOffset) >= lineHeight / 2 && seekListener != null) {
                    seekListener.onSeekToTime(sentences.get(target).startTime);
                }
                dragOffset = 0;
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        int from = Math.max(0, currentIndex - sideLines);
        int to = Math.min(sentences.size() - 1, Math.max(currentIndex, 0) + sideLines);
        for (int i = from; i <= to; i++) {
            paint.setColor(colorFor(i));
            // The y value is the text baseline, moved by the current drag offset.
            canvas.drawText(sentences.get(i).text, getWidth() / 2f, middle + (i - currentIndex) * lineHeight + dragOffset, paint);
        }
    }
}
