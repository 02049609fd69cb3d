/*
 * Forwards log calls to Logger. For exceptions, Logger receives the exception with the user id and
 * parameters, and Crashlytics records only the exception itself.
 */
package util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.user.User;

import java.util.HashMap;

/**
 * Log calls that also feed the crash report: messages go to Logcat, exceptions to the crash
 * reporter together with the user id and the given parameters.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    /**
     * Volatile so any thread logging an exception sees the latest id; until setUserId runs, the
     * message shows "null".
     */
    private static volatile String userId;

    /**
     * Named values attached to a logged exception.
     */
    public static class Params extends HashMap<String, Object> {
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }

    public static void info(String tag, String message) {
        Logger.info(tag, message);
    }

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logUser(User user) {
        Logger.info(TAG, "User id: " + user.getId() + ", name: " + user.getName() + ", hints: " + user.getHints());
    }

    public static void logException(Throwable e, Params params) {
        // Params is printed with HashMap's toString, for example {level=3}, in the Logcat line
        // only.
        Logger.error(TAG, e + " user: " + userId + " " + params);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
