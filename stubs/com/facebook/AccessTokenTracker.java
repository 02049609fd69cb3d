package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook Login's AccessTokenTracker: tracks from construction until stopTracking and
 * is told of every change of the current token that the login stand-in makes.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> copy;
        synchronized (trackers) {
            copy = new ArrayList<AccessTokenTracker>(trackers);
        }
        // Trackers are called at once on the changing thread; the SDK delivers through a local
        // broadcast on the main thread.
        for (AccessTokenTracker tracker : copy) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
