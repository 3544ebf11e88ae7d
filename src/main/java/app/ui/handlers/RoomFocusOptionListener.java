/*
 * Handles a choice in a room's bottom options dialog. Only the option whose value is the
 * delete-focus string resource does anything: it clears the focus flag for this room through the
 * song data manager.
 */
package app.ui.handlers;

import com.obtalin.R;
import com.obtalin.dialog.BottomOptionsDialog;
import com.obtalin.ktv.beans.KtvRoomInfo;
import com.obtalin.manager.SongDataMgr2;

public final class RoomFocusOptionListener implements BottomOptionsDialog.OnOptionsClickListener {

    final private KtvRoomInfo roomInfo;

    public RoomFocusOptionListener(KtvRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public final void onOptionSelected(int index, int value, String label) {
        if (value == R.string.room_focus_delete) {
            SongDataMgr2.getInstance().setRoomFocus(roomInfo.roomId, false);
        }
    }

}
