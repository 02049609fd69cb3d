/*
 * Offers six share actions for one logo. newInstance stores the logo as a serializable argument.
 * onCreateView inflates the layout through the parent, reads the logo, gets a FacebookHelper from
 * the host activity and wires six views to click handlers. Each handler checks that the activity
 * is attached and then defers, through ViewUtils.runWhenActivityAvailable, to a static method.
 * That method turns the logo into a Bundle with LogoBundle.toBundle and calls one share method:
 * Facebook feed, WhatsApp, Messenger template, Facebook story, Instagram story or Instagram feed.
 * The close button is hidden.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import app.social.FacebookHelper;

import com.telvevel.logocore.models.types.Logo;

import util.LogoBundle;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

public class LogoActionsDialog extends AbstractContentDialog {

    /**
     * Log tag for clicks that arrive while no activity is attached.
     */
    public static final String TAG = LogoActionsDialog.class.getSimpleName();

    public static LogoActionsDialog newInstance(Logo logo) {
        LogoActionsDialog logoActionsDialog = new LogoActionsDialog();
        Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        logoActionsDialog.setArguments(args);
        return logoActionsDialog;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.logoActionsLayout;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.logoActionsTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates the layout from getLayoutId(); the lookups below need that
        // layout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Bindings
        Logo boundLogo = (Logo) getArguments().getSerializable("logo");
        // The host activity must implement FacebookHelper.HelperProvider, or this cast throws
        // ClassCastException. The helper is fetched once per view creation and shared by all six
        // listeners.
        FacebookHelper facebookHelper = ((FacebookHelper.HelperProvider) getActivity()).getFacebookHelper();

        // Every id must exist in the layout from getLayoutId; a missing one makes findViewById
        // return null and the matching setOnClickListener throw.
        View actionOne = rootView.findViewById(ViewIds.actionOne);
        View actionThree = rootView.findViewById(ViewIds.actionThree);
        View actionFour = rootView.findViewById(ViewIds.actionFour);
        View actionFive = rootView.findViewById(ViewIds.actionFive);
        View actionSix = rootView.findViewById(ViewIds.actionSix);
        View actionTwo = rootView.findViewById(ViewIds.actionTwo);

        // The view names do not follow the order of the share targets: actionThree leads to the
        // Messenger template and actionTwo to WhatsApp.
        actionOne.setOnClickListener(v -> onActionOneClicked(boundLogo, facebookHelper, v));
        actionThree.setOnClickListener(v -> onActionThreeClicked(boundLogo, facebookHelper, v));
        actionFour.setOnClickListener(v -> onActionFourClicked(boundLogo, facebookHelper, v));
        actionFive.setOnClickListener(v -> onActionFiveClicked(boundLogo, facebookHelper, v));
        actionSix.setOnClickListener(v -> onActionSixClicked(boundLogo, facebookHelper, v));
        actionTwo.setOnClickListener(v -> onActionTwoClicked(boundLogo, facebookHelper, v));

        return rootView;
    }

    @Override
    public boolean isCloseButtonShown() {
        return false;
    }

    /**
     * Static, so the deferred work uses only the captured logo and helper, not the fragment.
     */
    private static void runActionOne(Logo boundLogo, FacebookHelper facebookHelper) {
        facebookHelper.shareFacebookFeed(LogoBundle.toBundle(boundLogo));
    }

    /**
     * Clicks after the fragment is detached are only logged; nothing is shared.
     */
    private void onActionOneClicked(Logo boundLogo, final FacebookHelper facebookHelper, View v) {
        if (getActivity() != null) {
            ViewUtils.runWhenActivityAvailable(getActivity(), () -> runActionOne(boundLogo, facebookHelper));
        } else {
            Logger.warn(TAG, "Activity is null");
        }
    }

    /**
     * Shares the logo Bundle to WhatsApp.
     */
    private static void runActionTwo(Logo boundLogo, FacebookHelper facebookHelper) {
        facebookHelper.shareWhatsApp(LogoBundle.toBundle(boundLogo));
    }

    private void onActionTwoClicked(Logo boundLogo, final FacebookHelper facebookHelper, View v) {
        if (getActivity() != null) {
            ViewUtils.runWhenActivityAvailable(getActivity(), () -> runActionTwo(boundLogo, facebookHelper));
        } else {
            Logger.warn(TAG, "Activity is null");
        }
    }

    /**
     * Shares the logo Bundle as a Messenger template.
     */
    private static void runActionThree(Logo boundLogo, FacebookHelper facebookHelper) {
        facebookHelper.shareMessengerTemplate(LogoBundle.toBundle(boundLogo));
    }

    private void onActionThreeClicked(Logo boundLogo, final FacebookHelper facebookHelper, View v) {
        if (getActivity() != null) {
            ViewUtils.runWhenActivityAvailable(getActivity(), () -> runActionThree(boundLogo, facebookHelper));
        } else {
            Logger.warn(TAG, "Activity is null");
        }
    }

    /**
     * Shares the logo Bundle as a Facebook story.
     */
    private static void runActionFour(Logo boundLogo, FacebookHelper facebookHelper) {
        facebookHelper.shareFacebookStory(LogoBundle.toBundle(boundLogo));
    }

    private void onActionFourClicked(Logo boundLogo, final FacebookHelper facebookHelper, View v) {
        if (getActivity() != null) {
            ViewUtils.runWhenActivityAvailable(getActivity(), () -> runActionFour(boundLogo, facebookHelper));
        } else {
            Logger.warn(TAG, "Activity is null");
        }
    }

    /**
     * Shares the logo Bundle as an Instagram story.
     */
    private static void runActionFive(Logo boundLogo, FacebookHelper facebookHelper) {
        facebookHelper.shareInstagramStory(LogoBundle.toBundle(boundLogo));
    }

    private void onActionFiveClicked(Logo boundLogo, final FacebookHelper facebookHelper, View v) {
        if (getActivity() != null) {
            ViewUtils.runWhenActivityAvailable(getActivity(), () -> runActionFive(boundLogo, facebookHelper));
        } else {
            Logger.warn(TAG, "Activity is null");
        }
    }

    /**
     * Shares the logo Bundle to the Instagram feed.
     */
    private static void runActionSix(Logo boundLogo, FacebookHelper facebookHelper) {
        facebookHelper.shareInstagramFeed(LogoBundle.toBundle(boundLogo));
    }

    private void onActionSixClicked(Logo boundLogo, final FacebookHelper facebookHelper, View v) {
        if (getActivity() != null) {
            ViewUtils.runWhenActivityAvailable(getActivity(), () -> runActionSix(boundLogo, facebookHelper));
        } else {
            Logger.warn(TAG, "Activity is null");
        }
    }
}
