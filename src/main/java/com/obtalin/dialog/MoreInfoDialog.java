/*
 * Inflates the menu layout, tags seven entries with their index and gives each entry its own click
 * listener. The host activity must be both the OnMoreClickListener and a WorkActivity, or the
 * casts throw. Entry texts and the red packet's visibility come from the arguments. The edit and
 * limit entries are shown, and wired straight to their screens, only when the page's work belongs
 * to the current user.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.activity.EditSongInfoActivity;
import com.obtalin.activity.SongLimitActivity;
import com.obtalin.activity.WorkActivity;
import com.obtalin.controller.WorkInfoController;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.SongSummary;

/**
 * The work page's "more" menu; each entry goes to the page's OnMoreClickListener, but for the
 * singer's own entries (editing the work, who can listen), which open their screens.
 */
public class MoreInfoDialog extends DialogFragment {
    public interface OnMoreClickListener {
        void onMoreItemClick(View v, DialogFragment dialog);
    }

    public OnMoreClickListener moreClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Taken from the activity rather than passed in, so a recreated dialog still finds it.
        moreClickListener = (OnMoreClickListener) requireActivity();
        View view = View.inflate(requireActivity(), R.layout.dialog_more_info, null);
        int[] ids = {R.id.btn_more_favorite, R.id.btn_more_recommend, R.id.btn_more_redpacket,
                R.id.btn_more_i_want_to_sing, R.id.btn_more_song_list, R.id.btn_more_report, R.id.btn_more_download};
        for (int i = 0; i < ids.length; i++) {
            View item = view.findViewById(ids[i]);
            // The tag is the entry's index in ids, e.g. favorite 0 and download 6, so a handler
            // can tell entries apart.
            item.setTag(i);
            item.setOnClickListener(new MoreInfoClickListener(this));
        }
        ((TextView) view.findViewById(R.id.btn_more_favorite)).setText(
                args.getBoolean("IsFavorite") ? R.string.favorite_remove : R.string.favorite_add);
        ((TextView) view.findViewById(R.id.btn_more_recommend)).setText(
                getString(R.string.judge_with_count, args.getInt("JudgeCommentCount")));
        TextView redPacket = view.findViewById(R.id.btn_more_redpacket);
        redPacket.setVisibility(args.getBoolean("have_red_wallet") ? View.VISIBLE : View.GONE);
        int wait = args.getInt("count_time_red_wallet");
        // An empty packet wins over the wait; otherwise a wait of 30 shows the wait text with 30,
        // and a wait of 0 or less shows the open text.
        redPacket.setText(args.getBoolean("red_wallet_is_empty") ? getString(R.string.red_wallet_count_is_zero)
                : wait > 0 ? getString(R.string.red_wallet_wait, wait) : getString(R.string.red_wallet_open));
        // the work as the page loaded it from the server, not the queue's copy
        WorkInfoController info = ((WorkActivity) requireActivity()).workInfoController;
        final SongSummary song = info == null ? null : info.song;
        // A uid of 0 never passes, even when the current user's uid is also 0.
        if (song != null && song.uid > 0 && song.uid == UserInfoManager.getInstance().uid) {
            View edit = view.findViewById(R.id.btn_more_edit);
            edit.setVisibility(View.VISIBLE);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    // Started through the activity, so the result for request code 140 goes to the
                    // activity, not to this fragment; the dialog is dismissed first.
                    requireActivity().startActivityForResult(
                            new Intent(v.getContext(), EditSongInfoActivity.class).putExtra("songInfo", song), 140);
                }
            });
            View limit = view.findViewById(R.id.btn_more_limit);
            limit.setVisibility(View.VISIBLE);
            limit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    // The song id is narrowed to int for the extra, and the limit code goes under
                    // position.
                    startActivity(new Intent(v.getContext(), SongLimitActivity.class)
                            .putExtra("songId", (int) song.songId).putExtra("position", song.limitCode));
                }
            });
        }
        return new android.app.AlertDialog.Builder(requireActivity()).setView(view).create();
    }
}
