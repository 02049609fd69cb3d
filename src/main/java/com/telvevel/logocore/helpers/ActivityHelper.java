/*
 * A static helper that hides the soft keyboard for an activity's window. It does nothing when
 * there is no activity or no window.
 */
package com.telvevel.logocore.helpers;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window settings of the play modes.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Multiple-choice mode answers by tapping options, so the soft keyboard stays hidden.
     */
    public static void applyMode(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            // ALWAYS_HIDDEN keeps the soft keyboard down even when a view takes focus.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
