package com.obtalin.fragments;

import com.obtalin.url.URLParam;
import com.obtalin.util.IntentHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The songs picked on the day given as the "date" argument; it loads when its pager shows it.
 */
public class DailyFragment extends SimpleCmdListFragment {
    public DailyFragment() {
        cmd = "song._dailyRecommend";
        lazy = true;
    }

    @Override
    public void addExtraParams(String cmd, URLParam param, int page) {
        super.addExtraParams(cmd, param, page);
        Date date = (Date) requireArguments().getSerializable("date");
        param.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
    }

    /** A row opens its work. */
    @Override
    public void onItemClick(Object data, int position) {
        IntentHelper.openWork(((JSONObject) data).optLong("id"));
    }
}
