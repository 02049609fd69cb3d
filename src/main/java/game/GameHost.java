/*
 * Launch intents go into the shared IntentCache. Every path that could show their content (a
 * stored intent, resume, leaving a match) funnels into deliverPending, which checks the activity,
 * match state, cache contents and lifecycle before acting. The match flag set by onMatchChange
 * holds delivery back until onMatchExit. Rematch and random-match requests go to a dialog inside
 * the multiplayer screen when it is added, and to the main fragment otherwise. Every method that
 * looks up fragments needs the activity set by init and not yet cleared by release.
 */
package game;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.dialogs.DialogHelper;
import app.dialogs2.MatchWaitFragment.MatchType;
import app.socket.MatchEvents;

import com.telvevel.logocore.models.IntentCache;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.views.BaseActivity;
import com.telvevel.logocore.views.MainFragment;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

/**
 * The activity's multiplayer entry point. It hands the match data of a launch intent (a tapped
 * match notification or an invite link) to the multiplayer screens once the user is not in a
 * match, and opens rematches and random matches asked for outside the multiplayer screen.
 */
public class GameHost implements IntentCache.IntentCacheListener {

    public interface HostListener {
        GameHost getGameHost();
    }

    private BaseActivity activity;
    /**
     * True between onMatchChange and onMatchExit; while it is set, deliverPending leaves the cache
     * untouched.
     */
    private boolean inMatch;

    /**
     * A restored activity does not read its launch intent again.
     */
    public void init(BaseActivity activity, Bundle savedInstanceState, Intent intent) {
        this.activity = activity;
        if (savedInstanceState == null && intent != null) {
            // The cache reports back through onComplete, which delivers only when something was
            // stored.
            IntentCache.getInstance().storeIntent(intent, false, this);
        }
    }

    public void handleNewIntent(Intent intent) {
        // Unlike init, a new intent is stored whatever the saved state.
        IntentCache.getInstance().storeIntent(intent, true, this);
    }

    @Override
    public void onComplete(boolean dataStored) {
        if (dataStored) {
            deliverPending();
        }
    }

    public void resume() {
        deliverPending();
    }

    public void release() {
        // Clearing the cache on release discards anything not yet delivered.
        IntentCache.getInstance().clear();
        activity = null;
    }

    /**
     * The user entered a match; cached data waits until onMatchExit.
     */
    public void onMatchChange() {
        inMatch = true;
    }

    public void onMatchExit() {
        inMatch = false;
        deliverPending();
    }

    public void challengePlayer(MPPlayer opponent) {
        Fragment mpFragment = findMultiplayerFragment();
        if (mpFragment != null) {
            // Inside the multiplayer screen, the dialog goes to that fragment's child manager.
            // Otherwise the main fragment opens the player view as a rematch.
            DialogHelper.showMultiplayerPlayerDialog(mpFragment.getChildFragmentManager(), opponent);
        } else if (findMainFragment() != null) {
            findMainFragment().showMultiplayerPlayer(MatchType.OPPONENT_REMATCH, opponent);
        }
    }

    public void startRandomMatch() {
        Fragment mpFragment = findMultiplayerFragment();
        if (mpFragment != null) {
            DialogHelper.showMultiplayerDialog(mpFragment.getChildFragmentManager());
        } else if (findMainFragment() != null) {
            findMainFragment().showMultiplayerGame(MatchType.FIND_RANDOM_MATCH);
        }
    }

    /**
     * Shows what the launch intent carried, at most once, while the activity is visible (its
     * lifecycle is still STARTED during onResume) and the user is not in a match.
     */
    private void deliverPending() {
        IntentCache cache = IntentCache.getInstance();
        if (activity == null || inMatch || !cache.isDataPresent()
                || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Only one kind of content is acted on per delivery, in this order: invite or opponent
        // joined, then match finished, then match cancelled.
        MatchInviteObject invite = cache.getMatchInviteNotification() != null
                ? cache.getMatchInviteNotification() : cache.getOpponentJoinedNotification();
        if (invite != null && cache.isFromLink()) {
            // A link carries only the ids; the server sends the full invite over the socket, and the
            // multiplayer screen hears it: it is opened first, and calls resume once it is connected.
            if (findMultiplayerFragment() == null) {
                if (findMainFragment() != null) findMainFragment().showMultiplayerFragment();
                // Returning before clear keeps the cached ids until the multiplayer screen is open
                // and resume runs again.
                return;
            }
            MatchEvents.fetchMatchInvite(invite.getOpponentMatch().getId(), invite.getOpponentMatch().getCreatedBy());
        } else if (invite != null) {
            showInvite(invite);
        } else if (cache.getMatchFinishedNotification() != null) {
            DialogHelper.showMatchFinishedDialog(fm, cache.getMatchFinishedNotification());
        } else if (cache.getMatchCancelNotification() != null) {
            DialogHelper.showMatchCancelledDialog(fm, cache.getMatchCancelNotification());
        }
        // Clearing after any branch also drops lower-priority items and data that matched no
        // branch, so each launch intent is acted on once.
        cache.clear();
    }

    private void showInvite(MatchInviteObject invite) {
        Fragment mpFragment = findMultiplayerFragment();
        if (mpFragment != null) {
            DialogHelper.showInvitationDialog(mpFragment, invite);
        } else if (findMainFragment() != null) {
            findMainFragment().showMatchInvite(invite);
        }
    }

    private Fragment findMultiplayerFragment() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(MPPlayFragment.TAG);
        // A tagged fragment that is not yet added, or no longer added, counts as absent.
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    private MainFragment findMainFragment() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        return fragment instanceof MainFragment ? (MainFragment) fragment : null;
    }
}
