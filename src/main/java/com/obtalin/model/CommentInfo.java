package com.obtalin.model;

/**
 * A comment on a work; playTime is the second of the work it was written at, where the barrage
 * shows it.
 */
public class CommentInfo {
    public long id;
    public int uid;
    public String nick = "";
    public String content = "";
    public long playTime;
    /** Set once the barrage has shown it. */
    public transient boolean shown;
}
