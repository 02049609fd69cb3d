/*
 * Explains offline mode and, when created with the toggle flag, shows a button that flips the
 * app-wide offline setting. The message fills in the manual pack download limit and the plural
 * pack word, and the button label reflects the current setting. On action it toggles the mode,
 * logs an analytics event when the mode has just been enabled, notifies a parent fragment that
 * implements OnOfflineModeListener, and relabels the button.
 */
package app.dialogs;

import android.os.Bundle;

import analytics.Analytics;
import config.AppConfig;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import util.ResourceUtils;

import com.telvevel.logocore.models.config.ConfigManager;

public class OfflineModeDialog extends AbstractContentDialog {

    public static final String simpleTag = OfflineModeDialog.class.getSimpleName();

    /**
     * Use this factory: hasActionButton reads its argument and fails when the dialog has no arguments.
     */
    public static OfflineModeDialog createInstance(boolean showsToggle){
        OfflineModeDialog dialog = new OfflineModeDialog();
        Bundle args = new Bundle();
        args.putBoolean("showToggleButton", showsToggle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getButtonText() {
        // The label is read fresh on each call, so a call after a toggle shows the new state.
        if (AppConfig.getInstance().isOfflineModeEnabled())
            return ResourceUtils.getString(ResourceIdsExtended.offline_mode_button_enabled);
        return ResourceUtils.getString(ResourceIdsExtended.offline_mode_button_disabled);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.dialog_offline_mode;
    }
    public interface OnOfflineModeListener {
        void onOfflineModeChanged();
    }
    @Override
    public String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.offline_mode_message).replace("[limit]", "" + ConfigManager.getInstance().getPackManualDownloadLimit()).replace("[pack_object_plural]", ResourceUtils.getString(ResourceIdsExtended.pack_object_plural));
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.offline_mode_title);
    }

    @Override
    public boolean hasActionButton() {
        return getArguments().getBoolean("showToggleButton");
    }

    @Override
    public void onAction() {
        AppConfig.getInstance().toggleOfflineMode();
        // The event is logged only on a switch to enabled, and only while an activity is attached.
        if (AppConfig.getInstance().isOfflineModeEnabled() && getActivity() != null)
            Analytics.logEvent(getActivity(), "offline_mode_enabled");
        if(getParentFragment() instanceof OnOfflineModeListener)
            ((OnOfflineModeListener) getParentFragment()).onOfflineModeChanged();
        // Relabeling comes last so the button reflects the state after the toggle.
        actionButton.setText(getButtonText());
    }


}
