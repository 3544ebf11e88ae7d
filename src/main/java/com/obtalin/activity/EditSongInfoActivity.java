/*
 * Edits a song's description and, for songs whose originalSongId is 0, its name, starting from a
 * SongSummary passed in the intent. onInitContent fills the inputs, caps the description at 500
 * characters with a live count, and registers for "song.editSongDesc" replies. onClick validates
 * the inputs, disables the commit button, shows a loading dialog and sends the request with the
 * song id. The reply or error handlers match that id, then re-enable the button, dismiss the
 * dialog, and either copy the edited text into songInfo or show a failure tip. onPreDestroy
 * removes the listener and dismisses the dialog.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SongSummary;
import com.obtalin.util.Alert;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class EditSongInfoActivity extends BaseActivity implements View.OnClickListener, OnDataCallBack {

    /**
     * An originalSongId equal to this value marks a song whose name can be edited; otherwise the
     * name row stays hidden and songNameInput stays null.
     */
    public static final int DEFAULT_VALUE = 0;

    public DataResponseListener dataListener;
    public SongSummary songInfo;
    public EditText songNameInput, descInput;
    public TextView limitTipsView;
    public TextView commitView;

    public AlertDialog resultDialog;
    public AlertLoadingDialog loadingDialog;
    public ImageView logoView;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_song_info);

        TextView actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.song_edit);

        SongSummary songInfo = getIntent().getParcelableExtra("songInfo");
        this.songInfo = songInfo;
        // Without a song there is nothing to edit, so the activity finishes; the listener below is
        // still registered in both cases.
        if (songInfo == null) {
            finish();
        } else {
            if (this.songInfo.originalSongId == DEFAULT_VALUE) {
                findViewById(R.id.ll_song_name).setVisibility(View.VISIBLE);
                EditText songNameInput = (EditText) findViewById(R.id.et_song_name);
                songNameInput.setText(this.songInfo.songName);
                this.songNameInput = songNameInput;
            }
            logoView = (ImageView) findViewById(R.id.iv_logo);
            EditText descInput = (EditText) findViewById(R.id.et_desc);
            descInput.setText(this.songInfo.description);
            this.descInput = descInput;
            TextView limitTipsView = (TextView) findViewById(R.id.tv_limit_tips);
            this.limitTipsView = limitTipsView;
            // Runs once here to show the starting count, because the text watcher fires only on
            // later edits.
            updateLimitTips();
            int limit = 500;
            // The filter stops input at 500 characters, the same limit updateLimitTips shows after
            // the slash.
            descInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit)});
            descInput.addTextChangedListener(new TextLengthWatcher(this, 0));

            TextView commitView = (TextView) findViewById(R.id.action_right);
            commitView.setText(R.string.commit);
            commitView.setOnClickListener(this);
            commitView.setVisibility(View.VISIBLE);
            this.commitView = commitView;

            int type = 2;
            // Cover corners are rounded by 2 dp, converted to pixels for the current screen
            // density.
            RoundedCorners t = new RoundedCorners(Util.dp2px(AppApplication.getAvalibleContext(), type));
            RequestOptions r = RequestOptions.bitmapTransform(t).placeholder(R.drawable.default_image);

            getGlideRequestManager().load(this.songInfo.coverUrl).apply(r).into(logoView);
        }

        SongDataMgr2 songDataMgr = SongDataMgr2.getInstance();
        DataFilter filter = new DataFilter("song.editSongDesc");
        this.dataListener = new DataResponseListener(this);
        songDataMgr.addListener(this.dataListener, filter);
    }

    @Override
    public final void onPreDestroy() {
        SongDataMgr2.getInstance().removeListener(this.dataListener);

        if (null != loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onDataResponse(String cmd, Object data, HashMap arg) {
        if ("song.editSongDesc".equals(cmd)) {
            // The "id" value is read back from arg; if it is missing or does not parse, songId
            // stays -1 and the reply is ignored.
            String id = (String) arg.get("id");
            long songId = -1;
            try {
                songId = Long.parseLong(id);
            } catch (Exception e) {}

            if (songId == songInfo.songId) {
                commitView.setEnabled(true);
                loadingDialog.dismissAllowingStateLoss();

                // Only a JSONObject whose "code" is 0 counts as success; a missing code defaults
                // to -1 and is a failure.
                if (data instanceof JSONObject && ((JSONObject) data).optInt("code", -1) == 0) {
                    // The stored title and description come from the fields, not the URL-encoded text sent.
                    songInfo.description = descInput.getText().toString();
                    if (songNameInput != null) {
                        songInfo.songName = songNameInput.getText().toString();
                    }
                    resultDialog = Alert.showAlert(this, getString(R.string.title_tip), getString(R.string.song_edit_success), getString(R.string.ok), new EditSongFinishClickListener(this));
                } else {
                    TipHelper.showTip(R.string.song_edit_failed, 0);
                }
            }
        }
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap arg) {
        if ("song.editSongDesc".equals(cmd)) {
            String id = (String) arg.get("id");
            long songId = -1;
            try {
                songId = Long.parseLong(id);
            } catch (Exception e) {}

            if (songId == songInfo.songId) {
                commitView.setEnabled(true);
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                TipHelper.showTip(R.string.song_edit_failed, 0);
            }
        }
    }

    /**
     * Shows the current description length over the limit, for example "120/500" after 120
     * characters.
     */
    public final void updateLimitTips() {
        int limit = 500;
        int length = descInput.getText().length();
        limitTipsView.setText(String.format("%d/%d", new Object[] { length, limit }));
    }

    @Override
    public void onClick(View v) {
        // The button is disabled at once so repeated taps cannot send duplicate requests; each
        // early return below enables it again.
        if (v.getId() == R.id.action_right) {
            v.setEnabled(false);
            String title = null;
            // title stays null for songs whose name is not editable, which makes the unchanged
            // check compare only the description.
            if (songInfo.originalSongId == DEFAULT_VALUE) {
                title = songNameInput.getText().toString();
                if (Util.isEmpty(title)) {
                    TipHelper.showTip(R.string.pls_input_song_name, 0);

                    this.commitView.setEnabled(true);
                    return;
                }
            }
            String text = descInput.getText().toString();
            if (Util.isEmpty(text)) {
                this.commitView.setEnabled(true);
                TipHelper.showTip(R.string.pls_input_song_desc, 0);
                return;
            }
            // If neither field differs from songInfo, no request is sent; for example, an
            // untouched description with the same title shows the "not changed" tip.
            if (text.equals(this.songInfo.description)
                    && (title == null || title.equals(this.songInfo.songName))) {
                this.commitView.setEnabled(true);
                TipHelper.showTip(R.string.song_edit_not_change, 0);
                return;
            }

            try {
                // The description is sent URL-encoded as UTF-8, so "a b" goes out as "a+b"; the
                // title is sent as typed.
                text = URLEncoder.encode(text, "utf-8");
            } catch (UnsupportedEncodingException e) {}
            // The dialog is added with commitAllowingStateLoss so the transaction does not throw
            // if state was already saved.
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.song_editing), true);
            loadingDialog.cancelListener = new EditSongConfirmClickListener(this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(loadingDialog, "AlertLoadingDialog");
            ft.commitAllowingStateLoss();

            SongDataMgr2 mgr = SongDataMgr2.getInstance();
            // The id goes out as a string under "id", the same key the reply and error handlers
            // read from arg to match this song.
            long songId = this.songInfo.songId;
            // The title is included only when the name was editable; otherwise the request carries
            // just the id and description.
            if (title != null) {
                mgr.request(null, "song.editSongDesc",
                        "cmd", "song.editSongDesc",
                        "id", String.valueOf(songId),
                        "desc", String.valueOf(text),
                        "title", title);
            } else {
                mgr.request(null, "song.editSongDesc",
                        "cmd", "song.editSongDesc",
                        "id", String.valueOf(songId),
                        "desc", String.valueOf(text));
            }
        }
    }
}
