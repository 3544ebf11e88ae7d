package app.picker;

import android.content.Context;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.R;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnRecyclerViewScrollListener;
import com.luck.picture.lib.widget.RecyclerPreloadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class PictureListListener implements OnRecyclerViewScrollListener {
    public final PictureSelectorFragment fragment;

    public PictureListListener(PictureSelectorFragment pictureSelectorFragment) {
        this.fragment = pictureSelectorFragment;
    }

    /**
     * State 1 fades the date label in; state 0 fades it out over 250 ms. Both require the time axis
     * to be shown and the list to be non-empty, and other states are ignored.
     */
    @Override
    public void onScrollStateChanged(int i) {
        PictureSelectorFragment pictureSelectorFragment = this.fragment;
        boolean timeAxis = SelectorProviders.getInstance().getSelectorConfig().isDisplayTimeAxis;
        RecyclerPreloadView recycler = pictureSelectorFragment.requireView().findViewById(R.id.recycler);
        TextView dateView = pictureSelectorFragment.requireView().findViewById(R.id.tv_current_data_time);
        int count = ((PictureImageGridAdapter) recycler.getAdapter()).getData().size();
        if (i == 1) {
            if (timeAxis && count > 0) {
                if (dateView.getAlpha() == 0.0f) {
                    // alphaBy adds 1 to the current alpha. That is 0 here, so the label ends fully
                    // opaque. A label already partly visible is left alone.
                    dateView.animate().setDuration(150L).alphaBy(1.0f).start();
                    return;
                }
                return;
            }
            return;
        }
        if (i == 0 && timeAxis && count > 0) {
            dateView.animate().setDuration(250L).alpha(0.0f).start();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        PictureSelectorFragment pictureSelectorFragment = this.fragment;
        if (SelectorProviders.getInstance().getSelectorConfig().isDisplayTimeAxis) {
            RecyclerPreloadView recycler = pictureSelectorFragment.requireView().findViewById(R.id.recycler);
            int firstVisiblePosition = recycler.getFirstVisiblePosition();
            // -1 means no item is visible, so the label is not updated.
            if (firstVisiblePosition != -1) {
                ArrayList<LocalMedia> arrayList = ((PictureImageGridAdapter) recycler.getAdapter()).getData();
                // Items whose time added is zero or negative leave the label unchanged.
                if (arrayList.size() > firstVisiblePosition && arrayList.get(firstVisiblePosition).getDateAddedTime() > 0) {
                    TextView dateView = pictureSelectorFragment.requireView().findViewById(R.id.tv_current_data_time);
                    Context context = pictureSelectorFragment.getContext();
                    // A 10-digit value like 1700000000 is read as seconds and becomes
                    // 1700000000000 ms. A 13-digit millisecond value is left as it is.
                    long time = arrayList.get(firstVisiblePosition).getDateAddedTime();
                    // values of up to ten digits are seconds
                    if (String.valueOf(time).length() <= 10) {
                        time *= 1000L;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // Both YEAR and WEEK_OF_YEAR are compared, so the same week number in a
                    // different year does not show as the current week.
                    int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    int currentYear = calendar.get(Calendar.YEAR);
                    calendar.setTime(new Date(time));
                    String text;
                    if (calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek && calendar.get(Calendar.YEAR) == currentYear) {
                        text = context.getString(R.string.ps_current_week);
                    } else {
                        Date date = new Date(time);
                        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                        // Equal year-month strings count as the current month. Otherwise
                        // that formatted string is shown.
                        text = monthFormat.format(date).equals(monthFormat.format(new Date()))
                                ? context.getString(R.string.ps_current_month) : monthFormat.format(Long.valueOf(time));
                    }
                    dateView.setText(text);
                }
            }
        }
    }
}
