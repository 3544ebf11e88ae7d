/*
 * Data classes for KTV vote events and responses. Open, close and cast responses carry a result
 * code, start and end events carry timing, and the detail, config and history classes hold vote
 * state. Only KtvVoteUser builds itself from data, turning a JSON array into a list of users.
 */
package com.obtalin.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public interface KtvVote {
    class KtvOpenVoteRes {
        public int resultCode;
    }

    class KtvCloseVoteRes {
        public int resultCode;
    }

    class KtvVoteHistory {
        public int voteType;
        public int status;
        public String title;
        public String reason;
        public long time;
        public int result;
    }

    class KtvVoteUser {
        public int uid;
        public String nickname;
        public String headUrl;
        public int vote;

        /**
         * Returns an empty list, never null, for a null array. Each element's uid, nick, head and
         * vote keys fill the fields, and the opt getters give 0 or "" for missing keys; for
         * example {"uid":7,"nick":"a"} gives uid 7, nickname "a", headUrl "" and vote 0.
         */
        public static ArrayList<KtvVoteUser> parseList(JSONArray array) {
            ArrayList<KtvVoteUser> list = new ArrayList<>();
            if (array == null) {
                return list;
            }

            int size = array.length();
            for (int i = 0; i < size; i++) {
                // optJSONObject returns null for an element that is not an object; the optInt call
                // then throws, the catch below nulls the item, and that element is skipped without
                // stopping the loop.
                JSONObject jRez = array.optJSONObject(i);
                KtvVoteUser item = null;
                try {
                    item = new KtvVoteUser();
                    item.uid = jRez.optInt("uid");
                    item.nickname = jRez.optString("nick");
                    item.headUrl = jRez.optString("head");
                    item.vote = jRez.optInt("vote");
                } catch (Exception e) {
                    e.printStackTrace();
                    item = null;
                }
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }
    }

    class KtvVoteDetail {
        public int voteId;
        public int status;
        public String title;
        public String description;
        public int timeout;
        public int totalVotes;
        public int maxVotes;
        public ArrayList options;
        public ArrayList results;
        public ArrayList users;
    }

    class KtvVoteConfigRes {
        public String description;
        public int threshold;
        public int duration;
        public int cooldown;
        public int maxVotes;
        public ArrayList options;

        public KtvVoteConfigRes() {
            throw null;
        }

        /**
         * Leaves every field at its default: null for references, 0 for numbers.
         */
        public KtvVoteConfigRes(int ignored) {
        }
    }

    class KtvVoteRes {
        public int resultCode;
    }

    class KtvVoteStart {
        public int voteType;
        public String title;
        public int duration;
        public long startTime;

        /**
         * The parameter order (voteType, duration, title, startTime) differs from the field order,
         * so callers must pass duration before title.
         */
        public KtvVoteStart(int voteType, int duration, String title, long startTime) {
            this.startTime = startTime;
            this.voteType = voteType;
            this.duration = duration;
            this.title = title;
        }
    }

    class KtvVoteEnd {
        public final int result;
        public final long endTime;

        /**
         * Only result and endTime are stored on the event.
         */
        public KtvVoteEnd(int voteId, int result, long endTime) {
            this.endTime = endTime;
            this.result = result;
        }
    }
}
