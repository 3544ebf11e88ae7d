package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;

/**
 * The work page's "more" menu; each entry goes to the page's OnMoreClickListener.
 */
public class MoreInfoDialog extends DialogFragment {
    public interface OnMoreClickListener {
        void onMoreItemClick(View v, DialogFragment dialog);
    }

    public OnMoreClickListener moreClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        moreClickListener = (OnMoreClickListener) requireActivity();
        View view = View.inflate(requireActivity(), R.layout.dialog_more_info, null);
        int[] ids = {R.id.btn_more_favorite, R.id.btn_more_recommend, R.id.btn_more_redpacket,
                R.id.btn_more_i_want_to_sing, R.id.btn_more_song_list, R.id.btn_more_report, R.id.btn_more_download};
        for (int i = 0; i < ids.length; i++) {
            View item = view.findViewById(ids[i]);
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
        redPacket.setText(args.getBoolean("red_wallet_is_empty") ? getString(R.string.red_wallet_count_is_zero)
                : wait > 0 ? getString(R.string.red_wallet_wait, wait) : getString(R.string.red_wallet_open));
        return new android.app.AlertDialog.Builder(requireActivity()).setView(view).create();
    }
}
