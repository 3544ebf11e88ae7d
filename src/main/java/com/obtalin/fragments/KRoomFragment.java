/*
 * Shows KTV rooms in a plain list with two tabs. Switching the radio tab calls refresh, which
 * records the tab and sends the matching list request. onHttpResponse replaces the shared rooms
 * list and redraws only if the reply belongs to the tab still selected. The list shows the empty
 * view while rooms is empty, and a tap on that view goes to a separate listener. In the followed
 * tab, a long press opens a bottom dialog whose single option acts on the pressed room.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import app.ui.handlers.KRoomClickListener;
import app.ui.handlers.RoomFocusOptionListener;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.dialog.BottomOptionsDialog;
import com.obtalin.ktv.beans.KtvRoomInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * KTV rooms in two tabs: all rooms (room._getRoomList) and the rooms I follow
 * (room.getFocusRoomList). A followed room's long press offers to stop following it.
 */
public class KRoomFragment extends BaseFragment implements HttpJsonTask.HttpResponseHandler {
    public static final int TAB_ALL = 0;
    public static final int TAB_FOCUS = 1;

    /**
     * refresh sets this before each request, so a reply can be matched to the tab on screen.
     */
    public int currentTab = TAB_ALL;
    /**
     * This list backs the adapter directly, so each change to it is followed by
     * notifyDataSetChanged, as onHttpResponse does.
     */
    public final ArrayList<KtvRoomInfo> rooms = new ArrayList<>();
    public ArrayAdapter<KtvRoomInfo> adapter;
    public View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kroom, container, false);
        ListView list = view.findViewById(R.id.room_list);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rooms);
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setOnClickListener(new KRoomClickListener(this));
        list.setEmptyView(emptyView);
        list.setOnItemLongClickListener((parent, v, position, id) -> {
            // Returning false in the all-rooms tab leaves the press unhandled.
            if (currentTab != TAB_FOCUS) {
                return false;
            }
            BottomOptionsDialog.newInstance(new int[]{R.string.room_focus_delete},
                    new RoomFocusOptionListener(rooms.get(position))).show(getChildFragmentManager(), "options");
            return true;
        });
        ((RadioGroup) view.findViewById(R.id.room_tabs)).setOnCheckedChangeListener((group, checkedId) ->
                refresh(checkedId == R.id.tab_focus ? TAB_FOCUS : TAB_ALL));
        refresh(currentTab);
        return view;
    }

    public final void refresh(int tab) {
        currentTab = tab;
        // The request id is 4070 plus the tab, so 4070 is for all rooms and 4071 for followed
        // rooms.
        HttpJsonTask task = new HttpJsonTask(4070 + tab,
                new URLParam(tab == TAB_FOCUS ? "room.getFocusRoomList" : "room._getRoomList").build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        // Example: the user opens the followed tab (4071), then switches back to all rooms before
        // it answers. currentTab is then 0, so the late 4071 reply is dropped. adapter is null
        // until the view exists.
        if (requestId != 4070 + currentTab || adapter == null) {
            return;
        }
        Response response = new Response(data);
        JSONArray list = response.data == null ? null : response.data.optJSONArray("list");
        rooms.clear();
        // A null list still clears rooms, so a failed reply leaves the list empty and the empty
        // view shows.
        for (int i = 0; list != null && i < list.length(); i++) {
            rooms.add(KtvRoomInfo.fromJson(list.optJSONObject(i)));
        }
        adapter.notifyDataSetChanged();
    }
}
