/*
 * Shows the regions from PhoneMisc.getRegions as a plain white list, one text row per region, and
 * hands the tapped region to the hosting activity through OnPhoneRegionChangeListener.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obtalin.model.PhoneRegion;
import com.utils.PhoneMisc;

import java.util.ArrayList;

/**
 * The region picker of the phone login. The chosen region goes to the hosting activity, which
 * implements OnPhoneRegionChangeListener.
 */
public class PhoneRegionFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Read once per fragment instance. The rows are built in this same order, so a row's position
     * indexes straight into this list.
     */
    public final ArrayList<PhoneRegion> regions = PhoneMisc.getRegions();

    public interface OnPhoneRegionChangeListener {
        void onPhoneRegionChanged(PhoneRegion region);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        ArrayList<String> names = new ArrayList<>();
        for (PhoneRegion region : regions) {
            // A row reads the name, a space, a plus and the area number; for example a region with
            // area number 86 ends in "+86".
            names.add(region.name + " +" + region.areaNumber);
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        return list;
    }

    /**
     * The host activity must implement OnPhoneRegionChangeListener, otherwise this cast throws
     * ClassCastException on a tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((OnPhoneRegionChangeListener) requireActivity()).onPhoneRegionChanged(regions.get(position));
    }
}
