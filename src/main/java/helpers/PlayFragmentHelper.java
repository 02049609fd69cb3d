/*
 * Keeps a reference to MainActivity so play screens can be reached through back-stack moves;
 * release drops it so later calls do nothing.
 */
package helpers;

import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.helpers.PacksHelper;
import com.telvevel.logocore.views.MainActivity;

/**
 * Opens the play screens of MainActivity that start from outside the home screen, such as the
 * daily puzzle from its reminder.
 */
public class PlayFragmentHelper {

    public interface Provider {
        PlayFragmentHelper getPlayFragmentHelper();
    }

    /**
     * The activity gives the play screens its pack helper.
     */
    public interface Listener {
        PacksHelper getPacksHelper();
    }

    private MainActivity activity;

    public PlayFragmentHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Goes back to the main screen, which opens the daily puzzle as it comes back when the reminder's flag is set.
     */
    public void openDailyPuzzle() {
        // A released or finishing activity is left alone.
        if (activity != null && !activity.isFinishing()) {
            // A null name with the inclusive flag pops every entry, leaving the root screen; the
            // pop runs asynchronously.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void release() {
        activity = null;
    }
}
