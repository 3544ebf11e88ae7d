/*
 * Shows SongInfo rows from item_song, optionally preceded by one header view at position 0 with
 * view type -1, so every item index subtracts headerCount. Tapping a row opens SongInfoActivity
 * with the song and fromType. The sing button calls onSing, which first tells playListener and
 * then either starts a download or, once the media and any lyric are local, opens the chorus parts
 * or the sing screen. Pages arrive through notifyDataChanged, and release drops the listener and
 * the rows.
 */
package com.obtalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.activity.LyricMarketActivity;
import com.obtalin.activity.SingSongActivity;
import com.obtalin.activity.SongInfoActivity;
import com.obtalin.component.ultraptr.mvc.IDataAdapter;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.DownloadInfo;
import com.obtalin.model.SongInfo;
import com.obtalin.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs with a sing button: it downloads the song's files first (showing the progress), then
 * opens the sing screen, or for a chorus the chorus parts. A row opens the song's page.
 */
public class TabSongListAdapter extends RecyclerView.Adapter<TabSongListAdapter.Holder> implements IDataAdapter<List<SongInfo>> {
    public interface PlayListener {
        void onPlay(SongInfo song);
    }

    public final Context context;
    /**
     * When set, each row's name is prefixed with its 1-based rank among the songs, not counting
     * the header.
     */
    public final boolean showRank;
    public final boolean showSing;
    public final int fromType;
    public final boolean fromEvent;
    public List<SongInfo> items = new ArrayList<>();
    public View headerView;
    public PlayListener playListener;

    public TabSongListAdapter(Context context) {
        this(context, false, true, 0, false);
    }

    public TabSongListAdapter(Context context, boolean showRank, boolean showSing, int fromType, boolean fromEvent) {
        this.context = context;
        this.showRank = showRank;
        this.showSing = showSing;
        this.fromType = fromType;
        this.fromEvent = fromEvent;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Either 0 or 1: at most one header is supported.
     */
    public int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? -1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The single headerView instance becomes the header holder's view directly, so only one
        // header holder can exist at a time.
        return new Holder(viewType == -1 ? headerView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position < headerCount()) {
            return;
        }
        // With a header, position 3 maps to items[2]; with showRank it is labelled "3. " followed
        // by the name.
        final SongInfo song = items.get(position - headerCount());
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.song_name)).setText((showRank ? (position - headerCount() + 1) + ". " : "") + song.name);
        ((TextView) row.findViewById(R.id.song_singer)).setText(song.singer);
        TextView sing = row.findViewById(R.id.btn_sing);
        DownloadInfo download = song.downloadInfo;
        // While downloadInfo.status is 1, the button shows the progress, so 42 becomes "42%"; in
        // every other case it shows the sing label.
        sing.setText(download != null && download.status == 1 ? download.progress + "%" : context.getString(R.string.sing));
        sing.setVisibility(showSing ? View.VISIBLE : View.GONE);
        sing.setOnClickListener(v -> onSing(song));
        row.setOnClickListener(v -> context.startActivity(new Intent(context, SongInfoActivity.class)
                .putExtra("songInfo", song).putExtra("key_from_type", fromType)));
        // onLongClick returns false here, so a long press isn't consumed; subclasses can override
        // it.
        row.setOnLongClickListener(v -> onLongClick(song));
    }

    public boolean onLongClick(SongInfo song) {
        return false;
    }

    /** Sings a downloaded song, else downloads it. */
    public void onSing(SongInfo song) {
        if (playListener != null) {
            playListener.onPlay(song);
        }
        DownloadMgr downloads = DownloadMgr.getInstance();
        // The song is ready when its media file is local and either it has no lyric URL or that
        // lyric is local too.
        boolean here = downloads.getLocalFile(song.mediaUrl) != null
                && (song.lyricUrl == null || song.lyricUrl.isEmpty() || downloads.getLyricPath(song.lyricUrl) != null);
        if (!here) {
            // A tap while status is already 1 starts nothing new.
            if (song.downloadInfo == null || song.downloadInfo.status != 1) {
                downloads.download(song);
            }
        } else if (song.isChorus) {
            // Chorus songs go to LyricMarketActivity with isCut false, not to the sing screen.
            context.startActivity(new Intent(context, LyricMarketActivity.class).putExtra("info", song).putExtra("isCut", false));
        } else {
            IntentHelper.startSingSong(new Intent(context, SingSongActivity.class), song, 0, false, null, 0, 0);
        }
    }

    @Override
    public void notifyDataChanged(List<SongInfo> page, boolean isRefresh) {
        // A refresh empties items first; without one, the page is appended after the rows already
        // shown.
        if (isRefresh) {
            items.clear();
        }
        items.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void release() {
        // Dropping the listener stops later sing taps from reaching it, and the rows are cleared
        // and redrawn as empty.
        playListener = null;
        items.clear();
        notifyDataSetChanged();
    }
}
