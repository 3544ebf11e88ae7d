/*
 * Shows a title above a list of room manager uids, each drawn by ManagerAdapter with the avatar
 * and name looked up in SimpleUserManager. A row's delete button appears only when the adapter is
 * deletable, the layout is editable and the uid is not the owner's. Tapping the button reports
 * that uid to onItemDeleteListener. ManagerAdapter is an inner class, so it reads the outer
 * editable flag and listener each time a row is bound. Nothing in this class creates the adapter
 * or attaches it to listView.
 */
package com.obtalin.ktv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.obtalin.R;
import com.obtalin.ktv.SimpleUserManager;
import com.obtalin.ktv.beans.SimpleUserInfo;

import java.util.ArrayList;

/**
 * A room's managers under a title; each can be removed while the list is deletable and editable.
 */
public class KtvManagerListLayout extends LinearLayout {
    public interface OnItemDeleteListener {
        void onItemDelete(int uid);
    }

    public final TextView titleView;
    public final ListView listView;
    public ManagerAdapter adapter;
    public OnItemDeleteListener onItemDeleteListener;
    public boolean editable = true;

    public KtvManagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(context.getColor(R.color.text_dark));
        addView(titleView);
        // Uses RadioCheckedLayout's list that measures to its full height, so a long manager list
        // makes the layout taller instead of scrolling inside it.
        listView = RadioCheckedLayout.fullListView(context);
        addView(listView);
    }

    public final void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    /**
     * Rebuilds the rows so the delete buttons follow the new flag; before an adapter is assigned,
     * only the flag changes.
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class ManagerAdapter extends BaseAdapter {
        public final Context context;
        public final RequestManager glide;
        public final int ownerId;
        public final ArrayList<Integer> managerIds;
        public boolean deletable;

        public ManagerAdapter(Context context, RequestManager glide, int ownerId, ArrayList<Integer> managerIds) {
            this.context = context;
            this.glide = glide;
            this.ownerId = ownerId;
            this.managerIds = managerIds;
        }

        /**
         * Unlike setEditable, this does not refresh the list, so it affects rows bound afterwards;
         * call notifyDataSetChanged to redraw the visible ones.
         */
        public final void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        @Override
        public int getCount() {
            return managerIds.size();
        }

        @Override
        public Object getItem(int position) {
            return managerIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound fully, including the click listener, so nothing from the
            // uid it showed before remains.
            View view = convertView != null ? convertView : View.inflate(context, R.layout.item_ktv_manager, null);
            final int uid = managerIds.get(position);
            // When the user is not cached, the row shows the default avatar and uses the numeric
            // uid as its name, for example 1024.
            SimpleUserInfo user = SimpleUserManager.getInstance().getUser(uid);
            glide.load(user == null ? null : user.avatar).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).circleCrop().into((ImageView) view.findViewById(R.id.avatar));
            ((TextView) view.findViewById(R.id.nick)).setText(user == null ? String.valueOf(uid) : user.name);
            View delete = view.findViewById(R.id.btn);
            // The owner (uid == ownerId) never gets a delete button, whatever the two flags say.
            delete.setVisibility(deletable && editable && uid != ownerId ? VISIBLE : GONE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after the rows were
                    // bound still receives taps.
                    if (onItemDeleteListener != null) {
                        onItemDeleteListener.onItemDelete(uid);
                    }
                }
            });
            return view;
        }
    }
}
