/*
 * Wraps android.util.Log with one static method per level. Each passes the message through text,
 * so Log never receives null.
 */
package util;

import android.util.Log;

/**
 * Static log calls of the game, written to Logcat under the given tag. A null message is logged as
 * "null", since callers pass exception messages that may be null.
 */
public class Logger {

    private static String text(String message) {
        return message == null ? "null" : message;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, text(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, text(message));
    }

    public static void log(String tag, String message) {
        // Writes at verbose level, the lowest.
        Log.v(tag, text(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, text(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, text(message));
    }

    /**
     * Identical to error.
     */
    public static void logError(String tag, String message) {
        error(tag, message);
    }
}
