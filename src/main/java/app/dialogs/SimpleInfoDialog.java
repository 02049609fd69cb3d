/*
 * Message dialog whose title and message come from fixed string resources, with the base class's
 * default button text and layout and no icon.
 */
package app.dialogs;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

public class SimpleInfoDialog extends MessageDialog {
    public static SimpleInfoDialog create() {
        return new SimpleInfoDialog();
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.simple_info_title);
    }

    @Override
    public String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.simple_info_message);
    }
}
