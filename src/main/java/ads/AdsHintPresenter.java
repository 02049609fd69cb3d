/*
 * Decides whether the settings screen offers to remove ads, and opens the remove-ads dialog when
 * the user takes the offer. It keeps the activity only to reach its fragment manager.
 */
package ads;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.DialogHelper;

import com.telvevel.logocore.models.config.ConfigManager;

import config.AppConfig;

/**
 * The settings row that offers to hide the ads: shown while ads are shown and purchases are on; its
 * action opens the remove-ads offer. Only a completed purchase switches the ads off.
 */
public class AdsHintPresenter {
    private final FragmentActivity activity;

    public interface Host {
        AdsHintPresenter getPresenter();
    }

    public AdsHintPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean shouldShowHint() {
        // The offer shows only while the app is not ad-free and in-app purchases are enabled in
        // the config.
        return !AppConfig.getInstance().isAdFree() && ConfigManager.getInstance().isIapEnabled();
    }

    public void hideHint() {
        // The dialog opens with "settings" as its source tag. Ad state is not changed here; only a
        // completed purchase switches the ads off.
        DialogHelper.showRemoveAdsDialog(activity.getSupportFragmentManager(), "settings");
    }
}
