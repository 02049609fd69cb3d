/*
 * A LogoHolderDialog that asks before a clue is used: it supplies the title and message text, and
 * its primary action tells the logo's holder to use the clue whose number came in through the
 * arguments.
 */
package app.dialogs;

import android.os.Bundle;

import app.logo.holder.LogoViewHolder;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

public class UseClueDialog extends LogoHolderDialog
{
    public static final String TAG = UseClueDialog.class.getSimpleName();

    /**
     * The empty constructor lets the framework recreate the fragment.
     */
    public UseClueDialog()
    {

    }

    /**
     * clueNum goes into the arguments so it survives recreation. The holder is only set on this
     * instance and is not restored, hence the null check below.
     */
    public static UseClueDialog newInstance(LogoViewHolder holder, int clueNum)
    {
        UseClueDialog d = new UseClueDialog();
        d.setHolder(holder);

        Bundle args = new Bundle();
        args.putInt("clueNum", clueNum);
        d.setArguments(args);

        return d;

    }

    @Override
    public String getTitle()
    {
        return ResourceUtils.getString(ResourceIdsExtended.s_use_clue_button);
    }

    @Override
    public String getHintText()
    {
        String hintText = ResourceUtils.getString(ResourceIdsExtended.s_use_clue_message);
        // The message's [object_lower] placeholder is replaced by the single-logo word.
        return hintText.replace("[object_lower]", ResourceUtils.getString(ResourceIdsExtended.s_logo_single));
    }

    @Override
    public void onPrimaryAction()
    {
        // The holder is null after the fragment is recreated.
        if (holder == null)
        {

            return;
        }

        Bundle args = getArguments();
        // getInt gives 0 when the key is missing.
        int clueNum = args.getInt("clueNum");
        // The holder carries out the clue; this dialog only confirms it.
        holder.useClue(clueNum);
    }
}
