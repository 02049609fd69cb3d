/*
 * Message dialog announcing hints that were earned. It shares the stub layout and the singular or
 * plural title logic with HintsDialog, and adds the earned message and an optional hints icon.
 */
package app.dialogs;

import android.os.Bundle;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;

import com.telvevel.logocore.models.LayoutConfig;

import util.ResourceUtils;

public class HintsEarnedDialog extends MessageDialog {
    /**
     * Bundle key written by newInstance and read back in getTitle.
     */
    public static String hintsAmountKey = "hintsAmount";

    public static HintsEarnedDialog newInstance(int hintsAmount) {
        HintsEarnedDialog dialog = new HintsEarnedDialog();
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
    public int getIconResId() {
        // Returns the hints icon only when LayoutConfig enables an image for this dialog;
        // otherwise it returns 0.
        return LayoutConfig.isDialogHintsEarnedWithImage() ? DrawableIds.hintsIcon : 0;
    }

    @Override
    public String getTitle() {
        // With no arguments the amount is 0, so the plural title is used.
        int hintsAmount = getArguments() != null ? getArguments().getInt(hintsAmountKey) : 0;
        String title = ResourceUtils.getString(hintsAmount == 1 ? ResourceIdsExtended.hintsSingular : ResourceIdsExtended.hintsPlural);
        // For example, an amount of 1 uses the singular string with "[amount]" replaced by "1".
        return title.replace("[amount]", hintsAmount + "");
    }

    @Override
    public String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.hintsEarnedMessage);
    }
}
