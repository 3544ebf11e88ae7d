/*
 * Stacks a title over a full-height ListView whose rows are single-choice CheckedTextViews
 * supplied by CheckAdapter. The adapter holds the option texts and the single checked position.
 * setChecked changes that position and redraws the rows, while setCheckable turns every row off,
 * both in how it looks and for clicks. setChecked reads the adapter field directly, so an adapter
 * must be assigned before it is called.
 */
package com.obtalin.ktv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalin.R;

/**
 * A title over a list of options of which one is checked.
 */
public class RadioCheckedLayout extends LinearLayout {
    public final TextView titleView;
    public final ListView listView;
    public CheckAdapter adapter;

    public RadioCheckedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(context.getColor(R.color.text_dark));
        addView(titleView);
        listView = fullListView(context);
        addView(listView);
    }

    /** A list as tall as all its rows, for use inside a scrolling page. */
    public static ListView fullListView(Context context) {
        return new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Replaces the parent's height limit with AT_MOST of a huge size
                // (Integer.MAX_VALUE >> 2, which stays clear of the spec's two mode bits).
                // ListView then measures every row and reports their total height instead of a
                // scrolling window.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
    }

    public final void setChecked(int position) {
        // There is no range check: a position outside 0..count-1, such as -1, leaves every row
        // unchecked.
        adapter.checkedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The list is disabled too, because disabling a ViewGroup does not pass the state on to
        // its children, so the rows could still be tapped.
        listView.setEnabled(enabled);
    }

    public static class CheckAdapter extends BaseAdapter {
        public final Context context;
        public final String[] texts;
        public int checkedPosition;
        public boolean checkable = true;

        public CheckAdapter(Context context, String[] texts) {
            this.context = context;
            this.texts = texts;
        }

        public final void setCheckable(boolean checkable) {
            this.checkable = checkable;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public Object getItem(int position) {
            return texts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Each row's enabled state follows checkable, so when it is off, ListView ignores
            // clicks on every row.
            return checkable;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : View.inflate(context,
                    android.R.layout.simple_list_item_single_choice, null));
            view.setText(texts[position]);
            // Recycled rows are reset here, so only the row at checkedPosition is checked and a
            // moved check does not stay on an old row.
            view.setChecked(position == checkedPosition);
            view.setEnabled(checkable);
            return view;
        }
    }
}
