/*
 * Shows takedown information in its own layout. It always has an action button, which sends a
 * takedown request through ViewUtils from the hosting activity.
 */
package app.dialogs;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import util.ResourceUtils;
import util.ViewUtils;

public class TakedownDialog extends AbstractContentDialog {

    @Override
    public String getButtonText() {
        return ResourceUtils.getString(ResourceIdsExtended.takedown_button);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.dialog_takedown;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.takedown_title);
    }

    @Override
    public boolean hasActionButton() {
        return true;
    }

    @Override
    public void onAction() {
        // The literal request name and the false flag are passed straight to
        // ViewUtils.sendRequest.
        ViewUtils.sendRequest(getActivity(), "Takedown Request", false);
    }
}
