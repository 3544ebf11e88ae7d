package com.obtalin.model.gson;

/**
 * One giver on a song's gift list and what the gifts cost in all; the biggest giver sorts first.
 */
public class GiftPeopleInfo implements Comparable<GiftPeopleInfo> {
    public int uid;
    public String name = "";
    public int cost;

    @Override
    public int compareTo(GiftPeopleInfo other) {
        return Integer.compare(other.cost, cost);
    }
}
