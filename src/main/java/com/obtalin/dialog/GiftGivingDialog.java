/*
 * Lists the gifts the server offers and sends the tapped one to the target, with results coming
 * back through the shared data manager. Creating the dialog registers a response listener for both
 * commands and requests the list; onDestroy removes that listener. List responses fill the gifts
 * field and the adapter in the same order, so a row's position indexes its gift when sending. Send
 * responses post the events and may close the dialog.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.event.ShowEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.gson.GiftInfo;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;
import com.utils.GsonTools;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The gifts (tool.getGiftList); tapping one gives it to the target (tool.sendGift), paid in
 * gold. A gift given to a song is announced as ShowEvent 2081 ("songId,cost") and the new
 * balance as ShowEvent 2110 ("gold,diamond"). Unless keepOpen, the dialog closes after a gift.
 */
public class GiftGivingDialog extends DialogFragment implements OnDataCallBack, AdapterView.OnItemClickListener {
    /**
     * Parallel to the adapter's rows: entry i is the gift shown in row i.
     */
    public final ArrayList<GiftInfo> gifts = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public DataResponseListener dataListener;

    /** type 0: targetId is a song. */
    public static GiftGivingDialog newInstance(int type, String targetId, boolean keepOpen) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("targetId", targetId);
        args.putBoolean("keepOpen", keepOpen);
        GiftGivingDialog dialog = new GiftGivingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        dataListener = new DataResponseListener(this);
        // Only the two commands pass the filter, so onDataResponse sees only them; the listener
        // stays registered until onDestroy.
        SongDataMgr2.getInstance().addListener(dataListener, new DataFilter("tool.getGiftList").add("tool.sendGift"));
        SongDataMgr2.getInstance().request(null, "tool.getGiftList", "cmd", "tool.getGiftList");
        return new android.app.AlertDialog.Builder(requireActivity()).setTitle(R.string.gift_giving).setView(list).create();
    }

    @Override
    public void onDestroy() {
        SongDataMgr2.getInstance().removeListener(dataListener);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = requireArguments();
        // Each tap sends one gift (num 1) with the tapped row's gift id; type and targetId come
        // unchanged from the arguments.
        SongDataMgr2.getInstance().request(null, "tool.sendGift", "cmd", "tool.sendGift", "type", String.valueOf(args.getInt("type")),
                "targetId", args.getString("targetId"), "giftId", String.valueOf(gifts.get(position).id), "num", "1");
    }

    @Override
    public void onDataResponse(String cmd, Object data, HashMap params) {
        Response response = Response.parse(data);
        if ("tool.getGiftList".equals(cmd)) {
            JSONArray list = response.data.optJSONArray("list");
            // A missing list yields no rows; entries are appended, not replaced, so rows add up
            // across list responses.
            for (int i = 0; list != null && i < list.length(); i++) {
                GiftInfo gift = GsonTools.gson.fromJson(list.optJSONObject(i).toString(), GiftInfo.class);
                gifts.add(gift);
                adapter.add(getString(R.string.gift_price_format, gift.name, gift.price));
            }
        } else if ("tool.sendGift".equals(cmd)) {
            Bundle args = requireArguments();
            // For a song target with id 42 and a cost of 10, the payload is "42,10".
            if (args.getInt("type") == 0) {
                EventBus.getDefault().post(new ShowEvent(2081, args.getString("targetId") + "," + response.data.optInt("cost")));
            }
            // Posted for every send response whatever the type, e.g. "500,20" from totalBean 500
            // and totalPoint 20; optInt gives 0 for a missing field.
            EventBus.getDefault().post(new ShowEvent(2110, response.data.optInt("totalBean") + "," + response.data.optInt("totalPoint")));
            TipHelper.showTip(R.string.gift_sent, 0);
            if (!args.getBoolean("keepOpen")) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDataError(String cmd, ResponseError error, HashMap params) {
        // Shows the server's message when there is one, otherwise a generic retry text; the dialog
        // stays open.
        TipHelper.showTip(TextUtils.isEmpty(error.message) ? getString(R.string.net_error_to_retry) : error.message, 0);
    }
}
