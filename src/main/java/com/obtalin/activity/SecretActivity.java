/*
 * Shows two checkboxes, one for all people and one for followed people, that are set so only one
 * is checked. The stored receive_type preference chooses which one starts unchecked, and tapping a
 * row checks its box and unchecks the other. Check changes go to the two listener objects attached
 * in onInitContent.
 */
package com.obtalin.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.R;

public class SecretActivity extends BaseActivity implements View.OnClickListener {
    public CheckBox allPersonCb;
    public CheckBox focusedPersonCb;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_secret);
        findViewById(R.id.focused_person_layout).setOnClickListener(this);
        findViewById(R.id.all_person_layout).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.secret);
        SharedPreferences sp = Configure.getInstance().preferences;
        int receiveTyp = sp.getInt("receive_type", DEFAULT_RECEIVE_TYPE);
        allPersonCb = (CheckBox) findViewById(R.id.all_person_cb);
        // The listeners are attached before the first setChecked calls, so those calls reach them
        // whenever a box's state actually changes.
        allPersonCb.setOnCheckedChangeListener(new ReceiveTypeCheckListener(this));
        focusedPersonCb = (CheckBox) findViewById(R.id.focused_person_cb);
        focusedPersonCb.setOnCheckedChangeListener(new SecretCheckListener(this));
        // The followed-people box is disabled, so its state changes only through a row click or
        // through code.
        focusedPersonCb.setEnabled(false);
        // A receive_type of 0, also the default when the value is unset, unchecks the followed
        // box; any other value unchecks the all box.
        if (receiveTyp == DEFAULT_RECEIVE_TYPE) {
            focusedPersonCb.setChecked(false);
        } else {
            allPersonCb.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.focused_person_layout) {
            allPersonCb.setChecked(false);
            focusedPersonCb.setChecked(true);
        } else if (id == R.id.all_person_layout) {
            allPersonCb.setChecked(true);
            focusedPersonCb.setChecked(false);
        }
    }

    /**
     * The receive_type used when the preference has no stored value.
     */
    public final static int DEFAULT_RECEIVE_TYPE = 0;

}
