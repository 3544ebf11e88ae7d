package com.obtalin.family.model;

import com.utils.GsonParcelable;

/**
 * The header of a wealth or popularity ranking: whose standing it shows and how far the next
 * title is.
 */
public class UserRankTitleInfo extends GsonParcelable {
    public int uid;
    public String nick;
    public String avatar;
    public String title;
    public String subTitle;
    public String levelTitle;
    public int level;
    public int total;
    public String levelUpTip;

    public static final Creator<UserRankTitleInfo> CREATOR = GsonParcelable.creator(UserRankTitleInfo.class);

}
