/*
 * Wraps BasicDialog's protected members. showAndReport calls showSafely and then clears the shown
 * event from EventCache by the dialog's arguments. The setters map onto BasicDialog's theme and
 * cancel settings or onto the dialog field, and onStart applies the full-screen flag after the
 * superclass has started.
 */
package app.dialogs2;

import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import app.dialogs.BasicDialog;

import com.telvevel.logocore.models.multiplayer.EventCache;

/**
 * Common base of the multiplayer and settings dialogs: a BasicDialog with a window animation, a
 * choice of back / touch-outside dismissal and an optional full-screen window.
 */
public abstract class BaseDialogFragment extends BasicDialog {

    public static final String TAG = BaseDialogFragment.class.getSimpleName();

    private boolean fullScreen;

    /**
     * Shows the dialog; false when the state is already saved and it could not be shown. A match
     * event that it shows leaves the event cache, so that it is shown once.
     */
    public boolean showAndReport(FragmentManager fm, String tag) {
        boolean shown = showSafely(fm, tag);
        // With no arguments nothing is removed from the cache.
        if (shown && getArguments() != null) {
            EventCache.getInstance().removeShown(getArguments());
        }
        return shown;
    }

    /**
     * The window animation style, applied when the dialog starts.
     */
    public void setAnimationStyle(int styleRes) {
        setDialogTheme(styleRes);
    }

    /**
     * Only valid after onCreateView, like setDismissible.
     */
    public void setTouchOutsideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Back and touch-outside dismissal; only valid after onCreateView.
     */
    public void setDismissible(boolean dismissible) {
        setDialogCancelable(dismissible);
    }

    /**
     * A full-screen window is applied when the dialog starts.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog or its window may be missing; both are checked before the layout changes.
        Window window = dialog != null ? dialog.getWindow() : null;
        if (fullScreen && window != null) {
            // MATCH_PARENT both ways stretches the window over the screen; without the flag the
            // window keeps the size it was given.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
