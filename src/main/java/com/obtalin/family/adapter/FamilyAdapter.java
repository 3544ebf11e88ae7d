/*
 * Binds FamilyInfo rows for search results. Each row shows the name with the first
 * case-insensitive match of keyword in bold, and a detail line with the id, member count, member
 * limit and score.
 */
package com.obtalin.family.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.adapter.EasyBothAdapter;
import com.obtalin.family.model.FamilyInfo;

/**
 * Families found by name, the searched word in bold.
 */
public class FamilyAdapter extends EasyBothAdapter<FamilyInfo, BaseRecyclerAdapter.Holder> {
    public final Context context;
    /**
     * Null or empty means no part of any name is bolded.
     */
    public String keyword;

    public FamilyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_family, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        FamilyInfo info = getItem(position);
        SpannableString name = new SpannableString(info.name);
        // Both sides are lowercased so the match ignores case; for the name "Star Singers" and the
        // keyword "sing", start is 5 and characters 5 to 9 ("Sing") turn bold.
        int start = TextUtils.isEmpty(keyword) ? -1 : info.name.toLowerCase().indexOf(keyword.toLowerCase());
        // -1 covers both the no-keyword case and the no-match case.
        if (start >= 0) {
            name.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) holder.getView(R.id.tv_name)).setText(name);
        ((TextView) holder.getView(R.id.tv_detail)).setText(context.getString(R.string.family_item_format,
                info.id, info.memberNum, info.memberLimit, info.score));
    }
}
