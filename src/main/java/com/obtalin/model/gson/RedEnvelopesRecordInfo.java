package com.obtalin.model.gson;

import com.utils.GsonParcelable;

/**
 * Who opened a red packet and what they got from it.
 */
public class RedEnvelopesRecordInfo extends GsonParcelable {
    public int uid;
    public String nick;
    public int itemId;
    public int itemQty;
    public String itemName;

    public static final Creator<RedEnvelopesRecordInfo> CREATOR = GsonParcelable.creator(RedEnvelopesRecordInfo.class);

}
