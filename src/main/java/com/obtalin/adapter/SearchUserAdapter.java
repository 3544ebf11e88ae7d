/*
 * Binds each search result JSONObject into the item_ktv_vote_user_select layout: an avatar loaded
 * by uid, the nick, and one action button. buttonBinder must be set before any row is bound. It
 * decides per uid whether the button is enabled and which text it shows, and it receives the
 * click. After a click every row is bound again, so the buttons reflect the new state.
 */
package com.obtalin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.component.AvatarView;

import org.json.JSONObject;

/**
 * Users found ({uid, nick}), each with a button the ButtonBinder names and acts on.
 */
public class SearchUserAdapter extends BaseRecyclerAdapter {
    public interface ButtonBinder {
        String getAddButtonText();

        String getAlreadyAddedText();

        boolean canSelect(int uid);

        void selectUser(int uid);
    }

    public ButtonBinder buttonBinder;

    public SearchUserAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_ktv_vote_user_select;
    }

    @Override
    public void bindItem(Holder holder, Object data, int position, int viewType) {
        // optInt yields 0 when uid is missing, and that 0 is then passed on to the avatar and to
        // buttonBinder.
        final int uid = ((JSONObject) data).optInt("uid");
        AvatarView avatar = (AvatarView) holder.getView(R.id.avatar);
        avatar.setUid(uid);
        avatar.loadAvatar(getContext(), uid);
        ((TextView) holder.getView(R.id.nick)).setText(((JSONObject) data).optString("nick"));
        TextView button = (TextView) holder.getView(R.id.btn);
        boolean selectable = buttonBinder.canSelect(uid);
        button.setText(selectable ? buttonBinder.getAddButtonText() : buttonBinder.getAlreadyAddedText());
        // A user who can't be selected gets the already-added text on a disabled button, so only
        // selectable rows react to taps.
        button.setEnabled(selectable);
        button.setOnClickListener(v -> {
            buttonBinder.selectUser(uid);
            // The whole list is rebound, because selectUser can change canSelect for this row and
            // possibly for others.
            notifyDataSetChanged();
        });
    }
}
