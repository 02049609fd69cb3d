/*
 * Forwards ad events to the analytics session, each with its placement as a single "placement"
 * parameter.
 */
package ui;

import analytics.AnalyticsSession;

/**
 * Logs what the ads do (an ad shown, closed, a rewarded video watched) to the activity's analytics,
 * each event with the ad's placement.
 */
public class TrackingHelper {
    private final AnalyticsSession analytics;

    public TrackingHelper(AnalyticsSession analytics) {
        this.analytics = analytics;
    }

    public void trackAd(String event, String placement) {
        if (analytics != null) {
            // A helper built without a session logs nothing.
            analytics.logEvent(event, "placement", placement);
        }
    }
}
