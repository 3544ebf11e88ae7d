/*
 * Builds a row of day cells in code from the oldest-date and count arguments, newest first. Each
 * cell moves the host DailyRecomActivity's content pager to startIndex plus the cell's position.
 * Cells read the startIndex field when the view is built, so the owner must set it first.
 * dayContainer points at the row only while the view exists, so clearSelection does nothing
 * without a view.
 */
package com.obtalin.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obtalin.R;
import com.obtalin.activity.DailyRecomActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of up to five days, newest on the left: child j (weekday and day of month) stands for
 * content page startIndex + j, and tapping it shows that page.
 */
public class DailyTitleFragment extends BaseFragment {
    public int startIndex;
    public int endIndex;
    public OnDailyChangeListener changeListener;
    public ViewGroup dayContainer;

    /** The screen that keeps the date and content pagers in step. */
    public interface OnDailyChangeListener {
    }

    /** oldest: the group's oldest day; count: its number of days. */
    public static DailyTitleFragment newInstance(Date oldest, int count, boolean hasOlder) {
        Bundle args = new Bundle();
        args.putSerializable("date", oldest);
        args.putInt("count", count);
        DailyTitleFragment fragment = new DailyTitleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Date oldest = (Date) requireArguments().getSerializable("date");
        int count = requireArguments().getInt("count");
        LinearLayout row = new LinearLayout(getContext());
        for (int j = 0; j < count; j++) {
            // Cell j is count-1-j days after the oldest, so the newest day is on the left: with
            // count 5, cell 0 is oldest + 4 days and cell 4 is the oldest itself.
            Date day = new Date(oldest.getTime() + (count - 1 - j) * 86400000L);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // The two texts sit at fixed indexes, 0 for the weekday and 1 for the day of month;
            // setChildTextColor relies on that order.
            cell.addView(dayText(new SimpleDateFormat("EEE", Locale.getDefault()).format(day)));
            cell.addView(dayText(new SimpleDateFormat("d", Locale.getDefault()).format(day)));
            // Copied into a final local so each listener keeps its own index.
            final int contentIndex = startIndex + j;
            // The cast requires the host to be DailyRecomActivity.
            cell.setOnClickListener(v -> ((DailyRecomActivity) requireActivity()).contentPager.setCurrentItem(contentIndex));
            // Zero width with weight 1 gives every cell an equal share of the row.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        dayContainer = row;
        return row;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps clearSelection from touching the views of a destroyed row.
        dayContainer = null;
    }

    public final TextView dayText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.defined_light_black));
        return view;
    }

    /** No day of the row is marked. */
    public final void clearSelection() {
        if (dayContainer == null) {
            return;
        }
        for (int j = 0; j < dayContainer.getChildCount(); j++) {
            ViewGroup cell = (ViewGroup) dayContainer.getChildAt(j);
            // Clearing resets both the background and the two text colours to the unmarked look.
            cell.setBackgroundColor(Color.TRANSPARENT);
            setChildTextColor(cell, 0, R.color.defined_light_black);
            setChildTextColor(cell, 1, R.color.defined_light_black);
        }
    }

    public final void setChildTextColor(ViewGroup cell, int index, int colorRes) {
        ((TextView) cell.getChildAt(index)).setTextColor(ContextCompat.getColor(cell.getContext(), colorRes));
    }
}
