package helpers;

import app.dialogs.DialogHelper;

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

    public void openDailyPuzzle() {
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.showRateDialog(activity.getSupportFragmentManager());
        }
    }

    public void release() {
        activity = null;
    }
}
