/*
 * Holds per-activity state set through the setters and trackScreen, and appends all of it to every
 * event line in logEvent, so an event logged before setUserId shows user=null. sessionStart
 * doubles as the running flag: zero means no session, which makes start and stop harmless to call
 * repeatedly.
 */
package analytics;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import util.Logger;

/**
 * The analytics session of one activity. It keeps the user id, the user properties and the current
 * screen, and writes each event as one log line with them; no analytics service is used.
 */
public class AnalyticsSession {
    private static final String TAG = "Analytics";

    private final String activityName;
    private final Map<String, String> userProperties = new HashMap<String, String>();
    private String userId;
    private String currentScreen;
    private long sessionStart;

    public interface AnalyticsProvider {
        AnalyticsSession getAnalytics();
    }

    public AnalyticsSession(Activity activity) {
        this.activityName = activity.getClass().getSimpleName();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserProperty(String name, String value) {
        // A later value for the same name replaces the earlier one.
        userProperties.put(name, value);
    }

    /**
     * Starts a session; a session already running is kept.
     */
    public void start() {
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
            logEvent("session_start", Collections.<String, Object>emptyMap(), null);
        }
    }

    /**
     * Ends the running session and logs its length in seconds.
     */
    public void stop() {
        if (sessionStart != 0) {
            // Whole seconds by integer division: 2500 ms logs 2.0.
            long seconds = (System.currentTimeMillis() - sessionStart) / 1000;
            // Cleared before logging, so a second stop logs nothing.
            sessionStart = 0;
            logEvent("session_end", Collections.<String, Object>emptyMap(), (double) seconds);
        }
    }

    public void release() {
        // Only ends a running session; nothing else is released.
        stop();
    }

    public void trackScreen(String screen) {
        // Set before logging, so the screen_view line already names the new screen.
        currentScreen = screen;
        logEvent("screen_view", "screen", screen);
    }

    public void logEvent(String event, String key, String value) {
        logEvent(event, Collections.<String, Object>singletonMap(key, value), null);
    }

    /**
     * value may be null when the event has none.
     */
    public void logEvent(String event, Map<String, ?> params, Double value) {
        Logger.info(TAG, event + " " + params + (value != null ? " value=" + value : "")
                + " user=" + userId + " properties=" + userProperties + " screen=" + currentScreen + " activity=" + activityName);
    }
}
