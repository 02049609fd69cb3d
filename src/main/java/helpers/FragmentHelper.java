/*
 * Holds the activity only to log the finished game setup; clear drops that reference when the
 * activity goes away.
 */
package helpers;

import com.telvevel.logocore.views.MainActivity;

import util.AppLog;

/**
 * Created with MainActivity, before its onCreate, so it is the activity's startup handler: it is
 * told when Game.init has built the game's models.
 */
public class FragmentHelper {

    private MainActivity activity;

    public FragmentHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Game.init finished for the activity; noted in the crash-report breadcrumbs.
     */
    public void onInitialized() {
        // String concatenation prints the activity's toString, or "null" after clear.
        AppLog.log("FragmentHelper", "Game initialized for " + activity);
    }

    public void clear() {
        activity = null;
    }
}
