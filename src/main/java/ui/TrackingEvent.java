/*
 * Builds one analytics event with a fluent chain and logs it by name with no parameters when send
 * is called.
 */
package ui;

import java.util.Collections;

import analytics.AnalyticsSession;

/**
 * One analytics event built step by step and sent to an AnalyticsSession; without one, send does nothing.
 */
public class TrackingEvent {
    private String name;
    private AnalyticsSession analytics;

    /**
     * The event of a finished remote-config load.
     */
    public TrackingEvent forConfigLoaded() {
        name = "config_loaded";
        return this;
    }

    public TrackingEvent withAnalytics(AnalyticsSession analytics) {
        this.analytics = analytics;
        return this;
    }

    public void send() {
        if (analytics != null && name != null) {
            // Sends an empty parameter map and null as the third argument; send can be called
            // again to log the event again.
            analytics.logEvent(name, Collections.<String, Object>emptyMap(), null);
        }
    }
}
