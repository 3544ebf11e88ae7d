package com.obtalin.adapter;

import android.content.Context;

import com.obtalin.R;

import java.util.List;

/**
 * The song names suggested while a keyword is typed.
 */
public class LenovoAdapter extends android.widget.ArrayAdapter<String> {
    public LenovoAdapter(Context context, List<String> names) {
        super(context, R.layout.search_list_simple_item, R.id.search_item_text, names);
    }
}
