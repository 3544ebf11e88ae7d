/*
 * Renders LyricSentence rows from lyric_market_item. Each bind maps the sentence's flag, through
 * two parallel arrays, to a text colour and a horizontal gravity. updateRange rewrites flags over
 * a range clamped to the list and redraws only those rows. The owner must set inflater before rows
 * are created and halfWidth before they are bound.
 */
package com.obtalin.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.activity.LyricMarketActivity;
import com.obtalin.songlyric.LyricSentence;

import java.util.List;

/**
 * Lyric lines coloured by who sings them: red on the left for the user (flag 1), blue on the
 * right for the partner (flag 2), white in the middle for both.
 */
public class SimpleTextViewAdapter extends RecyclerView.Adapter<SimpleTextViewAdapter.Holder> {
    public final int mode;
    public List<LyricSentence> items;
    public LayoutInflater inflater;
    public float halfWidth;
    public LyricMarketActivity activity;
    public boolean cutMode;

    public SimpleTextViewAdapter(int mode) {
        this.mode = mode;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.lyric_market_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LyricSentence sentence = items.get(position);
        holder.textView.setText(sentence.text);
        // Both arrays are indexed by flag: 0 is white and centred, 1 is red and left-aligned, 2 is
        // blue and right-aligned.
        int[] colors = {0xFFFFFFFF, 0xFFE53935, 0xFF1E88E5};
        int[] gravities = {Gravity.CENTER, Gravity.LEFT, Gravity.RIGHT};
        // Flags outside 0 to 2 fall back to 0, so a flag of 5 or -1 shows white and centred.
        int flag = sentence.flag >= 0 && sentence.flag < 3 ? sentence.flag : 0;
        holder.textView.setTextColor(colors[flag]);
        holder.textView.setGravity(gravities[flag] | Gravity.CENTER_VERTICAL);
        // The maximum width is twice halfWidth, truncated to whole pixels; while halfWidth is
        // still 0 the width limit is 0.
        holder.textView.setMaxWidth((int) (halfWidth * 2));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Gives the lines start..end (within the list) the flag. */
    public void updateRange(int start, int end, int flag) {
        // The range is clamped to the list and is inclusive at both ends. With 10 lines, start -2
        // and end 15 become 0 to 9 and redraw 10 rows. With an empty or null list, or with start
        // greater than end, to ends up below from, and nothing is changed or redrawn.
        int from = Math.max(0, start);
        int to = Math.min(getItemCount() - 1, end);
        for (int i = from; i <= to; i++) {
            items.get(i).flag = flag;
        }
        if (to >= from) {
            notifyItemRangeChanged(from, to - from + 1);
        }
    }
}
