/*
 * Shows a message dialog with a try-again icon and a fixed message. Its title switches to the
 * retry wording when the arguments hold true under tryAgainKey.
 */
package app.dialogs;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import util.ResourceUtils;

public class TryAgainDialog extends MessageDialog {

    static public String tryAgainKey = "tryAgain";

    @Override
    public int getIconResId() {
        return DrawableIds.try_again_icon;
    }

    @Override
    public String getTitle() {
        // Missing arguments, or a missing key, fall back to the plain title.
        boolean tryAgain = false;
        if(getArguments() != null) {
            tryAgain = getArguments().getBoolean(tryAgainKey);
        }
        return ResourceUtils.getString(tryAgain?ResourceIdsExtended.try_again_title_retry:ResourceIdsExtended.try_again_title);
    }

    @Override
    public String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.try_again_message);
    }
}
