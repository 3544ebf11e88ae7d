/*
 * Lists the user's accessories of one type through SimpleCmdListFragment's paging, adding the type
 * to each request and turning each row into an Accessory. Each row's button toggles wear or
 * take-off through AccessoryStatusClickListener. Between onCreate and onDestroy the fragment
 * listens at SongDataMgr2 for accessory.setUserAccessoryStatus replies; it reloads page 1 when one
 * for its type succeeds and shows a tip when one fails.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.Accessory;
import com.obtalin.url.URLParam;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;

import app.ui.handlers.AccessoryStatusClickListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The accessories of one type (ACCESSORY_TYPE) the user owns; each can be worn or taken off, and
 * the list is reloaded once the server has it.
 */
public class AccessoryListFragment extends SimpleCmdListFragment implements OnDataCallBack {
    public int accessoryType;
    public DataResponseListener statusListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments; a missing key
        // gives type 0.
        accessoryType = requireArguments().getInt("ACCESSORY_TYPE");
        statusListener = new DataResponseListener(this);
        // Filtered to status changes only, and paired with removeListener in onDestroy.
        SongDataMgr2.getInstance().addListener(statusListener, new DataFilter("accessory.setUserAccessoryStatus"));
    }

    @Override
    public void onDestroy() {
        SongDataMgr2.getInstance().removeListener(statusListener);
        super.onDestroy();
    }

    @Override
    public void addExtraParams(String cmd, URLParam params, int page) {
        super.addExtraParams(cmd, params, page);
        params.put("type", String.valueOf(accessoryType));
    }

    @Override
    public ArrayList parseRankList(JSONObject data) {
        ArrayList<Accessory> list = new ArrayList<>();
        // Reuses the parent's parsing and converts each item, so every item must be a JSONObject
        // or the cast throws.
        for (Object item : super.parseRankList(data)) {
            list.add(Accessory.fromJson((JSONObject) item));
        }
        return list;
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_text_button;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        Accessory accessory = (Accessory) data;
        ((TextView) holder.getView(R.id.tv_name)).setText(accessory.name);
        ((TextView) holder.getView(R.id.tv_content)).setText(accessory.expireTime);
        TextView status = (TextView) holder.getView(R.id.btn_status);
        // The label names the action a tap would take: take off when the accessory is worn, wear
        // when it is not.
        status.setText(accessory.active ? R.string.accessory_take_off : R.string.accessory_wear);
        status.setOnClickListener(new AccessoryStatusClickListener(this, accessory));
    }

    @Override
    public void onDataResponse(String cmd, Object data, HashMap params) {
        // Replies for other types are ignored by comparing the type as text; getView is checked so
        // a reply that arrives after the view is gone does not reload.
        if (String.valueOf(accessoryType).equals(params.get("accessoryType")) && getView() != null) {
            loadPage(1);
        }
    }

    @Override
    public void onDataError(String cmd, ResponseError error, HashMap params) {
        if (String.valueOf(accessoryType).equals(params.get("accessoryType"))) {
            // Shows the server's message when there is one, otherwise a generic retry text.
            TipHelper.showTip(TextUtils.isEmpty(error.message) ? getString(R.string.net_error_to_retry) : error.message, 0);
        }
    }
}
