/*
 * Lets the user pick one of three visibility choices for a song. With a positive songId it sends
 * song.changSongShow with the chosen showType and shows a loading dialog. The dialog stays until
 * onResponse or onRequestError dismisses it. Otherwise the choice goes back to the caller in the
 * "result" extra and the activity finishes.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.TipHelper;

public class SongLimitActivity extends BaseActivity implements View.OnClickListener, SongDataMgr2.OnLoadDataListener {
    public AlertLoadingDialog loadingDialog;
    /**
     * The caller's current choice, compared with the new one so an unchanged choice sends no
     * request.
     */
    public int position;
    public int songId;
    public SongDataMgr2 dataMgr;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_song_limit);
        dataMgr = SongDataMgr2.getInstance();
        dataMgr.addListener(this, new DataFilter("song.changSongShow"));

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        songId = intent.getIntExtra("songId", 0);

        findViewById(R.id.public_layout).setOnClickListener(this);
        findViewById(R.id.friend_layout).setOnClickListener(this);
        findViewById(R.id.private_layout).setOnClickListener(this);
    }

    @Override
    public final void onPreDestroy() {
        dataMgr.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int result;
        int id = v.getId();
        // Public maps to 0, friend to 2 and private to 1; any other view falls back to 0.
        if (id == R.id.public_layout) {
            result = 0;
        } else if (id == R.id.friend_layout) {
            result = 2;
        } else if (id == R.id.private_layout) {
            result = 1;
        } else {
            result = 0;
        }
        // A songId of zero or less, including a missing one, skips the server and only returns the
        // choice to the caller.
        if (songId > 0) {
            if (result == position) {
                TipHelper.showTip(R.string.authority_not_change, Toast.LENGTH_LONG);
                return;
            }
            dataMgr.request(null, "song.changSongShow", "cmd","song.changSongShow",
                    "id", String.valueOf(songId), "showType", String.valueOf(result));
            // The dialog is created after the request is sent, and both response callbacks dismiss
            // it and clear the field.
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.change_authority_ing), true);
            getSupportFragmentManager().beginTransaction().add(loadingDialog, "changSongShow").commitAllowingStateLoss();
        } else {
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public final void onRequestError(String content, ResponseError error) {
        // On failure the activity stays open so another choice can be made.
        TipHelper.showTip(R.string.change_authority_failed, Toast.LENGTH_LONG);
        loadingDialog.dismissAllowingStateLoss();
        loadingDialog = null;
    }

    @Override
    public final void onResponse(Object data, String content) {
        // On success the activity closes without setting a result.
        TipHelper.showTip(R.string.change_authority_success, Toast.LENGTH_LONG);
        loadingDialog.dismissAllowingStateLoss();
        loadingDialog = null;
        finish();
    }
}
