package com.obtalin.ktv;

public class KtvDataManager {
    public static KtvDataManager instance;
}
