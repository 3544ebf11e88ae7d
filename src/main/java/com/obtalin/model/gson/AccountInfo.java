/*
 * Moves a saved account through parcels. writeToParcel and CREATOR read and write by position, so
 * both must keep the same seven fields in the same order.
 */
package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved account: how it logs in (a LoginWay name), its name, uid and token.
 */
public class AccountInfo implements Parcelable {
    public String loginWay;
    public String account;
    public String nick;
    public int uid;
    public String token;
    public long timestamp;
    /** Whether the account has a password set. */
    public boolean password;

    public AccountInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format: loginWay, account, nick, uid, token, timestamp, password.
        dest.writeString(loginWay);
        dest.writeString(account);
        dest.writeString(nick);
        dest.writeInt(uid);
        dest.writeString(token);
        dest.writeLong(timestamp);
        // Parcel has no boolean write here, so the flag goes as 1 or 0.
        dest.writeInt(password ? 1 : 0);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo info = new AccountInfo();
            info.loginWay = in.readString();
            info.account = in.readString();
            info.nick = in.readString();
            info.uid = in.readInt();
            info.token = in.readString();
            info.timestamp = in.readLong();
            // Only 1 reads back as true; any other int gives false.
            info.password = in.readInt() == 1;
            return info;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
