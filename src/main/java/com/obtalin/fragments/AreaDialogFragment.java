/*
 * Builds a two-wheel dialog from the bundled area list: the country wheel lists every name, and
 * the city wheel lists the cities of one country. The wheel listeners each receive this fragment.
 * OK passes getPickedArea to pickedListener, which reads both indices back from the arguments
 * bundle; cancel does nothing.
 */
package com.obtalin.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.component.wheel.widget.WheelView;
import com.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.ui.handlers.AreaCityChangedListener;
import app.ui.handlers.AreaCityScrollListener;
import app.ui.handlers.AreaCountryChangedListener;
import app.ui.handlers.AreaCountryScrollListener;

/**
 * Picks a country or region and one of its cities on two wheels (res/raw/area.json). The
 * arguments keep the picked countryIndex and cityIndex; OK hands "country city" to the listener.
 */
public class AreaDialogFragment extends DialogFragment {
    public interface OnAreaPickedListener {
        void onAreaPicked(String area);
    }

    /** A wheel is being dragged; its changed-listener waits for the drag to end. */
    public boolean scrolling;
    /** [{name, cities: [...]}, ...] */
    public JSONArray areaData;
    public WheelView countryWheel;
    public WheelView cityWheel;
    public OnAreaPickedListener pickedListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps getArguments from being null here and in getPickedArea; with no arguments both
        // indices read as 0, meaning the first country and its first city.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        // Read and parsed again each time the dialog is created; a missing or malformed file
        // throws IllegalStateException.
        areaData = readAreas();
        View view = View.inflate(requireActivity(), R.layout.dialog_area, null);
        countryWheel = view.findViewById(R.id.wheel_country);
        cityWheel = view.findViewById(R.id.wheel_city);
        String[] countries = new String[areaData.length()];
        for (int i = 0; i < countries.length; i++) {
            // A country without a name shows as empty text.
            countries[i] = areaData.optJSONObject(i).optString("name");
        }
        countryWheel.setItems(countries);
        int countryIndex = getArguments().getInt("countryIndex");
        int cityIndex = getArguments().getInt("cityIndex");
        // The country is set and its cities loaded before the city index is applied, so that index
        // refers to this country's list.
        countryWheel.setValue(countryIndex);
        updateCities(areaData, countryIndex);
        cityWheel.setValue(cityIndex);
        countryWheel.addChangingListener(new AreaCountryChangedListener(this));
        countryWheel.addScrollingListener(new AreaCountryScrollListener(this, countryWheel));
        cityWheel.addChangingListener(new AreaCityChangedListener(this));
        cityWheel.addScrollingListener(new AreaCityScrollListener(this, cityWheel));
        return new android.app.AlertDialog.Builder(requireActivity()).setTitle(R.string.address).setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // pickedListener is read at tap time, so it can be set after the dialog is
                    // built; with none, OK only closes the dialog.
                    if (pickedListener != null) {
                        pickedListener.onAreaPicked(getPickedArea());
                    }
                }).create();
    }

    /** The city wheel shows the cities of the country at countryIndex. */
    public final void updateCities(JSONArray areas, int countryIndex) {
        // Expects each entry to hold a cities array and replaces the wheel's items with its names;
        // for example, a country with 3 cities gives a 3-item wheel.
        JSONArray cities = areas.optJSONObject(countryIndex).optJSONArray("cities");
        String[] names = new String[cities.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.optString(i);
        }
        cityWheel.setItems(names);
    }

    public final String getPickedArea() {
        Bundle args = getArguments();
        org.json.JSONObject country = areaData.optJSONObject(args.getInt("countryIndex"));
        // Joined with one space: countryIndex 0 with cityIndex 1 gives the first country's name, a
        // space, and its second city.
        return country.optString("name") + " " + country.optJSONArray("cities").optString(args.getInt("cityIndex"));
    }

    public final JSONArray readAreas() {
        // try-with-resources closes the stream even when copying or parsing fails.
        try (InputStream in = getResources().openRawResource(R.raw.area)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            // Decoded as UTF-8 whatever the device's default charset.
            return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
