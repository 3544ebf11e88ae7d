/*
 * Fetches the room's sound effects over HTTP and shows their names in a recycler list inside a
 * platform alert. The request is queued on the task manager when the dialog is created, and the
 * response handler fills the adapter built there. Each row's click goes to one shared send
 * listener together with the row's position.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.ktv.beans.KtvSoundEffect;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.RecyclerViewHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's sound effects (room.getSoundEffects); tapping one sends it (KtvSoundSendListener).
 */
public class KtvSoundsDialog extends DialogFragment implements HttpJsonTask.HttpResponseHandler {
    public BaseRecyclerAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One listener serves all rows, and it is created before the adapter so the row binding
        // can capture it.
        final KtvSoundSendListener clickListener = new KtvSoundSendListener(this);
        adapter = new BaseRecyclerAdapter(requireActivity()) {
            @Override
            public int getItemLayout(int viewType) {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void bindItem(Holder holder, Object data, final int position, int viewType) {
                ((TextView) holder.itemView).setText(((KtvSoundEffect) data).name);
                // position is the one captured at bind time, so the listener gets the row's index
                // in the adapter data.
                holder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, position));
            }
        };
        RecyclerView list = new RecyclerView(requireActivity());
        RecyclerViewHelper.setup(list);
        list.setAdapter(adapter);
        HttpJsonTask task = new HttpJsonTask(4132, new URLParam("room.getSoundEffects").build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
        return new android.app.AlertDialog.Builder(requireActivity()).setTitle(R.string.ktv_sounds).setView(list).create();
    }

    @Override
    public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        // A failed response is treated like an empty list, so the adapter is set to no rows.
        JSONArray array = response.isSuccess() ? response.data.optJSONArray("list") : null;
        List<KtvSoundEffect> sounds = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            KtvSoundEffect sound = new KtvSoundEffect();
            // Only id and name are read from each entry; other fields keep their defaults.
            sound.id = array.optJSONObject(i).optInt("id");
            sound.name = array.optJSONObject(i).optString("name");
            sounds.add(sound);
        }
        adapter.setData(sounds);
    }
}
