/*
 * Uncaught-exception handler that logs the throwable and restarts the app process through
 * ProcessPhoenix, keeping whichever handler was the default when it was constructed.
 */
package app.util;

import com.obdara.app.MainApplication;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {

    private UncaughtExceptionHandler defaultHandler;


    MainApplication app;

    public CrashHandler(MainApplication app) {

        this.app = app;

        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    /**
     * Returns false only for a null throwable.
     */
    private boolean logException(Throwable ex) {

        if (ex == null) {
            return false;
        }
        NoopLogger.logPair("CatchExcep", ex.toString());
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only a null throwable with a saved default handler is delegated; every non-null
        // throwable triggers a restart.
        if (!logException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {

            ProcessPhoenix.triggerRebirth(app.getApplicationContext());

        }

    }

}
