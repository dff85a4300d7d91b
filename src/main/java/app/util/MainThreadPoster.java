/*
 * Hands work to the main looper through one lazily made, shared instance; getInstance is
 * synchronized, so parallel first calls still make only one.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread from any thread.
 */
public class MainThreadPoster {
    private static MainThreadPoster instance;

    public static synchronized MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
