/*
 * Builds one gift cell in code for FinityItemLayout: a centred vertical layout holding an image,
 * which Glide loads from the gift's icon, and a dark grey label such as "Rose x3".
 */
package com.obtalin.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtalin.model.gson.GiftInfo;
import com.utils.FinityItemLayout;

/**
 * A received gift as a cell: its picture with its name and count below.
 */
public class GiftCardCell implements FinityItemLayout.Cell {
    /**
     * Must be set before getView is called, since all the views and the Glide request are built
     * from it.
     */
    public Context context;

    @Override
    public View getView(Context parent, Object item, int position) {
        // Items must be GiftInfo, or the cast throws.
        GiftInfo gift = (GiftInfo) item;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setAdjustViewBounds(true);
        Glide.with(context).load(gift.icon).into(icon);
        cell.addView(icon);
        TextView name = new TextView(context);
        name.setTextColor(0xff333333);
        name.setText(gift.name + " x" + gift.count);
        cell.addView(name);
        return cell;
    }
}
