/*
 * Serializes dialogs so that only one queued dialog is active at a time across all instances. show
 * records the manager and tag, then either shows the dialog at once when no dialog is active or
 * appends it to a static first-in, first-out queue. onDismiss clears the active slot if it held
 * this dialog. It then shows the oldest waiting fragment with its saved request.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.resources.StyleIds;

import java.util.LinkedList;

public abstract class QueuedDialogFragment extends BasicDialog {
    public static class ShowRequest {
        public FragmentManager manager;
        public String tag;

        public ShowRequest(FragmentManager manager, String tag) {
            this.manager = manager;
            this.tag = tag;
        }
    }

    /**
     * Static, so the queue and active slot are shared by every subclass and outlive individual
     * fragments. Entries wait in the order show was called.
     */
    private static LinkedList<QueuedDialogFragment> pendingDialogs = new LinkedList<QueuedDialogFragment>();
    private static QueuedDialogFragment activeDialog;

    private ShowRequest request;


    private ShowRequest getRequest() {
        return request;
    }

    public static boolean isDialogShowing() {
        return activeDialog != null;
    }

    private void setRequest(FragmentManager manager, String tag) {
        request = new ShowRequest(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.queued_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the active dialog clears the slot; dismissing any other instance leaves it set.
        if (activeDialog == this) {
            activeDialog = null;
        }
        if (pendingDialogs.size() > 0) {
            // poll takes the oldest waiting fragment first.
            QueuedDialogFragment fragment = pendingDialogs.poll();
            ShowRequest request = fragment.getRequest();
            fragment.showSafely(request.manager, request.tag);
        }
    }

    // Only one dialog is shown at a time; later ones wait until it is dismissed.
    @Override
    public void show(FragmentManager manager, String tag) {
        // Saved before the decision so that a queued fragment can be shown later with the same
        // manager and tag.
        setRequest(manager, tag);

        if (activeDialog == null) {
            activeDialog = this;
            super.show(manager, tag);
        } else {
            pendingDialogs.add(this);
        }
    }
}
