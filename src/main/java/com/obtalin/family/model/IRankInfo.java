package com.obtalin.family.model;

/**
 * A row of a wealth or popularity ranking.
 */
public interface IRankInfo {
    int getId();

    String getName();

    String getAvatar();

    int getTotal();

    String getContent();

    int getLevel();
}
