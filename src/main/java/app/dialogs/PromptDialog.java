/*
 * Asks for confirmation in the alternate confirm layout with prompt texts. The primary button
 * calls the PromptListener given to createInstance. The primary label is a format string filled
 * with the plural pack word.
 */
package app.dialogs;

import app.resources.ResourceIdsExtended;
import util.ResourceUtils;

public class PromptDialog extends ConfirmDialogBase {

    public static PromptDialog createInstance(PromptListener listener){
        PromptDialog dialog = new PromptDialog();
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public String getSecondaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.prompt_secondary_button);
    }

    @Override
    public String getPrimaryText() {
        return String.format(ResourceUtils.getString(ResourceIdsExtended.prompt_primary_button), ResourceUtils.getString(ResourceIdsExtended.pack_object_plural));
    }

    @Override
    public String getHintText() {
        return ResourceUtils.getString(ResourceIdsExtended.prompt_message);
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.prompt_title);
    }

    @Override
    public void onPrimaryAction() {
        // With a null listener the primary button does nothing here.
        if(listener != null)
            listener.onAction();
    }

    private PromptListener listener;
    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean useAltLayout() {
        // Returning true selects dialog_confirm_alt, because the icon id stays 0.
        return true;
    }

    public interface PromptListener{
        void onAction();
    }
}
