/*
 * Shows a song with its cover, name, singer and duration, and lets the user type a description of
 * at most 140 characters before sharing the song to the feed. The Share button calls onUpload,
 * which encodes the text and hands it to SongDataMgr. This activity is registered as SongDataMgr's
 * listener under key 4051, so the result comes back through onLoadSuccess or onLoadFailed. The
 * uploading flag blocks a repeat upload until a failure clears it; a success finishes the screen.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.picker.RecoveryTask;

import com.obtalin.R;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.ShareInfo;
import com.obtalin.model.SongSummary;
import com.obtalin.util.TimeUtil;
import com.obtalin.util.TipHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Formatter;
import java.util.List;

public class ShareActivity extends BaseActivity implements SongDataMgr.OnLoadDataListener,View.OnClickListener{
    
    public static final int DEFAULT_FLAG = 0;

    /**
     * The song being shared, read from the "info" extra; the rest of the screen assumes it is set.
     */
    public SongSummary songSummary;
    public EditText descEdit = null;
    public TextView limitTipsView = null;
    
    /**
     * Set when an upload starts and cleared only by onLoadFailed, so a request in flight cannot be
     * sent twice.
     */
    public boolean uploading;
    public View loadingView;
    public TextView timeView;
    
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        
        // Registration happens before the extra is checked, so it is also made when the screen
        // finishes at once; onPreDestroy removes it under the same key.
        SongDataMgr.getInstance().addListener(this, 4051);

        Intent intent = getIntent();
        Parcelable parcel = intent.getParcelableExtra("info");
        // A ShareInfo extra closes the screen right away. Any other value is cast to SongSummary
        // below.
        if (parcel instanceof ShareInfo) {
            finish();
            return;
        }
        songSummary = (SongSummary)parcel;
        TextView title = (TextView)findViewById(R.id.action_title);
        title.setText(R.string.share_to_feed);
        TextView right=(TextView)findViewById(R.id.action_right);
        right.setText(R.string.share);
        right.setOnClickListener(this);
        right.setVisibility(View.VISIBLE);
        
        descEdit = (EditText)findViewById(R.id.share_et_desc);
        descEdit.setHint(getString(R.string.share_song_tips, songSummary.singerNick, songSummary.songName));
        descEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        descEdit.addTextChangedListener(new ShareTextWatcher(this));
        
        limitTipsView = (TextView)findViewById(R.id.tv_limit_tips);
        
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        ((TextView)loadingView.findViewById(R.id.title)).setText(R.string.sharing);
        
        timeView = findViewById(R.id.work_song_item_time);
        timeView.setTextSize(10);
        // The duration is in seconds. Example: 3725 gives 1 h, 2 min, 5 s and is shown as
        // "1:02:05"; 185 has no hours and is shown as "03:05".
        int duration = songSummary.duration;
        Formatter formatter = TimeUtil.formatter;
        int seconds = duration % 60;
        int minutes = duration / 60 % 60;
        int hours = duration / 3600;
        // Clear the shared buffer before formatting
        TimeUtil.formatBuilder.setLength(0);
        String timeText = getString(R.string.time,
                hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString());
        if (timeText == null) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(timeText);
        }
        // Runs 100 ms later, on the UI thread, through the edit field's handler, once the layout
        // has been posted.
        descEdit.postDelayed(new RecoveryTask(this, 1), 100);
        
        findViewById(R.id.mediacontroller_progress).setVisibility(View.GONE);
        ImageView imageView = (ImageView)findViewById(R.id.work_song_item_icon);
        getGlideRequestManager().load(songSummary.coverUrl).placeholder(R.drawable.default_image).into(imageView);
        ((TextView)findViewById(R.id.work_song_item_name)).setText(songSummary.songName);
        ((TextView)findViewById(R.id.work_song_item_artist)).setText(getResources().getString(R.string.singer_name, songSummary.singerNick ));
    }
    
    @Override
    public final void onPreDestroy() {
        SongDataMgr.getInstance().removeListener(4051);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id== R.id.action_right)
            onUpload(v);
    }

    public synchronized void onUpload(View v) {
        // The loading view is shown even when the upload is already running, so repeated taps
        // leave it visible.
        loadingView.setVisibility(View.VISIBLE);
        if ( uploading ) {
            return ;
        }
        uploading = true;
        String desc = descEdit.getText().toString();
        // An empty entry falls back to the same text the field shows as its hint.
        if (songSummary != null && desc.length() == 0) {
            desc = getString(R.string.share_song_tips, songSummary.singerNick, songSummary.songName);
        }
        try {
            // The typed description, or the hint-text fallback above, is encoded alike. If
            // encoding fails, the raw text is sent.
            desc = URLEncoder.encode(desc, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            
        }
        
        if (songSummary!=null){    
            SongDataMgr.getInstance().shareToFeed(songSummary.songId,desc);
        }
        
    }

    @Override
    public final void onLoadSuccess ( int result, List data ) {
        // On success the tip is shown and the screen closes; uploading is not reset, because the
        // activity is finishing.
        TipHelper.showTip(R.string.share_success, 0);
        loadingView.setVisibility(View.GONE);
        finish();
    }

    @Override
    public final void onLoadFailed( String err ){
        loadingView.setVisibility(View.GONE);
        // Clearing the flag lets the user press Share again after a failure.
        uploading = false;
    }
}
