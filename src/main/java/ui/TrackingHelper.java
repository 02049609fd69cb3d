package ui;

import analytics.Analytics2;

/**
 * Logs what the ads do (an ad shown, closed, a rewarded video watched) to the activity's analytics,
 * each event with the ad's placement.
 */
public class TrackingHelper {
    private final Analytics2 analytics;

    public TrackingHelper(Analytics2 analytics) {
        this.analytics = analytics;
    }

    public void trackAd(String event, String placement) {
        if (analytics != null) {
            analytics.logEvent(event, "placement", placement);
        }
    }
}
