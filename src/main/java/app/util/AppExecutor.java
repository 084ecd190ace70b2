/*
 * Keeps one fixed pool of five worker threads for background work and offers a way to run code on
 * the Android main thread. runOnMainThread runs the task at once when called on the main thread;
 * otherwise it posts the task to the main looper's queue.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutor {
    private static AppExecutor instance = new AppExecutor();

    private ExecutorService executor;

    private AppExecutor() {
        executor = Executors.newFixedThreadPool(5);
    }

    public static AppExecutor getInstance() {
        return instance;
    }

    private boolean isMainThread() {
        // The calling thread is the main thread only when its looper is the main looper; a thread
        // without a looper gets null, which never matches.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private boolean runIfMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return true;
        }
        return false;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        if (runIfMainThread(runnable)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
