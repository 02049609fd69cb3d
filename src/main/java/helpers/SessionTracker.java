/*
 * start and stop must be called in pairs around foreground time. start may bump the session count
 * and marks the start; stop adds the elapsed span and marks when the gap begins.
 */
package helpers;

import android.content.SharedPreferences;

import com.telvevel.logocore.models.Game;

/**
 * Measures the player's foreground sessions: a start after more than SESSION_GAP_MS in the
 * background counts a new session, and the foreground time adds up. Both totals are kept in the
 * game's preferences.
 */
public class SessionTracker {

    public interface Provider {
        SessionTracker getSessionTracker();
    }

    static final long SESSION_GAP_MS = 30 * 60 * 1000L;
    static final String PREF_SESSION_COUNT = "session_count";
    static final String PREF_SESSION_TIME = "session_total_time";

    private long startedAt;
    private long stoppedAt;

    public void start() {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = Game.pref;
        // The first start of this tracker always counts. After that, stopping at minute 0 and
        // starting at minute 20 is the same session, while starting at minute 31 is a new one.
        if (prefs != null && (stoppedAt == 0 || now - stoppedAt > SESSION_GAP_MS)) {
            prefs.edit().putInt(PREF_SESSION_COUNT, prefs.getInt(PREF_SESSION_COUNT, 0) + 1).apply();
        }
        startedAt = now;
    }

    public void stop() {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = Game.pref;
        // A stop with no matching start adds nothing, since startedAt is reset to 0 below.
        if (prefs != null && startedAt > 0) {
            prefs.edit().putLong(PREF_SESSION_TIME, prefs.getLong(PREF_SESSION_TIME, 0) + (now - startedAt)).apply();
        }
        startedAt = 0;
        stoppedAt = now;
    }
}
