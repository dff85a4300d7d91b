/*
 * Logging entry points for debug, warning, key-value and error messages; every body discards its
 * arguments.
 */
package app.util;

public class NoopLogger {

    public static void logDebug(String message) {
        // Noop
    }

    public static void logWarning(String message) {
        // Noop
    }

    public static void logPair(String key, String value) {
        // Noop
    }

    public static void logError(String message) {
        // Noop
    }
}
