package com.obtalin.ktv;

import com.obtalin.ktv.beans.KtvRoomInfo;

/**
 * The KTV room the user is in: the room, who presents (sings) and who is the current target.
 */
public class KtvDataManager {
    public static KtvDataManager instance;

    /** The room the user is in; null outside a room. */
    public KtvRoomInfo currentRoom;
    public int presenterUid;
    public int targetUid;
}
