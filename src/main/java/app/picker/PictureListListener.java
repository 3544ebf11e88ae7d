package app.picker;

import android.content.Context;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnAlbumItemClickListener;
import com.luck.picture.lib.interfaces.OnRecyclerViewScrollListener;
import com.luck.picture.lib.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class PictureListListener implements OnRecyclerViewScrollListener, OnAlbumItemClickListener {
    public final PictureSelectorFragment fragment;

    public PictureListListener(PictureSelectorFragment pictureSelectorFragment) {
        this.fragment = pictureSelectorFragment;
    }

    /**
     * State 1 fades the date label in; state 0 fades it out over 250 ms. Both require U to be set
     * and the list to be non-empty, and other states are ignored.
     */
    @Override
    public void a(int i) {
        PictureSelectorFragment pictureSelectorFragment = this.fragment;
        if (i == 1) {
            if (pictureSelectorFragment.e.U && pictureSelectorFragment.v.b.size() > 0) {
                if (pictureSelectorFragment.o.getAlpha() == 0.0f) {
                    // alphaBy adds 1 to the current alpha. That is 0 here, so the label ends fully
                    // opaque. A label already partly visible is left alone.
                    pictureSelectorFragment.o.animate().setDuration(150L).alphaBy(1.0f).start();
                    return;
                }
                return;
            }
            return;
        }
        if (i == 0 && pictureSelectorFragment.e.U && pictureSelectorFragment.v.b.size() > 0) {
            pictureSelectorFragment.o.animate().setDuration(250L).alpha(0.0f).start();
        }
    }

    @Override
    public void b() {
        PictureSelectorFragment pictureSelectorFragment = this.fragment;
        if (pictureSelectorFragment.e.U) {
            int firstVisiblePosition = pictureSelectorFragment.j.getFirstVisiblePosition();
            // -1 means no item is visible, so the label is not updated.
            if (firstVisiblePosition != -1) {
                ArrayList<LocalMedia> arrayList = pictureSelectorFragment.v.b;
                // Items whose E is zero or negative leave the label unchanged.
                if (arrayList.size() > firstVisiblePosition && arrayList.get(firstVisiblePosition).E > 0) {
                    TextView dateView = pictureSelectorFragment.o;
                    Context context = pictureSelectorFragment.getContext();
                    // A 10-digit value like 1700000000 is read as seconds and becomes
                    // 1700000000000 ms. A 13-digit millisecond value is left as it is.
                    long time = arrayList.get(firstVisiblePosition).E;
                    // values of up to ten digits are seconds
                    if (String.valueOf(time).length() <= 10) {
                        time *= 1000L;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // Only WEEK_OF_YEAR is compared, not the year, so the same week number in a
                    // different year also shows as the current week.
                    int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    calendar.setTime(new Date(time));
                    String text;
                    if (calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek) {
                        text = context.getString(R.string.ps_current_week);
                    } else {
                        Date date = new Date(time);
                        SimpleDateFormat monthFormat = DateUtils.b;
                        // Equal strings under DateUtils.b count as the current month. Otherwise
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
