/*
 * Gives the main activity init, start and stop calls to make; all of them are empty and the
 * activity is not kept.
 */
package social;

import android.app.Activity;

/**
 * Bound to the main activity's lifecycle (init on create, start and stop with the activity). The game
 * gives it nothing to share, so these calls have nothing to do.
 */
public class ShareController {
    public ShareController(Activity activity) {
    }

    public void init() {
    }

    public void start() {
    }

    public void stop() {
    }
}
