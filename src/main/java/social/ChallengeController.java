/*
 * Ties the challenges screen and the push-token store to one activity. The token lives in the
 * private "challenge" preferences and is read and written through the application context, so
 * those static methods work without an instance. showChallenges replaces any open dialog with an
 * unavailable message. Stopping or destroying closes that dialog, and destroying also drops the
 * activity so later calls show nothing.
 */
package social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.resources.AppContextHolder;

import util.Logger;

/**
 * The challenge (second sign-in) path of an activity, and the store of the device's push token. This
 * build has no Google sign-in, so there is never a Google account to authenticate and the challenges
 * screen answers that it is not available; the dialog it shows is closed with the activity.
 */
public class ChallengeController {
    private static final String TAG = "ChallengeController";
    private static final String PREFS = "challenge";
    private static final String PUSH_TOKEN = "push_token";

    private Activity activity;
    private Dialog dialog;

    public interface ControllerProvider {
        ChallengeController getChallengeController();
    }

    public ChallengeController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The push token last handed over by the messaging service, "" when none.
     */
    public static String getToken() {
        // Reads through the application context, so AppContextHolder must be initialised first.
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PUSH_TOKEN, "");
    }

    public static void updateToken(String token) {
        // apply writes in the background, but the new value is readable at once from the same
        // preferences.
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PUSH_TOKEN, token).apply();
    }

    public void showChallenges() {
        // Skipped after onDestroy, when the activity is null, and while the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            // Closing the old dialog first keeps at most one open, so isShowing and hideDialog
            // always see the only one.
            hideDialog();
            dialog = new AlertDialog.Builder(activity).setMessage(com.telvevel.logocore.R.string.challenges_unavailable)
                    .setPositiveButton(com.telvevel.logocore.R.string.ok, null).show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second call does nothing.
            dialog = null;
        }
    }

    /**
     * A login made elsewhere closes the dialog that asked for it.
     */
    public void onLoginSucceeded() {
        hideDialog();
    }

    /**
     * It shows no progress of its own: there is no sign-in to wait for.
     */
    public void hideProgress() {
    }

    public void authenticateWithServer(boolean sync) {
        Logger.info(TAG, "No Google account to authenticate");
    }

    // The activity's lifecycle: with no sign-in client there is nothing to connect; stopping
    // closes the dialog.

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        hideDialog();
    }

    public void onDestroy() {
        hideDialog();
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
