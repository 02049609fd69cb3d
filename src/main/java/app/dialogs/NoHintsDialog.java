/*
 * Tells the user they are out of hints, with an optional image. The primary button opens the store
 * dialog through the activity's fragment manager.
 */
package app.dialogs;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import util.ResourceUtils;

import com.telvevel.logocore.models.LayoutConfig;

public class NoHintsDialog extends ConfirmDialogBase {
    public static final String simpleTag = NoHintsDialog.class.getSimpleName();

    @Override
    public int getIconResId() {
        // The image appears only when the layout config asks for it; 0 keeps the plain confirm
        // layout.
        return LayoutConfig.isDialogNoHintsWithImage() ? DrawableIds.no_hints_image : 0;
    }

    @Override
    public String getHintText() {
        return ResourceUtils.getString(ResourceIdsExtended.no_hints_message).replace("[object_lower]", ResourceUtils.getString(ResourceIdsExtended.object_name_lower));
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.no_hints_title);
    }

    @Override
    public void onPrimaryAction() {
        // With no attached activity the store dialog is not opened.
        if (getActivity() != null) {
            DialogHelper.showStoreDialog(getActivity().getSupportFragmentManager());
        }
    }

}
