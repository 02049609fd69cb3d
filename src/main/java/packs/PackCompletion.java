/*
 * Finds the PlayFragment by its "PlayFragment" tag and forwards each call to it, doing nothing
 * when that fragment is missing or not added.
 */
package packs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.views.PlayFragment;

/**
 * The play area's side of a multiple-choice pack in progress: after each answered logo the
 * dashboard's solved count of the type is refreshed, and once the pack's result is shown the
 * dashboard's logo counter ("3/10") is cleared.
 */
public class PackCompletion {

    public interface Host {
        PackCompletion getPackController();
    }

    private final FragmentActivity activity;

    public PackCompletion(FragmentActivity activity) {
        this.activity = activity;
    }

    private PlayFragment findPlayFragment() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("PlayFragment");
        // The instanceof test also rejects a null lookup; a fragment not yet or no longer added is
        // treated as absent.
        return fragment instanceof PlayFragment && fragment.isAdded() ? (PlayFragment) fragment : null;
    }

    /**
     * The pack is over and its result dialog is up.
     */
    public void showResult() {
        PlayFragment playFragment = findPlayFragment();
        if (playFragment != null) {
            // refreshDashboard is what clears the counter once the result is up.
            playFragment.refreshDashboard();
        }
    }

    /**
     * A logo's answer was given; it does not bring back the counter that showResult cleared.
     */
    public void hideResult() {
        PlayFragment playFragment = findPlayFragment();
        if (playFragment != null) {
            // Only the dashboard's play mode for the current type is set, which refreshes the
            // solved count without restoring the counter.
            playFragment.setDashboardPlayMode(Game.getTypeId());
        }
    }
}
