/*
 * Builds a dialog with a message chosen by show_type and, unless no ratings are left, a star bar
 * preset to the user's earlier star. A star change sends the rating request through SongDataMgr2
 * and registers a DataResponseListener, which the response or error callback later removes through
 * the static SingletonListenerHelper.listener. On success the hosting WorkActivity's event data is
 * updated, a ClientEvent goes out on the EventBus, and the dialog closes.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.activity.WorkActivity;
import com.obtalin.component.RatingBar;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.gson.EventDataInfo;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.SingletonListenerHelper;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Stars for a work in an event (show_type 1 rated before, 2 not yet, 3 no ratings left); a star
 * tap sends event.starForSong.
 */
public class RatingDialog extends DialogFragment implements OnDataCallBack, RatingBar.OnRatingChangeListener {
    /**
     * Read from the "data" argument in onCreateDialog; onDataResponse uses its judgeNum, so it
     * must be set before any reply arrives.
     */
    public EventDataInfo info;
    private DataResponseListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        info = args.getParcelable("data");
        int type = args.getInt("show_type");
        LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(requireActivity());
        // show_type 3 picks the no-count text, 2 the hint with judgeNum, and any other value the
        // text with myStar.
        message.setText(type == 3 ? getString(R.string.event_no_count)
                : type == 2 ? getString(R.string.event_rate_hint, info.judgeNum) : getString(R.string.event_my_star, info.myStar));
        layout.addView(message);
        if (type != 3) {
            RatingBar bar = new RatingBar(requireActivity(), null);
            bar.setStar(info.myStar);
            bar.setOnRatingChangeListener(this);
            layout.addView(bar);
        }
        return new android.app.AlertDialog.Builder(requireActivity()).setView(layout).create();
    }

    @Override
    public void onRatingChanged(int rating) {
        if (mListener != null) {
            // Drops the listener of an earlier tap, so repeated taps don't leave several listeners
            // registered for the same command.
            SongDataMgr2.getInstance().removeListener(mListener);
        }
        DataResponseListener listener = new DataResponseListener(this);
        mListener = listener;
        // Shared static slot that the response and error callbacks read to unregister this
        // listener.
        SingletonListenerHelper.listener = listener;
        SongDataMgr2.getInstance().addListener(listener, new DataFilter("event.starForSong"));
        SongDataMgr2.getInstance().request(null, "event.starForSong", "cmd", "event.starForSong",
                "songId", String.valueOf(requireArguments().getLong("songId")), "star", String.valueOf(rating));
    }

    @Override
    public void onDataResponse(String cmd, Object data, HashMap params) {
        SongDataMgr2.getInstance().removeListener(SingletonListenerHelper.listener);
        WorkActivity activity = (WorkActivity) getActivity();
        if (activity != null) {
            activity.eventData.myStar = Integer.parseInt((String) params.get("star"));
            // Counts one rating as used, starting from the dialog's copy and clamped at zero:
            // judgeNum 3 becomes 2, and 0 stays 0.
            activity.eventData.judgeNum = Math.max(0, info.judgeNum - 1);
            EventBus.getDefault().post(new ClientEvent(1064, null));
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDataError(String cmd, ResponseError error, HashMap params) {
        SongDataMgr2.getInstance().removeListener(SingletonListenerHelper.listener);
        // The dialog stays open, so the user can tap a star again.
        TipHelper.showTip(error.message, 0);
    }
}
