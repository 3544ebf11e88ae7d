/*
 * Lets the user choose Wi-Fi-only or any network, separately for downloading and for playback.
 * Each choice is a pair of checkboxes. onInitContent sets them from the stored Configure flags. A
 * click on a row checks its box, unchecks the partner box and writes the flag back to Configure at
 * once.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.R;

/**
 * 流量下载设置
 */
public class FlowSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Each pair always shows opposite states: download Wi-Fi against download all, and play Wi-Fi
     * against play all.
     */
    public CheckBox downloadWifiBox;
    public CheckBox downloadAllBox;
    public CheckBox playWifiBox;
    public CheckBox playAllBox;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_flow_setting);

        TextView titleBar = (TextView) findViewById(R.id.action_title);
        titleBar.setText(R.string.flow_controller);

        // Clicks are handled on the four row containers; the checkboxes are updated from code.
        findViewById(R.id.setting_download_wifi).setOnClickListener(this);
        findViewById(R.id.setting_download_all).setOnClickListener(this);
        findViewById(R.id.setting_play_wifi).setOnClickListener(this);
        findViewById(R.id.setting_play_all).setOnClickListener(this);
        downloadWifiBox = (CheckBox) findViewById(R.id.setting_download_wifi_cb);
        downloadAllBox = (CheckBox) findViewById(R.id.setting_download_all_cb);
        playWifiBox = (CheckBox) findViewById(R.id.setting_play_wifi_cb);
        playAllBox = (CheckBox) findViewById(R.id.setting_play_all_cb);

        // A true flag checks the Wi-Fi box of its pair and a false flag checks the "all networks"
        // box.
        boolean wifiDownload = Configure.getInstance().isDownloadWifiOnly();
        boolean wifiPlay = Configure.getInstance().isPlayWifiOnly();
        downloadWifiBox.setChecked(wifiDownload);
        downloadAllBox.setChecked(!wifiDownload);
        playWifiBox.setChecked(wifiPlay);
        playAllBox.setChecked(!wifiPlay);
    }

    @Override
    public void onClick(View view) {
        // Each branch changes both boxes of a pair and saves at once, so nothing needs saving on
        // exit.
        int id = view.getId();
        if (R.id.setting_download_wifi == id) {
            // wifi下载
            downloadWifiBox.setChecked(true);
            downloadAllBox.setChecked(false);
            Configure.getInstance().setDownloadWifiOnly(true);
        } else if (R.id.setting_download_all == id) {
            // 所有网络下载
            downloadWifiBox.setChecked(false);
            downloadAllBox.setChecked(true);
            Configure.getInstance().setDownloadWifiOnly(false);
        } else if (R.id.setting_play_wifi == id) {
            // wifi播放
            playWifiBox.setChecked(true);
            playAllBox.setChecked(false);
            Configure.getInstance().setPlayWifiOnly(true);
        } else if (R.id.setting_play_all == id) {
            // 所有网络播放
            playWifiBox.setChecked(false);
            playAllBox.setChecked(true);
            Configure.getInstance().setPlayWifiOnly(false);
        }
    }
}
