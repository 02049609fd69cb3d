/*
 * All three lifecycle entry points run the same refresh, which does nothing after release or
 * before the daily puzzle model exists.
 */
package home;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.views.MainActivity;

/**
 * Activity-scoped controller of the home screen's time- and config-dependent state: the daily
 * puzzle is re-checked on start, on every resume (a new day may have begun) and after a remote
 * config load (its unlock rules may have changed). MainFragment refreshes itself from the
 * DAILY_UPDATED event that this posts on a change.
 */
public class HomeController {

    public interface Host {
        HomeController getHomeController();
    }

    /**
     * Used only as the released-or-not check in refreshDaily; release sets it to null.
     */
    private MainActivity activity;

    public HomeController(MainActivity activity) {
        this.activity = activity;
    }

    public void init() {
        refreshDaily();
    }

    public void resume() {
        refreshDaily();
    }

    public void onConfigLoaded() {
        refreshDaily();
    }

    public void release() {
        activity = null;
    }

    private void refreshDaily() {
        // The view models exist only after a successful Game.init.
        if (activity != null && Game.daily_puzzle != null) {
            // Runs on every call; nothing here checks whether the day or the config actually
            // changed.
            Game.daily_puzzle.update();
        }
    }
}
