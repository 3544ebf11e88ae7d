package com.obtalin.model.gson;

import com.utils.GsonParcelable;

/**
 * The user's standing in the event a work takes part in: votes left, ratings left and the star
 * given to this work.
 */
public class EventDataInfo extends GsonParcelable {
    public int myVotes;
    public int judgeNum;
    public int myStar;

    public static final Creator<EventDataInfo> CREATOR = GsonParcelable.creator(EventDataInfo.class);
}
