/*
 * Locked-pack dialog whose title and hint come from string resources, with the pack-object word
 * put into the hint; its primary action asks the parent PacksFragment to retry the pack.
 */
package app.dialogs;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

import app.dashboard.PacksFragment;

public class PackLockedDialog extends ConfirmDialogBase {
    public static PackLockedDialog newInstance() {
        return new PackLockedDialog();
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.packLockedTitle);
    }

    @Override
    public String getHintText() {
        // Every "[pack_object]" placeholder in the locked message is replaced with the pack-object
        // string.
        return ResourceUtils.getString(ResourceIdsExtended.packLockedMessage).replace("[pack_object]", ResourceUtils.getString(ResourceIdsExtended.packObject));
    }

    @Override
    public void onPrimaryAction() {
        PacksFragment host = (PacksFragment) getParentFragment();
        if (host != null) {
            host.retryPack("dialog");
        }
    }
}
