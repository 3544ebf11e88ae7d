package com.obtalin.model.gson;

/**
 * One giver of a work's gifts and what they spent; the biggest givers sort first.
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
