package com.obtalin.model.gson;

import com.utils.GsonParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A song's gift list as tool._getSongGainData gives it.
 */
public class GiftPeopleDataInfo {
    public int code;
    public GiftPeopleDataInfo_ data;

    /** A page of the givers as SongDataMgr loads it, with the song's total. */
    public static class Page extends ArrayList<GiftPeopleInfo> {
        public int total;
    }

    public static class GiftPeopleDataInfo_ extends GsonParcelable {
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

        public static final Creator<GiftPeopleDataInfo_> CREATOR = GsonParcelable.creator(GiftPeopleDataInfo_.class);

    }
}
