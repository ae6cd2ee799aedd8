/*
 * Serves as the base for work that must leave the main thread: a subclass writes run(), and
 * execute() queues it on one shared daemon thread for the whole process.
 */
package app.browser;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs run() off the main thread, like an AsyncTask's doInBackground. Tasks share one worker
 * thread, so they run one after another in the order execute() was called; work on views goes
 * through activity.runOnUiThread.
 */
public abstract class BackgroundTask implements Runnable {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        // A daemon thread does not hold up JVM shutdown, so queued work never keeps the runtime
        // alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    protected final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public abstract void run();

    /**
     * Calling execute twice on one task queues it twice, and it runs each time, in order.
     */
    public final void execute() {
        EXECUTOR.execute(this);
    }
}
