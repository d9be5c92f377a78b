/*
 * One cached pool shared by the whole app: idle threads are reused, and new ones are added as
 * needed with no upper limit.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a shared pool (launchIo), or on the main thread (launchMain).
 */
public final class BackgroundLauncher {

    public static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "SineMarket-io");
        // Daemon threads do not hold the process open at exit.
        t.setDaemon(true);
        return t;
    });

    public static void launchIo(Runnable task) {
        pool.execute(task);
    }

    public static void launchMain(Runnable task) {
        // Posting means the task runs later even when this is called on the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
