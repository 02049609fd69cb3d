/*
 * Routes each logEvent overload, trackLogin and logScorePercent into send as an event name, a
 * parameter map and an optional numeric value. send picks the target on every call: a context that
 * implements AnalyticsProvider and returns a session gets the event. Anything else falls back to a
 * Logger line, including a null context, since instanceof is false for null.
 */
package analytics;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import util.Logger;

/**
 * Static front for logging events from anywhere. An event goes to the activity's AnalyticsSession when the
 * context provides one, and straight to the log otherwise (the context may be null).
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String event) {
        send(context, event, Collections.<String, Object>emptyMap(), null);
    }

    public static void logEvent(Context context, String event, String key, String value) {
        send(context, event, Collections.<String, Object>singletonMap(key, value), null);
    }

    public static void logEvent(Context context, String event, HashMap<String, Object> params) {
        send(context, event, params, null);
    }

    public static void logEvent(Context context, String event, HashMap<String, Object> params, double value) {
        send(context, event, params, value);
    }

    public static void trackLogin(Context context, String method, String source) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel", method);
        params.put("source", source);
        send(context, "login", params, null);
    }

    /**
     * percent is the match score as a share of the best possible score.
     */
    public static void logScorePercent(Context context, int percent) {
        // The percent becomes the event's value rather than a parameter, so it reaches the session
        // as a Double.
        send(context, "mp_score_percent", Collections.<String, Object>emptyMap(), (double) percent);
    }

    private static void send(Context context, String event, Map<String, ?> params, Double value) {
        AnalyticsSession analytics = context instanceof AnalyticsSession.AnalyticsProvider
                ? ((AnalyticsSession.AnalyticsProvider) context).getAnalytics() : null;
        if (analytics != null) {
            analytics.logEvent(event, params, value);
        } else {
            // Same line shape as a session's, but without user, screen and activity; for example
            // key k and value v give "event {k=v}".
            Logger.info(TAG, event + " " + params + (value != null ? " value=" + value : ""));
        }
    }
}
