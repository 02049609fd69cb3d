/*
 * Hosts the play screen: a dashboard child fragment, a content child fragment chosen from the
 * playMode argument, a banner ad area and timed hint tooltips. onCreateView maps the mode to a
 * content tag, takes the session manager from the activity and listens to it, adds both child
 * fragments at once, sets up the banner and buttons, and schedules the periodic hint. Hints travel
 * through four Handlers: a once-a-day first hint governed by isHintDue and the stored hint time,
 * and periodic hints when the session manager reports them due. Both kinds are gated by
 * isDashboardReady, which also needs 60 seconds since the last tooltip. onDestroyView clears every
 * pending callback; EventBus registration follows onStart and onStop.
 */
package com.telvevel.logocore.views;

import app.dialogs.DialogHelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.dashboard.BaseFragment;
import app.dashboard.DashboardFragment;
import app.dashboard.LogosFragment;
import app.dashboard.PacksFragment;
import dashboard.PackTypesFragment;
import dashboard.PlayController;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import shop.GameActivityHost;
import game.HintConfig;
import shop.ShopItem;

import java.util.Calendar;

import ads.InterstitialAds;

import analytics.Analytics;

import util.AppLog;
import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

public class PlayFragment extends Fragment implements GameActivityHost.SessionListener {


    MaxAdView bannerAd;
    ViewGroup closeButtonContainer;
    ViewGroup closeButton;
    View helpButton;
    View bannerContainer;
    protected PlayController playController;
    private ToolTipView tooltip;
    private View.OnClickListener closeClickListener;
    ToolTipRelativeLayout tooltipLayout;

    /**
     * Keeps loadBanner from loading more than once per view; onDestroyView resets it so a new view
     * loads again.
     */
    private boolean bannerLoaded;

    /**
     * Comes from the activity in onCreateView and is cleared in onDestroyView; the hint methods
     * return early or skip work while it is null.
     */
    private GameActivityHost sessionManager;
    /**
     * adHandler runs periodic hints after the item delay, hintHandler the first hint,
     * repeatHandler timed periodic retries, and tooltipHandler the auto-dismiss; all four are
     * cleared in onDestroyView.
     */
    private Handler adHandler;
    private Handler hintHandler;
    private Handler repeatHandler;
    private Handler tooltipHandler;

    /**
     * Set by applyPlayMode or setPlayType and stays null for other modes or flags.
     * addDashboardFragment switches on it, and a switch on a null String throws
     * NullPointerException.
     */
    private String currentFragmentTag = null;
    /**
     * Static, so it is shared by every PlayFragment in the process; at its initial 0 the 60-second
     * gate in isDashboardReady passes at once.
     */
    static long lastHintTime;

    private void updateBannerVisibility() {
        if (!ConfigManager.getInstance().isBannerAdEnabledV2()) {
            hideBanner();
        } else {
            loadBanner();
        }
    }

