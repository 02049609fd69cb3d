/*
 * Base for the app's dialogs. In onCreateView it removes the title, makes the window background
 * transparent and makes the dialog non-cancelable, and it returns no view, so subclasses call
 * super first and then inflate their own layout. The window animation chosen through
 * setDialogTheme is applied in onStart, before the superclass shows the window. The dialog field
 * is set in onCreateView and cleared in onDestroy, so setDialogCancelable and onStart need
 * onCreateView to have run first. show quietly ignores a null FragmentManager. showSafely turns an
 * IllegalStateException from show into a false result and records it with Crashlytics.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.resources.StyleIds;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.ViewUtils;

public abstract class BasicDialog extends DialogFragment {
    protected Dialog dialog;

    // Dialog window animation
    private int dialogTheme = StyleIds.defaultTheme;

    protected int getDialogTheme() {
        return dialogTheme;
    }

    protected void setDialogTheme(int dialogTheme) {
        this.dialogTheme = dialogTheme;
    }

    public BasicDialog() {
        super();
        // Keeps this instance when the activity is recreated, so fields such as dialogTheme are
        // kept.
        setRetainInstance(true);
    }

    protected void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        // Needs onCreateView to have run first; before that, dialog is null.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Returns false instead of throwing when show fails with IllegalStateException, for example
     * when it is called after the host's state has been saved.
     */
    public boolean showSafely(FragmentManager fm, String tag) {
        try {
            show(fm, tag);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, StyleIds.dialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Remove dialog frame
        dialog = getDialog();

        // Title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Transparent
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Cancelable
        dialog.setCanceledOnTouchOutside(false);
        // Non-cancelable by default; a subclass that wants dismissal by back or by tapping outside
        // turns it back on after calling super, as ImageCreditsDialog does.
        setCancelable(false);

        // Returning null leaves inflation to subclasses, which call super first and then return
        // their own root view.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dereference dialog
        dialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Release views
        ViewUtils.releaseView(getView());
    }

    @Override
    public void onStart() {
        // Window animations
        if (dialog.getWindow() != null) {
            // This must run before super.onStart, which shows the window, so the animation applies
            // to the opening.
            dialog.getWindow().setWindowAnimations(getDialogTheme());
        }

        super.onStart();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        if (fm == null) {
            // A missing manager is only logged; nothing is shown and no exception escapes.
            Log.e("BasicDialog", "show: FragmentManager null");
            return;
        }

        super.show(fm, tag);
    }
}
