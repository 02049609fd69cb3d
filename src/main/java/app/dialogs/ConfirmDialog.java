/*
 * Confirm dialog that takes its title, hint and both button labels from fixed string resources,
 * and runs an optional listener when the primary action fires.
 */
package app.dialogs;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

public class ConfirmDialog extends ConfirmDialogBase {

    private Listener listener;

    @Override
    public String getSecondaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.secondaryLabel);
    }

    @Override
    public String getPrimaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.primaryLabel);
    }

    @Override
    public String getHintText() {
        return ResourceUtils.getString(ResourceIdsExtended.hintLabel);
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.titleLabel);
    }

    @Override
    public void onPrimaryAction() {
        // The null check lets the dialog be shown with no listener; the primary action then does
        // nothing here.
        if (listener != null) {
            listener.run();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback with a single method, run by onPrimaryAction.
     */
    public interface Listener {
        void run();
    }
}
