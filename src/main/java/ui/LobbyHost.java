/*
 * Runs the guest sign-in through AuthManager, but only while the attached activity is resumed
 * unless auto-login is asked for. A login made while the activity is paused is kept in
 * pendingLogin and run by resume. attach must come first, because the sign-in reads the activity
 * field when it runs, not when it was requested.
 */
package ui;

import android.app.Activity;

import com.telvevel.logocore.helpers.network.AuthManager;

/**
 * The guest way into multiplayer, beside the Facebook and challenge sign-ins: signs in with the game server as
 * a guest (the same guest again while its token is kept). A sign-in asked for while the activity is paused
 * runs when it resumes, since the sign-in shows its progress on the activity.
 */
public class LobbyHost {

    private Activity activity;
    private boolean resumed;
    /**
     * Holds at most one sign-in; a newer login call replaces one that has not run yet.
     */
    private Runnable pendingLogin;

    /**
     * The activity that owns the lobby.
     */
    public interface QueueHostActivity {
        LobbyHost getLobbyHost();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void pause() {
        resumed = false;
    }

    public void resume() {
        resumed = true;
        if (pendingLogin != null) {
            runPendingLogin();
        }
    }

    /**
     * Signs in as a guest and reports to callback: at once with autoLogin, else once the activity is resumed.
     */
    @SuppressWarnings("unchecked")
    public void login(boolean autoLogin, AuthManager.Callback callback) {
        pendingLogin = () -> AuthManager.getInstance().authorizeGuest(activity, callback);
        // autoLogin runs the sign-in at once even while the activity is paused.
        if (autoLogin || resumed) {
            runPendingLogin();
        }
    }

    private void runPendingLogin() {
        Runnable login = pendingLogin;
        // Cleared before running, so a login started from inside the sign-in is kept as a new
        // request and the finished one is not run a second time by resume.
        pendingLogin = null;
        login.run();
    }

    /**
     * Signs the guest in again after the server asked for it.
     */
    public void authenticateWithServer(boolean sync) {
        login(false, null);
    }
}
