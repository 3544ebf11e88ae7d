/*
 * Opens a red packet by the id typed into the debug screen's text field.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.EditText;

import com.obtalin.R;
import com.obtalin.manager.SongDataMgr2;

public final class DebugRedPacketClickListener implements View.OnClickListener {

    public final DebugActivity activity;

    public DebugRedPacketClickListener(DebugActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        String text = ((EditText)activity.findViewById(R.id.et_redpacket_id)).getText()
            .toString();
        int id = 0;
        // Empty or non-numeric text leaves id at 0, and only ids above 0 are sent. For example,
        // "42" calls openRedPacket(42, 1000).
        try {
            id = Integer.parseInt(text);
        } catch (Exception ex) {
            // do nothing
        }
        if (id > 0) {
            SongDataMgr2.getInstance().openRedPacket(id, 1000);
        }
    }
}
