package com.obtalin.model.gson;

import java.util.List;

/**
 * The tool._getSongGainData reply: a work's gift total and givers.
 */
public class GiftPeopleDataInfo {
    public int code;
    public GiftPeopleDataInfo_ data;

    public static class GiftPeopleDataInfo_ {
        public int total;
        public List<GiftPeopleInfo> list;
        public SongInfo_ song;
        public SingerInfo_ singer;

        public static class SongInfo_ {
            public long id;
            public String name;
        }

        public static class SingerInfo_ {
            public int id;
            public String name;
        }
    }
}
