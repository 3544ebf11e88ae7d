package com.task;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a small pool of background threads, in the order they were added.
 */
public class TaskManager {
    public static TaskManager instance;

    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final ConcurrentLinkedQueue<Task> tasks = new ConcurrentLinkedQueue<>();
    /** The task last added under each id, kept after it ran. */
    public final ConcurrentHashMap<Integer, Task> lastTasks = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<Task> running = new ConcurrentLinkedQueue<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public final void addTask(final Task task) {
        tasks.add(task);
        lastTasks.put(task.id, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runNow(task);
            }
        });
    }

    /** The task last added under the id, waiting, running or done; null if none. */
    public final Task getTask(int id) {
        return lastTasks.get(id);
    }

    /** Runs the waiting task with this id on the calling thread instead of in its turn. */
    public final void runTask(int id) {
        for (Task task : tasks) {
            if (task.id == id) {
                runNow(task);
            }
        }
    }

    /** Tasks with this id that have not finished are dropped; a running one delivers nothing. */
    public final void cancelTask(int id) {
        Iterator<Task> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task.id == id) {
                task.cancelled = true;
                iterator.remove();
            }
        }
        for (Task task : running) {
            if (task.id == id) {
                task.cancelled = true;
            }
        }
    }

    public final void runNow(Task task) {
        // A task runs once: whoever removes it from the queue runs it.
        running.add(task);
        if (!tasks.remove(task) || task.cancelled) {
            running.remove(task);
            return;
        }
        try {
            task.execute();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            running.remove(task);
        }
    }
}