    /**
     * When the config disables the close button, both views are hidden but still get the click
     * listener. The help button is shown only when testing is enabled.
     */
    private void setupButtons() {
        if (closeButtonContainer != null && closeButton != null) {
            if (!ConfigManager.getInstance().isRemoveAdsCloseButtonEnabled()) {
                closeButtonContainer.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
            closeClickListener = v ->  onCloseClicked(v);
            closeButton.setOnClickListener(closeClickListener);
            closeButtonContainer.setOnClickListener(closeClickListener);
        }
        if (AppPrefs.isTestingEnabled() && helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(v -> onHelpClicked(v));
        }
    }

    /**
     * Returns null when the activity is detached or is not an InterstitialAds.AdHost.
     */
    private InterstitialAds getInterstitialAds() {
        if (getActivity() instanceof InterstitialAds.AdHost) {
            return ((InterstitialAds.AdHost) getActivity()).getInterstitialAds();
        }
        return null;
    }

    private void onEvent(AppEvent event) {
        if (event == AppEvent.FACEBOOK_FRIENDS_DATA_UPDATED) {
            if (playController != null) {
                playController.onFriendsDataUpdated();
            }
        }
    }

    /**
     * The same "close_button" source tag goes to the dialog and to the analytics event.
     */
    private void onCloseClicked(View view) {
        DialogHelper.showRemoveAdsDialog(getFragmentManager(), "close_button");
        Analytics.logEvent(getActivity(), "remove_ads_dialog_open", "source", "close_button");
    }

    private void onHelpClicked(View view) {
        if (getActivity() == null) return;
        if (getActivity() instanceof InterstitialAds.AdHost) {
            InterstitialAds host = ((InterstitialAds.AdHost) getActivity()).getInterstitialAds();
            if (host != null) {
                host.showTestTool("testing");
            }
        }
    }

    /**
     * Runs from repeatHandler; the shared periodicHintShown flag is set before the tooltip
     * appears.
     */
    private void showHintWhenIdle() {
        if (sessionManager != null && sessionManager.isPeriodicHintDue() && isDashboardReady()) {
            GameActivityHost.periodicHintShown = true;
            showPeriodicHint();
        }
    }

    /**
     * Receives EventBus callbacks registered in onStart and hands them to onEvent.
     */
    private void onEventReceived(AppEvent event) throws Exception {
        onEvent(event);
    }

    /**
     * The same checks as showHintWhenIdle, reached through adHandler from scheduleAdRefresh.
     */
    private void showHintWhenIdle2() {
        if (sessionManager != null && sessionManager.isPeriodicHintDue() && isDashboardReady()) {
            GameActivityHost.periodicHintShown = true;
            showPeriodicHint();
        }
    }

    private void onTooltipClicked(ToolTipView view) {
        DialogHelper.showStoreDialog(getFragmentManager());
    }

    private void dismissTooltip() {
        if (tooltip != null) {
            tooltip.remove();
        }
    }

    /**
     * Conditions are checked again when the delayed callback fires, since they may have changed in
     * the meantime.
     */
    private void showHintIfReady() {
        if (isHintDue() && isDashboardReady()) {
            showFirstHint();
        }
    }

    private void loadBanner() {
        // Loads only once per view and only for the applovin_max network. The container is made
        // visible whatever the outcome.
        if (!bannerLoaded) {
            InterstitialAds host = getInterstitialAds();
            if (host != null) {
                if (host.getAdNetwork().equals("applovin_max")) {
                    Logger.log(InterstitialAds.TAG, "AppLovinMax Banner Ad Loading!");
                    // bannerLoaded is set only when a banner view exists, so a missing view leaves
                    // later calls free to try again.
                    if (bannerAd != null) {
                        MaxAdViewAdListener listener = host.getBannerListener();
                        if (listener != null) {
                            bannerAd.setListener(listener);
                        }

                        bannerAd.loadAd();
                        bannerAd.setVisibility(View.VISIBLE);
                        bannerLoaded = true;
                    }
                }
            }
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * playMode 1 selects the primary play type, 2 the secondary, and 5 the logos list; other
     * values leave the content tag null.
     */
    public static PlayFragment newInstance(int playMode) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putInt("playMode", playMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both fragments are replaced only when either one is missing, so children the child
     * FragmentManager already holds are kept. executePendingTransactions makes the dashboard exist
     * before the rest of onCreateView, and later getDashboard calls, look it up.
     */
    private void addDashboardFragment(int playMode) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("DashboardFragment");
        Fragment playFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);

        if (fragment == null || playFragment == null) {
            BaseFragment currentFragment = null;
            switch (currentFragmentTag) {
                case "PacksFragment":
                    currentFragment = PacksFragment.newInstance();
                    break;
                case "LogosFragment":
                    currentFragment = LogosFragment.newInstance(ConfigManager.getInstance().getPromoPid());
                    break;
                case "PackTypesFragment":
                    currentFragment = PackTypesFragment.newInstance(playMode);
                    break;
                default:
                    break;
            }
            getChildFragmentManager().beginTransaction().replace(ViewIds.dashboard_container, DashboardFragment.newInstance(), "DashboardFragment").replace(ViewIds.play_content_container, currentFragment, currentFragmentTag).commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private int applyPlayMode() {
        // Defaults to 1 when the argument is absent. Mode 5 shows the logos of the configured
        // promo pack.
        int playMode = getArguments().getInt("playMode", 1);
        switch (playMode) {
            case 1:
                setPlayType(ConfigManager.getInstance().getPrimaryPlayFlags(),
                        ConfigManager.getInstance().getPrimaryPlayTypeId());
                break;
            case 2:
                setPlayType(ConfigManager.getInstance().getSecondaryPlayFlags(),
                        ConfigManager.getInstance().getSecondaryPlayTypeId());
                break;
            case 5:
                currentFragmentTag = "LogosFragment";
                break;
            default:
                break;
        }
        return playMode;
    }

    /**
     * repeatHandler is created in onCreateView, so this works only after that point.
     */
    private void scheduleHint(int delayMillis) {
        repeatHandler.postDelayed(() -> showHintWhenIdle(), delayMillis);
    }

    /**
     * The tooltip is anchored to a view inside the dashboard, whose lookup is not null-checked;
     * the callers check isDashboardReady first. Storing lastHintTime blocks further hints for 60
     * seconds, and the tooltip is removed after 15000 ms.
     */
    private void showTooltip(String message) {
        ToolTip builder = new ToolTip()
                .withText(message)
                .withTextColor(ResourceUtils.getColor(ColorRes.tooltip_primary))
                .withColor(ResourceUtils.getColor(ColorRes.tooltip_secondary))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

        View target = getChildFragmentManager().findFragmentByTag("DashboardFragment").getView().findViewById(ViewIds.tooltip_anchor);
        tooltip = tooltipLayout.showToolTipForView(builder, target);
        tooltip.setOnToolTipViewClickedListener(view -> onTooltipClicked(view));

        lastHintTime = System.currentTimeMillis();
        tooltipHandler = new Handler();
        tooltipHandler.postDelayed(() -> dismissTooltip(), 15000);
    }

    /**
     * Removes the pending periodic hint queued by scheduleAdRefresh.
     */
    public void cancelAdCallbacks() {
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A due first hint takes priority and is checked again 5000 ms later; otherwise a due periodic
     * hint is scheduled after the same delay.
     */
    public void startHintTimer() {
        if (sessionManager == null) return;
        sessionManager.isPeriodicHintDue();
        if (isHintDue() && isDashboardReady()) {
            hintHandler = new Handler();
            hintHandler.postDelayed(() -> showHintIfReady(), 5000);
        } else if (sessionManager.isPeriodicHintDue() && isDashboardReady()) {
            scheduleHint(5000);
        }
    }

    /**
     * A pending periodic hint is retried after 10000 ms.
     */
    public void pauseHintTimer() {
        if (sessionManager == null) return;
        sessionManager.isPeriodicHintPending();
        if (sessionManager.isPeriodicHintPending() && isDashboardReady()) {
            scheduleHint(10000);
        }
    }

    /**
     * Ready when more than 60000 ms have passed since the last tooltip, the fragment is added and
     * the dashboard has a view. For example, a tooltip shown 30 seconds ago gives false.
     */
    public boolean isDashboardReady() {
        if (System.currentTimeMillis() - lastHintTime > 60000  && isAdded()) {
            Fragment dash = getChildFragmentManager().findFragmentByTag("DashboardFragment");
            if (dash != null && dash.getView() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flag 2 wins over flag 4, and only flag 2 stores the type id. With neither flag set, the tag
     * is left as it was.
     */
    public void setPlayType(int microFlags, int typeId) {
        if (ViewUtils.hasFlag(microFlags, 2)) {
            currentFragmentTag = "PacksFragment";
            Game.setTypeId(typeId);
        } else if (ViewUtils.hasFlag(microFlags, 4)) {
            currentFragmentTag = "PackTypesFragment";
        }
    }

    /**
     * Returns null unless this fragment is added and the dashboard child has a view and is a
     * DashboardFragment.
     */
    public DashboardFragment getDashboard() {
        if(!isAdded()) return null;
        Fragment current = getChildFragmentManager().findFragmentByTag("DashboardFragment");
        if(current != null && current.getView() != null && current instanceof DashboardFragment) {
            return (DashboardFragment) current;
        }
        return null;
    }


    public PlayController getPlayController() {
        return playController;
    }

    /**
     * The close button is hidden here only when the config enables it; otherwise setupButtons has
     * already hidden it.
     */
    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }
        if (ConfigManager.getInstance().isRemoveAdsCloseButtonEnabled()) {
            if (closeButtonContainer != null) {
                closeButtonContainer.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * LogoPagerFragment calls this when its view is destroyed, to hide the dashboard message.
     */
    public void refreshDashboard() {
        DashboardFragment dashboardFragment = getDashboard();
        if (dashboardFragment != null) {
            dashboardFragment.hideMessage();
        }
    }

    public boolean isTooltipShowing() {
        return tooltip != null && tooltip.isShown();
    }

    /**
     * Unlike updateBannerVisibility, this never hides the banner when it is disabled.
     */
    public void showBannerIfEnabled() {
        if (ConfigManager.getInstance().isBannerAdEnabledV2()) {
            loadBanner();
        }
    }

    /**
     * Only HintConfig items reschedule the periodic hint.
     */
    @Override
    public void onSessionEvent(ShopItem shopItem) {
        if (shopItem instanceof HintConfig) {
            scheduleAdRefresh();
        }
    }

    /**
     * The periodic-hints item is cast to HintConfig. A delay of 0 or less schedules nothing, and
     * each call uses a new adHandler.
     */
    public void scheduleAdRefresh() {
        if (sessionManager == null) return;
        HintConfig itemConfig = (HintConfig) sessionManager.getItem(GameActivityHost.PERIODIC_HINTS_ID);
        long delay = itemConfig.getDelay();
        if (delay > 0) {
            adHandler = new Handler();
            adHandler.postDelayed(() -> showHintWhenIdle2(), delay);
        }
    }

    /**
     * The order matters: repeatHandler and the content tag must exist before addDashboardFragment,
     * and sessionManager before scheduleAdRefresh. The activity must implement
     * GameActivityHost.ShopProvider.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        playController = new PlayController(this);
        AppLog.log("PlayFragment", "onCreateView before");
        repeatHandler = new Handler();
        int playMode = applyPlayMode();
        if (getActivity() != null) {
            sessionManager = ((GameActivityHost.ShopProvider) getActivity()).getGameActivityHost();
            sessionManager.addListener(this);
        }
        View view = inflater.inflate(ResourceIdsPrimary.fragment_play, container, false);
        tooltipLayout = view.findViewById(ViewIds.tooltip_layout);
        bannerAd = view.findViewById(ViewIds.banner_ad_view);
        closeButtonContainer = view.findViewById(ViewIds.close_button_container);
        closeButton = view.findViewById(ViewIds.close_button);
        helpButton = view.findViewById(ViewIds.help_button);
        bannerContainer = view.findViewById(ViewIds.banner_container);

        addDashboardFragment(playMode);
        updateBannerVisibility();
        if (playController != null) {
            DrawerLayout drawerLayout = view.findViewById(ViewIds.drawer_layout);
            playController.attachDrawer(drawerLayout);
        }
        scheduleAdRefresh();
        setupButtons();
        AppLog.log("PlayFragment", "onCreateView after");
        return view;
    }

    /**
     * bannerLoaded is reset so the next view loads its banner again. Clearing every handler stops
     * delayed callbacks from touching the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerLoaded = false;
        closeClickListener = null;
        if (playController != null) {
            playController.release();
            playController = null;
        }
        if (sessionManager != null) {
            sessionManager.removeListener(this);
            sessionManager = null;
        }
        cancelAdCallbacks();

        if (hintHandler != null) {
            hintHandler.removeCallbacksAndMessages(null);
        }
        if (repeatHandler != null) {
            repeatHandler.removeCallbacksAndMessages(null);
        }
        if (tooltipHandler != null) {
            tooltipHandler.removeCallbacksAndMessages(null);
        }
        tooltip = null;
    }

    /**
     * Friends-data events are handled only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this, AppEvent.class, event -> onEventReceived(event));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(this);
    }

    /**
     * Stores the wall-clock time that isHintDue compares against.
     */
    protected void recordHintTime() {
        AppPrefs.setLastHintTime(Calendar.getInstance().getTimeInMillis());
    }

    public void sendDashboardMessage(String text) {
        DashboardFragment dashboard = getDashboard();
        if (dashboard != null) {
            dashboard.setMessage(text);
        }
    }

    /**
     * Unlike sendDashboardMessage, this hands the text to the dashboard's pending message.
     */
    public void sendDashboardAlert(String text) {
        DashboardFragment dashboard = getDashboard();
        if (dashboard != null) {
            dashboard.setPendingMessage(text);
        }
    }

    public void requestDashboardHint() {
        DashboardFragment dashboard = getDashboard();
        if (dashboard != null) {
            dashboard.resetType();
        }
    }

    public void setDashboardPlayMode(int playMode) {
        DashboardFragment dashboard = getDashboard();
        if (dashboard != null) {
            dashboard.setSelectedType(playMode);
        }
    }

    /**
     * Due when the first-hint count is positive and either 86400 seconds (one day) have passed or
     * the day of year has changed. For example, a hint at 23:00 and a check at 01:00 the next day
     * are only 2 hours apart, but the day differs, so it is due.
     */
    protected boolean isHintDue() {
        if (sessionManager == null) return false;
        if (sessionManager.getFirstHintCount() <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        long timeDiff;

        long oldHintTime = AppPrefs.getLastHintTime();
        calendar.setTimeInMillis(oldHintTime);
        int oldDay = calendar.get(Calendar.DAY_OF_YEAR);

        timeDiff = (now - oldHintTime) / 1000;
        return (timeDiff >= 86400 || oldDay != currentDay);
    }

    /**
     * Makes the banner views visible without loading an ad; the close button is shown only when
     * the config enables it.
     */
    public void showBannerAds() {
        InterstitialAds host = getInterstitialAds();
        if (host != null && host.getAdNetwork().equals("applovin_max")) {
            if (bannerAd != null) bannerAd.setVisibility(View.VISIBLE);
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (ConfigManager.getInstance().isRemoveAdsCloseButtonEnabled()) {
            if (closeButtonContainer != null) {
                closeButtonContainer.setVisibility(View.VISIBLE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Replaces "[amount]" with the session's first-hint amount. Recording the time makes isHintDue
     * false for the rest of the day.
     */
    protected void showFirstHint() {
        String hintTip = ResourceUtils.getString(ResourceIdsExtended.first_hint_tooltip);
        hintTip = hintTip.replace("[amount]", sessionManager.getFirstHintAmount() + "");
        showTooltip(hintTip);
        recordHintTime();
    }

    /**
     * Called by LogoPagerFragment in multiple-choice mode.
     */
    public void updateDashboardMessage() {
        DashboardFragment dashboard = getDashboard();
        if (dashboard != null) {
            dashboard.updateMessageVisibility();
        }
    }

    /**
     * The amount comes from the config. No hint time is stored in prefs, so only the 60-second
     * lastHintTime gate applies afterwards.
     */
    protected void showPeriodicHint() {
        String hintTipSuccess = ResourceUtils.getString(ResourceIdsExtended.periodic_hints_tooltip);
        hintTipSuccess = hintTipSuccess.replace("[amount]", ConfigManager.getInstance().getPeriodicHintsAmount() + "");
        showTooltip(hintTipSuccess);
    }
}
