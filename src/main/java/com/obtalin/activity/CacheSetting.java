/*
 * Lets the user toggle the enable_cache_video preference, which defaults to true, by tapping the
 * whole cache row. The checkbox is read once at start and flipped together with the stored value
 * on each tap.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.R;

public class CacheSetting extends BaseActivity implements View.OnClickListener {

	public CheckBox cacheCheckBox;

	@Override
	public final void onInitContent(Bundle arguments) {
		setContentView(R.layout.activity_cache_setting);

		TextView titleTextView = findViewById(R.id.action_title);
		titleTextView.setText(R.string.cache_setting);

		findViewById(R.id.cache_layout).setOnClickListener(this);

		cacheCheckBox = findViewById(R.id.cache_cb);
		cacheCheckBox.setChecked(Configure.getInstance().preferences.getBoolean("enable_cache_video", true));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cache_layout) {
			// The new value is taken from the checkbox, so the box and the stored preference stay
			// in step.
			boolean change = !cacheCheckBox.isChecked();
			cacheCheckBox.setChecked(change);
			com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "enable_cache_video", change);
		}
	}
}
