package ui;

import java.util.Collections;

import analytics.Analytics2;

/**
 * One analytics event built step by step and sent to an Analytics2; without one, send does nothing.
 */
public class TrackingEvent {
    private String name;
    private Analytics2 analytics;

    /**
     * The event of a finished remote-config load.
     */
    public TrackingEvent forConfigLoaded() {
        name = "config_loaded";
        return this;
    }

    public TrackingEvent withAnalytics(Analytics2 analytics) {
        this.analytics = analytics;
        return this;
    }

    public void send() {
        if (analytics != null && name != null) {
            analytics.logEvent(name, Collections.<String, Object>emptyMap(), null);
        }
    }
}
