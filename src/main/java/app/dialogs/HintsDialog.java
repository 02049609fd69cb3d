/*
 * Message dialog that announces an amount of hints using the shared hints stub layout. The amount
 * comes from the arguments set by newInstance and is put into a singular or plural title.
 */
package app.dialogs;

import android.os.Bundle;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;

import util.ResourceUtils;

public class HintsDialog extends MessageDialog {
    /**
     * Bundle key shared by newInstance and getTitle.
     */
    public static String hintsAmountKey = "hintsAmount";

    public static HintsDialog newInstance(int hintsAmount) {
        HintsDialog dialog = new HintsDialog();
        Bundle args = new Bundle();
        args.putInt(hintsAmountKey, hintsAmount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getStubLayoutId() {
        return ResourceIdsPrimary.hintsStubLayout;
    }

    @Override
    public String getTitle() {
        // Falls back to 0 when there are no arguments, which then selects the plural string.
        int hintsAmount = getArguments() != null ? getArguments().getInt(hintsAmountKey) : 0;
        // Only exactly 1 selects the singular form. For example, 5 selects the plural string, and
        // the next line replaces "[amount]" with "5".
        String title = ResourceUtils.getString(hintsAmount == 1 ? ResourceIdsExtended.hintsSingular : ResourceIdsExtended.hintsPlural);
        return title.replace("[amount]", hintsAmount + "");
    }

    @Override
    public String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.hintsMessage);
    }
}
