/*
 * Builds an alert dialog whose message is the share text formatted from the SONG_INFO parcelable.
 * The share button hands that same text to the system chooser, the neutral button opens
 * ShareActivity with the song, and cancel only dismisses.
 */
package com.obtalin.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.activity.ShareActivity;
import com.obtalin.model.SongSummary;

/**
 * Shares a work (SONG_INFO): its title, singer and link go to the app the user picks, or the work
 * goes to the user's feed with a comment (ShareActivity).
 */
public class SongShareDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // SONG_INFO must be present, because it is dereferenced directly when the text is
        // formatted.
        final SongSummary song = requireArguments().getParcelable("SONG_INFO");
        final String text = getString(R.string.share_song_text, song.songName, song.userName, song.url);
        return new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(R.string.share)
                .setMessage(text)
                .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sending plain text through createChooser shows the app picker every time
                        // instead of a remembered default app.
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(send, getString(R.string.share)));
                    }
                })
                .setNeutralButton(R.string.share_to_feed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The whole SongSummary goes along as the "info" extra, so ShareActivity
                        // receives the parcelable and not only the text.
                        startActivity(new Intent(requireActivity(), ShareActivity.class).putExtra("info", song));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
