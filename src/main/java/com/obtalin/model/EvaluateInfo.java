package com.obtalin.model;

/**
 * A work handed out for rating: where to start listening (ms), whether its singer is followed,
 * and the rating task (detail) the score goes to.
 */
public class EvaluateInfo {
    public SongSummary songSummary;
    public long startPosition;
    public boolean focused;
    public Detail detail;

    public static class Detail {
        public long id;
    }
}
