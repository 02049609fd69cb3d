/*
 * Asks the user to confirm spending hints on the next hint for the logo in the given view holder.
 * createInstance stores how many hints were already used. getHintText reads that count into a
 * field, chooses first-hint or second-hint wording and fills in the matching cost. On confirm,
 * multiple-choice mode records the first or second hint use, and then the holder advances its
 * hint.
 */
package app.dialogs;

import android.os.Bundle;

import app.logo.holder.LogoViewHolder;
import app.resources.ResourceIdsExtended;
import util.AppPrefs;
import util.ResourceUtils;

import com.telvevel.logocore.models.config.ConfigManager;

public class HintCostDialog extends LogoHolderDialog {

    public static final String simpleTag = HintCostDialog.class.getSimpleName();

    /**
     * Filled in by getHintText and read by onPrimaryAction, which sees the default 0 until
     * getHintText has run.
     */
    private int usedCount;
    public static HintCostDialog createInstance(LogoViewHolder holder, int usedCount){
        HintCostDialog dialog = new HintCostDialog();
        dialog.setHolder(holder);
        Bundle args = new Bundle();
        args.putInt("usedCount", usedCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getHintText() {
        usedCount = getArguments().getInt("usedCount");
        String hintText = "";
        // A count of 0 selects the first-hint text and cost; any other count, e.g. 1 or 5, selects
        // the second-hint text and cost, put in place of [hints_amount].
        if(usedCount == 0)
            hintText = (ConfigManager.getInstance().isMultipleChoiceMode() ?
                    ResourceUtils.getString(ResourceIdsExtended.first_hint_message_multiple_choice):
                    ResourceUtils.getString(ResourceIdsExtended.first_hint_message)
                    ).replace("[hints_amount]", ConfigManager.getInstance().getFirstHintCost()+"");
        else
            hintText = (ConfigManager.getInstance().isMultipleChoiceMode() ?
                    ResourceUtils.getString(ResourceIdsExtended.second_hint_message_multiple_choice):
                    ResourceUtils.getString(ResourceIdsExtended.second_hint_message)
                    ).replace("[hints_amount]", ConfigManager.getInstance().getSecondHintCost()+"");
        return hintText;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.hint_cost_title);
    }

    @Override
    public void onPrimaryAction() {
        // With no holder there is no hint to advance, so the action returns at once.
        if(holder == null)
            return ;
        // Only counts 0 and 1 are recorded, and only in multiple-choice mode; any other count
        // advances the hint with no record.
        if(ConfigManager.getInstance().isMultipleChoiceMode()){
            if(usedCount == 0)
                AppPrefs.recordFirstHintUsed();
            else if (usedCount == 1)
                AppPrefs.recordSecondHintUsed();
        }
        this.holder.advanceHint();
    }
}
