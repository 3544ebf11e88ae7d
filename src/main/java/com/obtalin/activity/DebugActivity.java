/*
 * Builds a debug screen that shows the device id and the app signature hash, and wires buttons and
 * toggle rows to listener classes that receive this activity. Three checkboxes start from stored
 * preferences. onInitContent registers the activity with SongDataMgr2 for the
 * "redpacket.packetOpenRecord" command and turns on debug mode in IMProtoControler. When a reply
 * for that command arrives, onDataResponse parses the red-packet result and, if packet info is
 * present, opens RedEnvelopesGetActivity from the current top activity.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.fragments.AudioSettingFragment;
import com.obtalin.im.IMProtoControler;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.gson.RedEnvelopesInfo2;
import com.obtalin.model.gson.RedEnvelopesRecordInfo;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.StatusCodeUtils;
import com.utils.GsonTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DebugActivity extends BaseActivity implements OnDataCallBack {

    /**
     * Holds the audio settings fragment from the layout; its view starts hidden and the
     * ll_setting_audio row gets a DebugPanelToggleListener.
     */
    public AudioSettingFragment audioSettingFragment = null;
    public SongDataMgr2 songDataMgr;
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug);

        TextView actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.debug_mode);

        TextView uuidView = findViewById(R.id.tv_uuid);
        uuidView.setText(AppApplication.getDeviceUid());

        TextView signInfo = findViewById(R.id.sign_info);
        signInfo.setOnLongClickListener(new ClipboardLongClickListener());

        // Only one trailing newline is removed, so "AB:CD\n" is shown as "AB:CD", while
        // "AB:CD\n\n" keeps one newline.
        String rawSignInfo = AppApplication.getAppSignHash();
        StringBuffer sb = new StringBuffer(rawSignInfo);
        if (rawSignInfo.endsWith("\n")) {
            sb.deleteCharAt(rawSignInfo.length() - 1);
        }
        signInfo.setText(sb.toString());

        ((Button) findViewById(R.id.btn_open_url)).setOnClickListener(new DebugWebViewClickListener(this));

        // The fragment is declared in the layout, so it is found by id rather than added in a
        // transaction; getView can be null, hence the check.
        audioSettingFragment = (AudioSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fg_sing_setting);
        View view = audioSettingFragment.getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_setting_audio).setOnClickListener(new DebugPanelToggleListener(this));

        CheckBox useOriginalView = findViewById(R.id.cb_use_original);
        // Each checkbox reads its preference with a default used when the key is absent: sing_mode
        // false, enable_aac true, ktv_send_statistics false.
        useOriginalView.setChecked(Configure.getInstance().preferences.getBoolean("sing_mode", false));
        findViewById(R.id.ll_use_original_mode).setOnClickListener(new OriginalSingToggleListener(this));

        CheckBox mAacView = findViewById(R.id.cb_use_aac);
        mAacView.setChecked(Configure.getInstance().preferences.getBoolean("enable_aac", true));
        findViewById(R.id.layout_use_aac).setOnClickListener(new AacToggleListener(this));

        CheckBox rttStatsView = findViewById(R.id.cb_show_rtt_statistics);
        rttStatsView.setChecked(Configure.getInstance().preferences.getBoolean("ktv_send_statistics", false));
        findViewById(R.id.ll_show_rtt_statistics).setOnClickListener(new RttStatsToggleListener(this));

        findViewById(R.id.ll_test_web_interface).setOnClickListener(new DebugTestPageListener(this));

        findViewById(R.id.btn_open_redpack).setOnClickListener(new DebugRedPacketClickListener(this));

        songDataMgr = SongDataMgr2.getInstance();
        DataFilter filter = new DataFilter("redpacket.packetOpenRecord");
        // Because of the DataFilter, replies reach onDataResponse only for the packet-open-record
        // command.
        songDataMgr.addListener(new DataResponseListener(this), filter);
        IMProtoControler.getInstance().setDebug(true);
    }

    /**
     * Starts the web page intent built by IntentHelper; needUuidWithUrl travels as the
     * ACTION_WEBVIEW_FILTER extra, and the back type is fixed at 1.
     */
    public final void openWebView(String title, String url, boolean needUuidWithUrl) {
        Intent intent = IntentHelper.webPage(title, url);
        intent.putExtra("ACTION_WEBVIEW_BACK_TYPE", 1);
        intent.putExtra("ACTION_WEBVIEW_FILTER", needUuidWithUrl);
        startActivity(intent);
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap arg) {
    }

    @Override
    public final void onDataResponse(String cmd, Object data, HashMap arg) {
        // Nothing happens for an empty command, a null payload, or a payload whose text is empty.
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("redpacket.packetOpenRecord")) {
                String rawData = null;
                if (!TextUtils.isEmpty(data == null ? null : data.toString())) {
                    Response response =  Response.parse(data);
                    if (response.isSuccess()) {
                        JSONObject resultJSONObject = response.data;
                        RedEnvelopesRecordInfo myRecord = null;
                        // optBoolean returns false when "isOpen" is missing, so myRecord stays
                        // null unless the packet is marked as opened.
                        boolean hasOpen = resultJSONObject.optBoolean("isOpen");
                        if (hasOpen) {
                            myRecord = new RedEnvelopesRecordInfo();
                            myRecord.itemId = resultJSONObject.optInt("itemId");
                            myRecord.itemQty = resultJSONObject.optInt("itemQty");
                            myRecord.itemName = resultJSONObject.optString("itemName");
                        }

                        RedEnvelopesInfo2 packetInfo = null;
                        // optString returns an empty string for a missing key, so the empty check
                        // skips parsing and packetInfo stays null.
                        rawData = resultJSONObject.optString("packetInfo");
                        if (!TextUtils.isEmpty(rawData)) {
                            packetInfo = GsonTools.gson.fromJson(rawData, RedEnvelopesInfo2.class);
                        }
                        ArrayList<RedEnvelopesRecordInfo> recordList = null;
                        rawData = resultJSONObject.optString("openRecord");
                        if (!TextUtils.isEmpty(rawData)) {
                            // A TypeToken subclass is needed because a plain class literal cannot
                            // carry the element type of an ArrayList for Gson.
                            Type _tt = new RedEnvelopesRecordTypeToken().getType();
                            recordList = GsonTools.gson.fromJson(rawData,_tt);
                        }
                        // The result page opens only when packet info was parsed; myRecord and
                        // recordList may still be null extras.
                        if (packetInfo != null) {
                            BaseActivity ba = ActivityManager.getInstance().getTopActivity();
                            Intent intent = new Intent(ba, RedEnvelopesGetActivity.class);
                            intent.putExtra("KEY_MY_RECORD", myRecord);
                            intent.putExtra("RedEnvelopesInfo", packetInfo);
                            intent.putParcelableArrayListExtra("RedEnvelopesRecordInfo", recordList);
                            ActivityManager.startActivity(intent);
                        }
                    } else {
                        // A reply that is not successful is handed to StatusCodeUtils to show its
                        // error instead of opening a page.
                        StatusCodeUtils.showResponseError(response);
                    }
                }
            }
        }
    }
}
