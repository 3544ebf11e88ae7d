package com.obtalin.songlyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The song's reference notes as bars, with the score of the take: each lyric line sung scores
 * the share (0-100) of its notes passed during which the sung pitch was within a semitone of the
 * note (in any octave), and the take's score is the sum of those lines. Pitch data: one note a
 * line, "startMs durationMs midiNote", from the pitch file or else pitchInfo (";" between notes).
 */
public class LyricPitchView2 extends View {
    public final ArrayList<int[]> notes = new ArrayList<>();
    public boolean[] hits = new boolean[0];
    public boolean[] judged = new boolean[0];
    public List<LyricSentence> sentences;
    public int next;
    public boolean scoring;
    public int timeMs;
    public float sungNote;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LyricPitchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPitch(String path, List<LyricSentence> sentences, String pitchInfo) {
        notes.clear();
        this.sentences = sentences;
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            if (pitchInfo != null) {
                for (String note : pitchInfo.split(";")) {
                    lines.add(note);
                }
            }
        }
        for (String line : lines) {
            String[] parts = line.trim().split("[\\s,]+");
            if (parts.length == 3) {
                try {
                    notes.add(new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
                } catch (NumberFormatException ignored) {
                }
            }
        }
        clearMarks();
        invalidate();
    }

    /** A take starts: the notes of a take before are neither judged nor hit. */
    public void startScoring() {
        scoring = true;
        clearMarks();
    }

    /** No note is judged or hit, and the next one to pass is the first. */
    public final void clearMarks() {
        hits = new boolean[notes.size()];
        judged = new boolean[notes.size()];
        next = 0;
    }

    public void stopScoring() {
        scoring = false;
    }

    /** hz100: the sung pitch in Hz * 100 at positionMs, 0 when unvoiced. */
    public void onPitch(int positionMs, int hz100) {
        sungNote = hz100 <= 0 ? 0 : (float) (69 + 12 * Math.log(hz100 / 44000.0) / Math.log(2));
        if (sungNote == 0) {
            return;
        }
        // The recorder reports the take's voice behind the music, up to after the take stopped
        // scoring: a pitch counts for the notes at its position in the take, passed or not.
        for (int i = 0; i < notes.size() && notes.get(i)[0] <= positionMs; i++) {
            int[] note = notes.get(i);
            float diff = Math.abs(sungNote - note[2]) % 12;
            if (positionMs < note[0] + note[1] && Math.min(diff, 12 - diff) <= 1) {
                hits[i] = true;
            }
        }
        invalidate();
    }

    public void updateTime(int timeMs) {
        this.timeMs = timeMs;
        while (next < notes.size() && notes.get(next)[0] + notes.get(next)[1] <= timeMs) {
            judged[next] = scoring;
            next++;
        }
        invalidate();
    }

    /** Notes jumped over are not judged. */
    public void seekTo(int timeMs) {
        this.timeMs = timeMs;
        next = 0;
        while (next < notes.size() && notes.get(next)[0] + notes.get(next)[1] <= timeMs) {
            next++;
        }
        invalidate();
    }

    public void skipSeconds(int seconds) {
        seekTo(timeMs + seconds * 1000);
    }

    /** The sum of the lines' scores; a note belongs to the last line that starts by its start. */
    public int getRecordScore() {
        int lines = sentences == null ? 0 : sentences.size();
        int[] lineJudged = new int[lines + 1];
        int[] lineHits = new int[lines + 1];
        int line = 0;
        for (int i = 0; i < notes.size(); i++) {
            while (line < lines && sentences.get(line).startTime <= notes.get(i)[0]) {
                line++;
            }
            if (judged[i]) {
                lineJudged[line]++;
                lineHits[line] += hits[i] ? 1 : 0;
            }
        }
        int score = 0;
        for (int i = 0; i <= lines; i++) {
            score += lineJudged[i] == 0 ? 0 : lineHits[i] * 100 / lineJudged[i];
        }
        return score;
    }

    public boolean isScoreValid() {
        for (boolean noteJudged : judged) {
            if (noteJudged) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float msPerPx = 6000f / Math.max(1, getWidth());
        float noteHeight = getHeight() / 24f;
        for (int i = next; i < notes.size(); i++) {
            int[] note = notes.get(i);
            float left = (note[0] - timeMs + 2000) / msPerPx;
            if (left > getWidth()) {
                break;
            }
            float top = getHeight() - (note[2] % 24) * noteHeight;
            paint.setColor(hits[i] ? 0xFF66BB6A : 0xFFBDBDBD);
            canvas.drawRect(left, top, left + note[1] / msPerPx, top + noteHeight, paint);
        }
        if (sungNote > 0) {
            paint.setColor(0xFFFFD54F);
            canvas.drawCircle(2000 / msPerPx, getHeight() - (sungNote % 24) * noteHeight, noteHeight / 2, paint);
        }
    }
}
