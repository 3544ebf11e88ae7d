/*
 * Finds or starts the download task for the work in the arguments and polls that task on the main
 * thread to show its state. The refresh runnable reposts itself every 300 ms until the task
 * reaches a final state, and onDestroyView stops the polling.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.model.SongSummary;
import com.obtalin.task.LocalSongDownloadTask;
import com.task.Task;
import com.task.TaskManager;

/**
 * Saves the work (SONG) to the local songs, starting the download unless one of it is under way,
 * and shows how far it has come.
 */
public class LocalSongDownloadDialog extends DialogFragment {
    public LocalSongDownloadTask task;
    public TextView message;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // States 2 and 3 end the polling; any other state shows progress, e.g. a progress of
            // 120 appears as 60.
            if (task.state == 2) {
                message.setText(R.string.local_song_download_done);
            } else if (task.state == 3) {
                message.setText(R.string.local_song_download_failed);
            } else {
                message.setText(getString(R.string.local_song_downloading, task.progress / 2));
                handler.postDelayed(this, 300);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SongSummary song = requireArguments().getParcelable("SONG");
        Task last = TaskManager.getInstance().getTask(4097);
        // A task under the same id is reused only when it is for the same song; otherwise a new
        // one is queued.
        if (last instanceof LocalSongDownloadTask && ((LocalSongDownloadTask) last).song.songId == song.songId) {
            task = (LocalSongDownloadTask) last;
        } else {
            task = new LocalSongDownloadTask(song);
            TaskManager.getInstance().addTask(task);
        }
        message = new TextView(requireActivity());
        // Run once before the dialog is built, so the text is set at once and the polling starts.
        refresh.run();
        return new android.app.AlertDialog.Builder(requireActivity()).setTitle(song.songName).setView(message)
                .setPositiveButton(R.string.ok, null).create();
    }

    @Override
    public void onDestroyView() {
        // Only the polling stops; the download task stays queued.
        handler.removeCallbacks(refresh);
        super.onDestroyView();
    }
}
