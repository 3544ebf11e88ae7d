package com.obtalin.ktv;

import com.obtalin.ktv.beans.KtvRoomInfo;

public class KtvDataManager {
    public static KtvDataManager instance;

    /** The room the user is in; null outside a room. */
    public KtvRoomInfo currentRoom;
}
