/*
 * Shows a blocking dialog for a missing server configuration. Its only way out finishes the
 * activity.
 */
package com.telvevel.logocore.helpers;

import android.app.Activity;
import android.app.AlertDialog;

import app.resources.ResourceIdsExtended;

/**
 * Start-up errors shown to the player.
 */
public final class ErrorHelper {

    private ErrorHelper() {
    }

    /**
     * The app has no server configured: a dialog that cannot be dismissed otherwise, whose button
     * closes the activity.
     */
    public static void showConfigError(Activity activity) {
        // Because the dialog cannot be cancelled, back and outside taps do nothing. The neutral
        // button is the only exit.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceIdsExtended.config_error_title)
                .setMessage(ResourceIdsExtended.config_error_message)
                .setCancelable(false)
                .setNeutralButton(ResourceIdsExtended.initErrorButton, (dialog, which) -> {
                    dialog.dismiss();
                    // Dismissing first lets the dialog go away before the activity finishes.
                    activity.finish();
                })
                .show();
    }
}
