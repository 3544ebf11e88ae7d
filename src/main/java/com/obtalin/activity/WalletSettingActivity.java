/*
 * Settings screen with one check box for automatic exchange, stored per user in preferences under
 * setting_auto_exchange_ followed by the uid. Each checked change writes the new value. Each click
 * also hides the box behind the loading bar for 400 ms through AutoExchangeClickListener.
 */
package com.obtalin.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;

public class WalletSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Public so that AutoExchangeClickListener and ShowCheckBoxRunnable can switch its visibility.
     */
    public CheckBox autoExchangeBox;
    public ProgressBar loadingBar;
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet_setting);
        ((TextView)findViewById(R.id.action_title)).setText(getString(R.string.exchange_setting));

        autoExchangeBox = (CheckBox)findViewById(R.id.cbo_auto_exchange);
        // The listener is set before setChecked, so restoring a saved true value also fires
        // onCheckedChanged and writes that same value back.
        autoExchangeBox.setOnCheckedChangeListener(this);

        boolean checked = Configure.getInstance().preferences.getBoolean("setting_auto_exchange_"+AppData.instance.tokenInfo.uid,false);
        autoExchangeBox.setChecked(checked);
        autoExchangeBox.setOnClickListener(new AutoExchangeClickListener(this));

        loadingBar = (ProgressBar)findViewById(R.id.pb);

    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = Configure.getInstance().preferences;
        editor.putBoolean("setting_auto_exchange_"+AppData.instance.tokenInfo.uid,isChecked);
        editor.apply();

    }
}
