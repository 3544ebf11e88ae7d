package com.obtalin.family.model;

import com.obtalin.util.ImageUtil;

/**
 * A user on the wealth ranking: the gold spent and the wealth title it earned.
 */
public class WealthRankInfo implements IRankInfo {
    public int uid;
    public String nick;
    public int value;
    public int level;
    public String levelTitle;

    @Override
    public int getId() {
        return uid;
    }

    @Override
    public String getName() {
        return nick;
    }

    @Override
    public String getAvatar() {
        return ImageUtil.getAvatarUrl(uid);
    }

    @Override
    public int getTotal() {
        return value;
    }

    @Override
    public String getContent() {
        return levelTitle;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
