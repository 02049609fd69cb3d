/*
 * Confirmation dialog that takes its title, hint and both button labels from string resources.
 * When the primary button is used, it calls a callback that the caller supplies.
 */
package app.dialogs;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

public class ActionConfirmDialog extends ConfirmDialogBase {

    private Callback callback;

    /**
     * Factory that stores the callback in a field rather than in an arguments bundle, so the
     * callback is whatever was last passed to setCallback.
     */
    public static ActionConfirmDialog newInstance(Callback callback) {
        ActionConfirmDialog ret = new ActionConfirmDialog();
        ret.setCallback(callback);
        return ret;
    }

    @Override
    public boolean useAltLayout() {
        return true;
    }

    @Override
    public String getHintText() {
        // Replaces the literal placeholder [pack_object_plural_lower] in the hint with the
        // lower-case plural noun resource; a hint without the placeholder is returned unchanged.
        return ResourceUtils.getString(ResourceIdsExtended.confirmHint)
                .replace("[pack_object_plural_lower]",
                        ResourceUtils.getString(ResourceIdsExtended.packObjectPluralLower));
    }

    @Override
    public String getSecondaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.confirmSecondaryButton);
    }

    @Override
    public String getPrimaryText() {
        String val = ResourceUtils.getString(ResourceIdsExtended.confirmPrimaryButton);
        // The primary label is a format string whose specifier receives the plural noun, e.g. a
        // pattern "Unlock all %s" gets that noun in place of %s.
        return String.format(val, ResourceUtils.getString(ResourceIdsExtended.packObjectPlural));
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.confirmTitle);
    }

    @Override
    public void onPrimaryAction() {
        // With no callback set, the primary button does nothing beyond what the base class does.
        if (callback != null) {
            callback.onAction();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onAction();
    }
}
