package com.obtalin.model.gson;

import com.utils.GsonParcelable;

/**
 * A red packet: who sent it, how much it held and in how many shares; type 2 is a treasure box.
 */
public class RedEnvelopesInfo2 extends GsonParcelable {
    public int id;
    public int type;
    public int uid;
    public String nick;
    public int total;
    public int count;

    public final boolean isBox() {
        return type == 2;
    }

    public static final Creator<RedEnvelopesInfo2> CREATOR = GsonParcelable.creator(RedEnvelopesInfo2.class);

}
