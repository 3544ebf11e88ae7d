package com.obtalin.model;

/**
 * A user on the popular-people ranking.
 */
public class PopularPeople {
    public int uid;
    public String nickname;
    public String head;
    public int score;
}
