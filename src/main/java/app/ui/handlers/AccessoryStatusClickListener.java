/*
 * Handles a tap on an accessory's status control by sending a request that flips that accessory's
 * active state, tagged with the fragment's accessory type and the current room. It then flags the
 * hosting list activity so it refreshes.
 */
package app.ui.handlers;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obtalin.activity.AccessoryListActivity;
import com.obtalin.fragments.AccessoryListFragment;
import com.obtalin.ktv.KtvDataManager;
import com.obtalin.ktv.beans.KtvRoomInfo;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.Accessory;

public final class AccessoryStatusClickListener implements View.OnClickListener {

    final private AccessoryListFragment fragment;
    final private Accessory accessory;

    public AccessoryStatusClickListener(AccessoryListFragment fragment, Accessory accessory) {
        this.fragment = fragment;
        this.accessory = accessory;
    }

    @Override
    public final void onClick(View v) {
        SongDataMgr2 m = SongDataMgr2.getInstance();
        int accessoryType = fragment.accessoryType;
        int accessoryId = accessory.id;
        // The requested status is the opposite of the current one: an active accessory sends 0 and
        // an inactive one sends 1.
        int status = accessory.active ? 0 : 1;
        KtvRoomInfo roomInfo = KtvDataManager.instance.currentRoom;
        // With no current room, the request carries room id 0.
        int roomId = roomInfo != null ? roomInfo.roomId : 0;
        m.request(null, "accessory.setUserAccessoryStatus", "cmd", "accessory.setUserAccessoryStatus", "accessoryType", String.valueOf(accessoryType)
                , "accessoryId", String.valueOf(accessoryId), "status", String.valueOf(status), "roomId", String.valueOf(roomId));
        FragmentActivity activity = fragment.getActivity();
        // A null activity fails the instanceof test, so a detached fragment skips the refresh
        // flag.
        if (activity instanceof AccessoryListActivity) {
            ((AccessoryListActivity) activity).needsRefresh = true;
        }
    }

}
