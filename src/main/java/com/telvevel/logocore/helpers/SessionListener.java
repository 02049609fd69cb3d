/*
 * Login state is read statically from AppPrefs: the auth token must be non-empty and the auth type
 * must be "facebook" or "google". That state is combined with the static sessionActive flag. An
 * instance holds the activity, FacebookHelper and ChallengeController; it registers with the
 * FacebookHelper in the constructor and unregisters in endSession. Every change path (logout,
 * setSessionActive, resume, refresh and the Facebook state callback) leads to notifyChanged, which
 * calls each callback on the UI thread with this instance. After endSession, notifications stop
 * because the activity is null.
 */
package com.telvevel.logocore.helpers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.social.FacebookHelper;

import java.util.ArrayList;

import social.ChallengeController;

import util.AppPrefs;

/**
 * The activity's login session: starts a sign-in with Facebook or Google (the challenge controller's path),
 * logs out, keeps whether the server still holds the session active, and tells its callbacks whenever the
 * session changes. The provider of the session is the stored auth type; a guest session has neither.
 */
public class SessionListener implements FacebookHelper.SessionStateListener {

    /**
     * Cleared when the server ends the session (setSessionActive(false)) until a sign-in changes it again.
     */
    private static boolean sessionActive = true;

    /**
     * Null after endSession; notifyChanged checks it, so later change calls are dropped.
     */
    private FragmentActivity activity;
    private FacebookHelper facebookHelper;
    private ChallengeController challengeController;
    /**
     * Kept in the order added; addCallback skips duplicates, so a screen that registers on every
     * resume is still told only once per change.
     */
    private final ArrayList<Callback> callbacks = new ArrayList<>();

    /**
     * Told on the main thread when the session changed.
     */
    public interface Callback {
        void onSessionChanged(SessionListener session);
    }

    /**
     * The activity that owns the session.
     */
    public interface SessionHost {
        SessionListener getSessionListener();
    }

    public SessionListener(FragmentActivity activity, FacebookHelper facebookHelper, ChallengeController challengeController) {
        this.activity = activity;
        this.facebookHelper = facebookHelper;
        this.challengeController = challengeController;
        facebookHelper.addSessionListener(this);
    }

    public static boolean isFacebookLogin() {
        // An empty token counts as signed out whatever the stored type. For example, a token with
        // type "google" gives false here and true in isChallengeMode.
        return !AppPrefs.getAuthToken().isEmpty() && AppPrefs.getAuthType().equals("facebook");
    }

    /**
     * Signed in through the challenge controller's path (Google).
     */
    public static boolean isChallengeMode() {
        return !AppPrefs.getAuthToken().isEmpty() && AppPrefs.getAuthType().equals("google");
    }

    /**
     * Signed in with a provider; a guest is not.
     */
    public static boolean isLoggedIn() {
        return isFacebookLogin() || isChallengeMode();
    }

    public static boolean isSessionActive() {
        // Both must hold: a stored login the server has disabled is not active, and neither is a
        // guest while sessionActive is true.
        return sessionActive && isLoggedIn();
    }

    /**
     * The server has ended the session.
     */
    public static boolean isDisabled() {
        // Unlike isSessionActive, this does not look at the login, so a guest can also read as
        // disabled.
        return !sessionActive;
    }

    /**
     * The challenges of the menu button need a Google session.
     */
    public static boolean isChallengeEnabled() {
        return isChallengeMode() && sessionActive;
    }

    /**
     * On a fresh start a stored Google session is authenticated with the server again; a Facebook session is
     * checked by the FacebookHelper when the activity resumes.
     */
    public void restoreSession(Bundle savedState) {
        // Only on a fresh start (no saved state), so recreating the activity does not authenticate
        // again. The sign-in path below passes true instead of false.
        if (savedState == null && isChallengeMode()) {
            challengeController.authenticateWithServer(false);
        }
    }

    public void loginWithFacebook(String source) {
        facebookHelper.loginIfOnline(source);
    }

    public void loginWithGoogle(String source) {
        challengeController.authenticateWithServer(true);
    }

    /**
     * The main screen's first sign-in button: Facebook.
     */
    public void signIn(String source) {
        loginWithFacebook(source);
    }

    /**
     * The main screen's second sign-in button: Google.
     */
    public void signInAlternative(String source) {
        loginWithGoogle(source);
    }

    /**
     * Ends the session of either provider.
     */
    public void logout() {
        facebookHelper.logout();
        notifyChanged();
    }

    public void setSessionActive(boolean active) {
        // Static, so it applies to every instance and every static check until it is set again.
        sessionActive = active;
        notifyChanged();
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Brings the screens up to date with the session when one of them resumes.
     */
    public void resume() {
        notifyChanged();
    }

    /**
     * Brings the screens up to date after something changed the user.
     */
    public void refresh() {
        notifyChanged();
    }

    @Override
    public void onSessionStateChanged(boolean active) {
        // The active flag from FacebookHelper is not stored; callbacks read the state again
        // through the static checks.
        notifyChanged();
    }

    /**
     * Lets go of the activity, its helpers and the callbacks.
     */
    public void endSession() {
        // Unregisters before the helper reference is cleared, because afterwards there is nothing
        // left to unregister through.
        facebookHelper.removeSessionListener(this);
        callbacks.clear();
        activity = null;
        facebookHelper = null;
        challengeController = null;
    }

    private void notifyChanged() {
        if (activity != null) {
            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise. The loop goes over a copy, so a callback may add or remove callbacks
            // without a ConcurrentModificationException.
            activity.runOnUiThread(() -> {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onSessionChanged(this);
                }
            });
        }
    }
}
