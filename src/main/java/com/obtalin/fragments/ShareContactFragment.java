/*
 * Shows the friend list from IMFriendsManager, drawn at once from its cached friendInfos and again
 * whenever a ClientEvent of type 1041 arrives after loadFriends. Tapping a friend builds a
 * ChatInfo from the friend's uid and nick plus the "type" and "content" arguments. It sends that
 * through ChatMsgHelper, shows a tip and finishes the activity. The fragment is registered on
 * EventBus from onCreateView until onDestroyView.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.event.ClientEvent;
import com.obtalin.im.fragments.IMFriendsFragment;
import com.obtalin.im.model.ChatInfo;
import com.obtalin.im.utils.ChatMsgHelper;
import com.obtalin.im.utils.IMFriendsManager;
import com.obtalin.model.UserInfo;
import com.obtalin.template.OnItemClickListener;
import com.obtalin.util.TipHelper;
import com.utils.RecyclerViewHelper;

import de.greenrobot.event.EventBus;

/**
 * Shares to one of my contacts (friends): the chosen friend is sent a chat message of the
 * arguments' type with their content, and the screen closes. The title is the string "title".
 */
public class ShareContactFragment extends Fragment implements OnItemClickListener {
    public IMFriendsFragment.FriendsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_contact, container, false);
        int title = requireArguments().getInt("title");
        ((TextView) view.findViewById(R.id.action_title)).setText(title != 0 ? title : R.string.share_url_to_friends);
        RecyclerView list = view.findViewById(R.id.list);
        RecyclerViewHelper.setup(list);
        adapter = new IMFriendsFragment.FriendsAdapter(false);
        adapter.onItemClickListener = this;
        list.setAdapter(adapter);
        adapter.setFriends(IMFriendsManager.getInstance().friendInfos);
        // Registered before loadFriends starts, and unregistered in onDestroyView, so each view
        // lifetime registers once.
        EventBus.getDefault().register(this);
        IMFriendsManager.getInstance().loadFriends();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ClientEvent event) {
        // Only type 1041 redraws the list; any other ClientEvent is ignored.
        if (event.type == 1041) {
            adapter.setFriends(IMFriendsManager.getInstance().friendInfos);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's friends list directly.
        UserInfo friend = adapter.friends.get(position);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.uid = friend.uid;
        chatInfo.name = friend.nick;
        chatInfo.type = requireArguments().getInt("type");
        // Missing content is sent as an empty string.
        chatInfo.content = requireArguments().getString("content", "");
        ChatMsgHelper.instance.sendMessage(chatInfo, true);
        TipHelper.showTip(R.string.share_sent, 0);
        requireActivity().finish();
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
