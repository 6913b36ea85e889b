/*
 * Holds one process-wide pool of three fixed threads, created when the class loads. Tasks passed
 * to execute wait in the queue while all three threads are busy.
 */
package cn.com.jalnenor.azdome.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A few threads shared by the app's background jobs.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
