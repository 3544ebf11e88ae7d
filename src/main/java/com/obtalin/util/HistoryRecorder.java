package com.obtalin.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The user's search history, newest first, at most 10 keywords, kept in the app's preferences.
 */
public class HistoryRecorder {
    public static HistoryRecorder instance;
    public final Context context;
    /** One list for the recorder's whole life, so an adapter over it sees every change. */
    public final ArrayList<String> records = new ArrayList<>();

    public HistoryRecorder(Context context) {
        this.context = context;
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /** The stored keywords, read again into the records list. */
    public final ArrayList<String> getRecords() {
        records.clear();
        try {
            JSONArray array = new JSONArray(prefs().getString("records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(array.getString(i));
            }
        } catch (org.json.JSONException e) {
            prefs().edit().remove("records").apply();
        }
        return records;
    }

    public final void add(String keyword) {
        getRecords();
        records.remove(keyword);
        records.add(0, keyword);
        while (records.size() > 10) {
            records.remove(records.size() - 1);
        }
        prefs().edit().putString("records", new JSONArray(records).toString()).apply();
    }

    public final void clear() {
        records.clear();
        prefs().edit().remove("records").apply();
    }
}
