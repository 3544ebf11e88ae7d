/*
 * Lets the user choose between following the system, night and day themes, storing the choice
 * under CONFIG_DARK_MODE as an AppCompatDelegate night mode. Spinner position and stored mode are
 * mapped both ways, 0 follow system, 1 night, 2 day, so the list order and the switches in
 * onInitContent and onItemSelected must change together.
 */
package com.obtalin.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DarkModeSettingActivity extends BaseActivity implements
         Spinner.OnItemSelectedListener {
	public Configure configure;
	public Spinner modeSpinner;

	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dark_mode_setting);
		configure = Configure.getInstance();

		Spinner spinner = (Spinner) findViewById(R.id.dark_mode_spinner);
		modeSpinner = spinner;
		if (spinner != null) {
			List<String> listData = new ArrayList<>();
			listData.add(getString(R.string.dark_mode_follow_system));
			listData.add(getString(R.string.dark_mode_night));
			listData.add(getString(R.string.dark_mode_day));
			
			ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), R.layout.item_choice_current, R.id.text, listData);
			adapter.setDropDownViewResource(R.layout.item_single_choice_text);
			spinner.setAdapter(adapter);
			
			int mode = configure.preferences.getInt("CONFIG_DARK_MODE", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			int position;
			// Any stored value other than night yes or no, including the default, shows as follow
			// system.
			switch (mode) {
			case AppCompatDelegate.MODE_NIGHT_YES:
				position = 1;
				break;
			case AppCompatDelegate.MODE_NIGHT_NO:
				position = 2;
				break;
			default:
				position = 0;
				break;
			}
			
	        // Set before the listener is attached; if the spinner still reports this initial
	        // selection, onItemSelected finds the mode unchanged and writes nothing.
	        spinner.setSelection(position, false);
	        spinner.setDropDownWidth(Util.getScreenWidth());
	        spinner.setOnItemSelectedListener(this);
		}
		
		setTitle(R.string.dark_mode);
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Configure configure = this.configure;
		int modePre = configure.preferences.getInt("CONFIG_DARK_MODE", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
		
		int modeCur;
		switch (position) {
		case 1:
			modeCur = AppCompatDelegate.MODE_NIGHT_YES;
			break;
		case 2:
			modeCur = AppCompatDelegate.MODE_NIGHT_NO;
			break;
		default:
			modeCur = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
			break;
		}
		
		// Writes and applies only on an actual change, so reselecting the current entry does
		// nothing.
		if (modePre != modeCur) {
			SharedPreferences.Editor editor = Configure.getInstance().preferences;
			editor.putInt("CONFIG_DARK_MODE", modeCur);
			editor.apply();
			// setDefaultNightMode applies the mode app-wide, not only to this screen.
			AppCompatDelegate.setDefaultNightMode(modeCur);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
}
