/*
 * Subclasses build their view through the inherited onCreateView, after which dismissal is
 * switched off, and call closeDialog from their own buttons.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the error and notice popups: back and outside touches are ignored, so they close only
 * through their own buttons.
 */
public abstract class BaseErrorDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow the super call, since setDismissible needs the created dialog.
        setDismissible(false);
        return view;
    }

    protected void closeDialog() {
        dismissAllowingStateLoss();
    }
}
