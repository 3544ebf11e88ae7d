package com.task;

/**
 * Work run by TaskManager off the main thread. id ties a task to its requester so it can be
 * cancelled; 0 means none.
 */
public abstract class Task {
    public int id;
    public volatile boolean cancelled;

    public abstract void execute();
}
