/*
 * Content dialog that shows one numbered clue with no close button. newInstance stores the number
 * and the text in the arguments, getTitle puts the number into the clue title string, and
 * getMessage returns the text.
 */
package app.dialogs;

import android.os.Bundle;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;

import util.ResourceUtils;

public class ClueDialog extends AbstractContentDialog {
    public static ClueDialog newInstance(int clueNum, String clue) {
        ClueDialog dialog = new ClueDialog();
        Bundle args = new Bundle();
        args.putInt("clueNum", clueNum);
        args.putString("clue", clue);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.clueLayout;
    }

    @Override
    public String getMessage() {
        // getArguments is used without a null check, so this dialog must be created through
        // newInstance.
        return getArguments().getString("clue");
    }

    @Override
    public String getTitle() {
        int clueNum = getArguments().getInt("clueNum");
        // For example, clueNum 3 replaces every "[num]" in the title string with "3".
        return ResourceUtils.getString(ResourceIdsExtended.clueTitle).replace("[num]", "" + clueNum);
    }

    @Override
    public boolean isCloseButtonShown() {
        return false;
    }
}
