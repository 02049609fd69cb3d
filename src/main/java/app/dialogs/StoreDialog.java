/*
 * Shows the store as a dialog. Creating the view inflates the store layout, hands it to an
 * EarnHintsViewManager, turns off interstitial ads through the host activity, wires the close
 * button and logs a store_open event. onDestroyView releases the manager, and both close clicks
 * and dismiss requests end in dismissAllowingStateLoss.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ads.InterstitialAds;
import analytics.Analytics;
import app.dashboard.EarnHintsViewManager;
import app.listeners.Listeners;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

public class StoreDialog extends BasicDialog implements Listeners.DismissListener {

    /**
     * Used as this dialog's tag and as the key passed when disabling interstitials.
     */
    public static final String tag = StoreDialog.class.getSimpleName();

    private EarnHintsViewManager earnHintsViewManager;

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
    }

    private void disableInterstitials() {
        // Only an activity implementing AdHost has its interstitials turned off; any other host is
        // left as is.
        if (getActivity() instanceof InterstitialAds.AdHost) {
            ((InterstitialAds.AdHost) getActivity()).getInterstitialAds().setEnabled(false, tag);
        }
    }

    @Override
    public void onDismissRequested() {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        this.dialog = getDialog();
        // The back button still cancels the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(true);

        View v = inflater.inflate(ResourceIdsPrimary.STORE_DIALOG_LAYOUT, container, false);

        // The manager is only created when an activity is present, so it may stay null; the check
        // in onDestroyView relies on that.
        if (getActivity() != null) {
            earnHintsViewManager = new EarnHintsViewManager(getActivity(), v);
            earnHintsViewManager.init(this);
        }

        disableInterstitials();

        v.findViewById(ViewIds.CLOSE_BUTTON).setOnClickListener(this::onCloseClicked);

        if (getActivity() != null) {
            Analytics.logEvent(getActivity(), "store_open");
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skipped when no manager was created in onCreateView.
        if (earnHintsViewManager != null) {
            earnHintsViewManager.release();
        }
    }
}
