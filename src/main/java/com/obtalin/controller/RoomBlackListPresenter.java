/*
 * Loads and edits the blacklist of the room in roomId, which must be set before start. The list
 * request is tagged USERS so the base presenter's handling of that tag receives the users. Removal
 * is sent with a null tag.
 */
package com.obtalin.controller;

/**
 * The blacklist of a KTV or family room.
 */
public class RoomBlackListPresenter extends BlackListPresenter {
    public int roomId;

    @Override
    public void start() {
        view.showLoadingState();
        dataManager.request(USERS, "roomblacklist.roomBlacklist", "cmd", "roomblacklist.roomBlacklist",
                "roomId", String.valueOf(roomId));
    }

    @Override
    public void removeUser(int uid) {
        dataManager.request(null, "roomblacklist.delFromBlacklist", "cmd", "roomblacklist.delFromBlacklist",
                "roomId", String.valueOf(roomId), "objUser", String.valueOf(uid));
    }
}
