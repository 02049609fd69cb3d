/*
 * Asks the user to confirm spending hints to reveal the answer for the logo in the given view
 * holder, and calls revealAnswer on that holder when confirmed.
 */
package app.dialogs;

import app.logo.holder.LogoViewHolder;
import app.resources.ResourceIdsExtended;
import util.ResourceUtils;

import com.telvevel.logocore.models.config.ConfigManager;

public class RevealHintDialog extends LogoHolderDialog {

    public static final String simpleTag = RevealHintDialog.class.getSimpleName();

    public static RevealHintDialog createInstance(LogoViewHolder holder){
        RevealHintDialog dialog = new RevealHintDialog();
        dialog.setHolder(holder);
        return dialog;
    }

    @Override
    public String getHintText() {
        // The unit follows the cost: a cost of 1 gives "1" plus the singular unit, 3 gives "3"
        // plus the plural unit, put in place of [hints_amount].
        String hintsUnit = ResourceUtils.getString(ConfigManager.getInstance().getRevealCost() == 1? ResourceIdsExtended.hints_unit_singular: ResourceIdsExtended.hints_unit_plural);
        return ResourceUtils.getString(ResourceIdsExtended.reveal_message).replace("[hints_amount]", ConfigManager.getInstance().getRevealCost()+" " + hintsUnit);
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.reveal_title);
    }

    @Override
    public void onPrimaryAction() {
        // With no holder there is no answer to reveal, so the action returns at once.
        if(holder == null)
            return ;
        this.holder.revealAnswer();
    }
}
