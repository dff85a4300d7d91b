package q;

import android.os.Process;

/**
 * The app's session: close ends the app.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void close() {
        Process.killProcess(Process.myPid());
    }
}
