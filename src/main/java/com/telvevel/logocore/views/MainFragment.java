/*
 * Builds and keeps current the game's home screen. onCreateView finds the views, sets each
 * button's visibility, text and click action from ConfigManager, AppConfig and the shared Game and
 * User state, then registers with EventBus, the host activity's SessionListener and ConfigManager.
 * Later changes arrive through onResume, AppEvent messages, onSessionChanged and onConfigLoaded,
 * and each of these re-runs the update methods (daily puzzle, multiplayer, hints, stats,
 * login-button fit) on the existing views instead of inflating them again. Play and multiplayer
 * screens open by replacing the fragment container in a back-stack transaction, so Back returns
 * here. onDestroyView removes the registrations, stops the daily timer and disposes any pending
 * stats work.
 */
package com.telvevel.logocore.views;

import app.dialogs.DialogHelper;
import app.dialogs.StoreDialog;
import app.dialogs2.MatchWaitFragment;

import android.animation.Animator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import app.resources.AnimIds;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import resources.StyleIds;
import app.resources.ViewIds;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.MultiplayerHelper;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.TypesStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import billing.IapController;
import billing.Product;
import billing.ProductCatalog;

import config.AppConfig;

import shop.GameActivityHost;

import images.PackLoader;

import ads.InterstitialAds;

import rating.RatingManager;

import apps.AppLauncher;

import social.ChallengeController;

import analytics.AnalyticsSession;

import ui.HintsView;
import ui.AnimationUtils;
import ui.SoundPlayer;
import ui.TrackingEvent;

import update.UpdateChecker;

import android.animation.AnimatorListenerAdapter;
import util.AppLog;
import util.LimitedClickListener;
import util.Logger;
import util.ResourceUtils;
import util.BaseObserver;
import util.ViewUtils;

import java.util.Locale;

/**
 * Implements SessionListener.Callback through onSessionChanged and
 * ConfigManager.ConfigLoadCallback through onConfigLoaded. The host activity is cast to several
 * provider interfaces (SessionHost, AdHost, RatingManager.Provider, IapController.Provider,
 * ChallengeController.ControllerProvider, AnalyticsProvider, MultiplayerHelper.Provider), so it
 * must implement them or a ClassCastException is thrown.
 */
public class MainFragment extends Fragment implements SessionListener.Callback, ConfigManager.ConfigLoadCallback {

    /**
     * Set at the start of onCreateView and read by the timing log lines in onCreateView and
     * onResume; it plays no part in the screen's behaviour.
     */
    long createdAtMillis = 0;

    /**
     * Created again on each onCreateView and disposed in onDestroyView. A fresh instance is needed
     * because an RxJava CompositeDisposable that has been disposed immediately disposes anything
     * added to it later.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private AnalyticsSession trackingSession;
    private SessionListener sessionListener;
    /**
     * Taken from the activity in onCreateView and then used without null checks in click handlers,
     * onDestroyView and the ad refresh path.
     */
    private InterstitialAds adManager;
    /**
     * Shows the hint count in progressText and progressSubtext. refreshHints and
     * refreshEarnHintsState feed it, and onDestroyView releases it.
     */
    private HintsView hintsController;

    ImageView mainBackground;
    View backgroundLayer;
    View overlayLayer;
    ImageView dailyPuzzleIcon;
    LTextView playButton;
    LTextView secondaryButton;
    LTextView dailyPuzzleButton;
    LTextView dailyHintText;
    LTextView dailyTimeText;
    LTextView multiplayerButton;
    LTextView multiplayerUnlockText;
    LButton sisterAppButton;
    LTextView userNameText;
    ImageView userPicture;
    View settingsButton;
    View menuButton;
    View badgeButton;
    View statsButton;
    View rateUsButton;
    View adContainer;
    ViewGroup ourAppsWidget;
    View promoButton;
    TextView progressText;
    TextView progressSubtext;
    View signInButton;
    View signInAltButton;
    View loginButtonsWrapper;
    View loginLabel;
    View dialogButton;
    View sessionView;
    ImageView bannerImage;
    View removeAdsButton;
    TextView subtitleText;
    TextView packsStatsText;
    TextView logosStatsText;
    Guideline guideline;
    ViewGroup statsContainer;
    /**
     * Non-null only while the daily countdown loop runs. cancelDailyCountdown sets it back to null
     * so startDailyCountdown can create a new one.
     */
    CountDownTimer dailyTimer;

    /**
     * Takes no arguments. All state is read from singletons and the host activity when the view is
     * created.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Builds the whole screen on every view creation. Views the layout may omit are null-checked,
     * but playButton, settingsButton, menuButton, statsButton, loginButtonsWrapper and
     * dailyPuzzleButton (in setDailyButtonState) are dereferenced directly, so the layout must
     * contain them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Start of the time measured by the log line at the end of this method and by the one in
        // onResume.
        createdAtMillis = System.currentTimeMillis();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(ResourceIdsPrimary.fragment_main, container, false);
        this.mainBackground = view.findViewById(ViewIds.main_background);
        this.backgroundLayer = view.findViewById(ViewIds.background_layer);
        this.overlayLayer = view.findViewById(ViewIds.overlay_layer);

        this.dailyPuzzleIcon = view.findViewById(ViewIds.daily_puzzle_icon);
        this.playButton = view.findViewById(ViewIds.play_button);
        this.secondaryButton = view.findViewById(ViewIds.secondary_button);
        this.dailyPuzzleButton = view.findViewById(ViewIds.daily_puzzle_button);
        this.dailyHintText = view.findViewById(ViewIds.daily_hint_text);
        this.dailyTimeText = view.findViewById(ViewIds.daily_time_text);
        this.sisterAppButton = view.findViewById(ViewIds.sister_app_button);
        this.userNameText = view.findViewById(ViewIds.user_name_text);
        this.multiplayerButton = view.findViewById(ViewIds.multiplayer_button);
        this.multiplayerUnlockText = view.findViewById(ViewIds.multiplayer_unlock_text);
        this.userPicture = view.findViewById(ViewIds.user_picture);
        this.settingsButton = view.findViewById(ViewIds.settings_button);
        this.menuButton = view.findViewById(ViewIds.menu_button);
        this.badgeButton = view.findViewById(ViewIds.badge_button);
        this.statsButton = view.findViewById(ViewIds.stats_button);
        this.rateUsButton = view.findViewById(ViewIds.rate_us_button);
        this.ourAppsWidget = view.findViewById(ViewIds.our_apps_widget);
        this.adContainer = view.findViewById(ViewIds.ad_container);
        this.promoButton = view.findViewById(ViewIds.promo_button);
        this.progressText = view.findViewById(ViewIds.progress_text);
        this.progressSubtext = view.findViewById(ViewIds.progress_subtext);
        this.signInButton = view.findViewById(ViewIds.sign_in_button);
        this.signInAltButton = view.findViewById(ViewIds.sign_in_alt_button);
        this.loginButtonsWrapper = view.findViewById(ViewIds.login_buttons_wrapper);
        this.loginLabel = view.findViewById(ViewIds.login_label);
        this.dialogButton = view.findViewById(ViewIds.dialog_button);
        this.sessionView = view.findViewById(ViewIds.session_view);
        this.bannerImage = view.findViewById(ViewIds.banner_image);
        this.removeAdsButton = view.findViewById(ViewIds.remove_ads_button);
        this.subtitleText = view.findViewById(ViewIds.subtitle_text);
        this.packsStatsText = view.findViewById(ViewIds.packs_stats_text);
        this.logosStatsText = view.findViewById(ViewIds.logos_stats_text);
        this.guideline = view.findViewById(ViewIds.guideline);
        this.statsContainer = view.findViewById(ViewIds.stats_container);

        // Created before the refreshHints and refreshEarnHintsState calls near the end of this
        // method, which both depend on it.
        hintsController = new HintsView(getContext(), progressText, progressSubtext);
        AppLog.log("MainFragment", "onCreateView before");


        // Routes AppEvent messages to onAppEvent until EventBus.unsubscribe(this) runs in
        // onDestroyView.
        EventBus.subscribe(this, AppEvent.class, this::onAppEvent);

        // When the fragment has no activity, both fields stay null. The code further down then
        // relies on adManager and can fail, so this method expects to run while attached.
        if (getActivity() != null) {
            this.sessionListener = ((SessionListener.SessionHost) getActivity()).getSessionListener();
            this.adManager = ((InterstitialAds.AdHost) getActivity()).getInterstitialAds();
        }


        if (subtitleText != null) {
            String subtitle = ResourceUtils.getString(ResourceIdsExtended.main_subtitle);
            // Rounds the total down to a multiple of 100 after subtracting one. With 1234 logos,
            // 1233 / 100 * 100 gives 1200. With exactly 1200, 1199 gives 1100, so the number shown
            // always stays below the true total.
            if (subtitle.indexOf("[total_count]") >= 0) {
                subtitle = subtitle.replace("[total_count]", "" + (Game.packs.getTotalLogoCount() - 1) / 100 * 100);
            }
            // Replaced whether or not the total-count placeholder was present, so a subtitle can
            // contain either placeholder alone.
            subtitle = subtitle.replace("[object_plural]", ResourceUtils.getString(ResourceIdsExtended.object_plural));
            subtitleText.setText(subtitle);
        }


        if (LayoutConfig.hasMainWrapperBackgroundImage()) {
            ViewUtils.loadDrawable(DrawableIds.main_wrapper_background, this.mainBackground);
            this.mainBackground.setVisibility(View.VISIBLE);
        }

        // The cast means background_layer must be an ImageView in every layout variant.
        ViewUtils.loadDrawable(DrawableIds.main_background, (ImageView) this.backgroundLayer);
        // The overlay drawable is loaded only when the layout leaves the overlay visible. A layout
        // that hides it avoids the image load.
        if (this.overlayLayer != null && this.overlayLayer.getVisibility() == View.VISIBLE) {
            ViewUtils.loadDrawable(DrawableIds.main_overlay, (ImageView) this.overlayLayer);
        }
        // Ads are used only when the app is not ad-free and Google Mobile Services are enabled. If
        // the ads are not loaded yet, scheduleAdsRefresh runs once they load; otherwise the widget
        // is filled right away. onDestroyView clears the loaded listener.
        if (!AppConfig.getInstance().isAdFree() && ConfigManager.getInstance().isGoogleMobileServicesEnabled()) {
            if (!adManager.isLoaded()) {
                adManager.setOnLoadedListener(this::scheduleAdsRefresh);
            } else {
                if (this.ourAppsWidget != null) {
                    adManager.attachOurApps(this.ourAppsWidget);
                }
            }
        } else {
            //entire widget should be invisible
            if (this.ourAppsWidget != null) {
                this.ourAppsWidget.setVisibility(View.GONE);
            }
        }

        // Bit 1 of the primary play flags turns the play button on. A tap opens PlayFragment in
        // mode 1 and reports a user action to the ad manager.
        if (ViewUtils.hasFlag(ConfigManager.getInstance().getPrimaryPlayFlags(), 1)) {
            this.playButton.setVisibility(View.VISIBLE);
            this.playButton.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(final View v) {
                    showPlayFragment(1);
                    adManager.onUserAction();
                }
            });
        } else {
            this.playButton.setVisibility(View.GONE);
        }


        // When a promo pack is configured, the branches below for the secondary play flags are
        // skipped entirely.
        if (ConfigManager.getInstance().hasPromoPack()) {
            //promo pack prio
            Pack promo = Game.packs.getPack(ConfigManager.getInstance().getPromoPid());
            // A promo pack that is not loaded has no name to show, so the button is hidden.
            if (promo == null) {
                hideSecondaryButton();
            } else if (this.secondaryButton != null) {
                this.secondaryButton.setText(promo.getName());
                this.secondaryButton.setVisibility(View.VISIBLE);
                // The promo path opens the pack through openPromoPack instead of the mode-2
                // handler used by showSecondaryButton.
                this.secondaryButton.setOnClickListener(this::openPromoPack);
            }
        } else if (ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 1)) {
            String secPlayBtnText = ResourceUtils.getString(ResourceIdsExtended.secondary_play_button);

            if (ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 2)) {
                PackType pt = Game.packTypesViewModel.getByTid(ConfigManager.getInstance().getSecondaryPlayTypeId());
                if (pt == null) {
                    hideSecondaryButton();
                } else {
                    // The configured label keeps its text and only "[type_name]" is swapped for
                    // the pack type's name. A type id that does not resolve hides the button
                    // instead.
                    String text = secPlayBtnText.replace("[type_name]", pt.getName());
                    showSecondaryButton(text);
                }
            } else if (ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 4)) {
                String text = secPlayBtnText.replace("[type_name]", ResourceUtils.getString(ResourceIdsExtended.core_packs));
                showSecondaryButton(text);
            }
        } else {
            hideSecondaryButton();
        }

        //rate button
        if (ConfigManager.getInstance().isRateUsButtonEnabled() && rateUsButton != null) {
            // Only the activity's RatingManager decides availability. When it reports none, the
            // button is hidden.
            RatingManager ratingListener = ((RatingManager.Provider) getActivity()).getRatingManager();
            if (ratingListener.isAvailable()) {
                rateUsButton.setVisibility(View.VISIBLE);
                rateUsButton.setOnClickListener((v) -> onRateUsClicked(ratingListener, v));
                // The listener is set on the shared RatingManager, so onRated can fire after this
                // view is gone. This is why rateUsButton is checked again inside the callbacks.
                ratingListener.setListener(new RatingManager.Listener() {
                    @Override
                    public void onRated() {
                        if (rateUsButton != null) {
                            // After a 100 ms delay the button fades to transparent over 500 ms and
                            // then becomes GONE, so it stops taking layout space only once the
                            // fade is over.
                            rateUsButton.animate().alpha(0f).setDuration(500).setStartDelay(100).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    if (rateUsButton != null) {
                                        rateUsButton.setVisibility(View.GONE);
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onShown() {
                    }

                    @Override public void onDismissed() { }
                });

            } else {
                rateUsButton.setVisibility(View.GONE);
            }
        }

        // Runs before the button icons and the rest of the setup because it also installs the
        // daily button's click listener and starts the countdown when needed.
        this.updateDailyPuzzleState();

        //sister app btn
        if (this.sisterAppButton != null) {
            // Each of the three optional badges follows the enabled flag. The third also needs the
            // new-flag setting, so it can be hidden while the other two show.
            View sisterAd1 = view.findViewById(ViewIds.sister_app_ad_1);
            if (sisterAd1 != null) {
                sisterAd1.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE);
            }
            View sisterAd2 = view.findViewById(ViewIds.sister_app_ad_2);
            if (sisterAd2 != null) {
                sisterAd2.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE);
            }
            View sisterAd3 = view.findViewById(ViewIds.sister_app_ad_3);
            if (sisterAd3 != null) {
                sisterAd3.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() && ConfigManager.getInstance().isSisterAppBtnNewFlagEnabled() ? View.VISIBLE : View.GONE);
            }
            // The label and click action are set only when the button is enabled, so a hidden
            // button never gets a listener.
            this.sisterAppButton.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE);
            if (ConfigManager.getInstance().isSisterAppBtnEnabled()) {
                this.sisterAppButton.setText(ConfigManager.getInstance().getSisterAppBtnLabel());
                this.sisterAppButton.setOnClickListener(this::onSisterAppClick);
            }
        }


        if (this.signInButton != null) {
            // The icon is added only when the view is an actual Button. Other view types keep
            // their layout look but still get the click handler.
            if (this.signInButton instanceof Button) {
                ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.sign_in_icon, "left", (Button) this.signInButton);
            }
            this.signInButton.setOnClickListener(this::onLoginClick);
        }
        if (this.signInAltButton != null) {
            if (this.signInAltButton instanceof Button) {
                ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.sign_in_alt_icon, "left", (Button) this.signInAltButton);
            }
            this.signInAltButton.setOnClickListener(this::onSecondLoginClick);
        }
        // Wired only when a session listener exists, because the bonus dialog's completion
        // callback, refreshSession, calls sessionListener.refresh() without a null check.
        if (this.dialogButton != null && this.sessionListener != null) {
            this.dialogButton.setOnClickListener(this::onMainActionClick);
        }

        if (this.promoButton != null) {
            this.promoButton.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(final View v) {
                    SoundPlayer.getInstance().play(SoundIds.click);

                    // Looking up StoreDialog by its tag first keeps repeated taps from stacking a
                    // second store dialog on top of an open one.
                    Fragment existing = getFragmentManager().findFragmentByTag(StoreDialog.tag);
                    if (existing == null) {
                        DialogHelper.showStoreDialog(getFragmentManager());
                    }
                }
            });
        }

        this.settingsButton.setOnClickListener(new LimitedClickListener() {
            @Override
            public void onLimitedClick(final View v) {
                DialogHelper.showSettingsDialog(getFragmentManager());
            }
        });
        if (this.badgeButton != null) {
            // The layout config alone decides the badge button. With support off, it is hidden and
            // gets no listener.
            if (LayoutConfig.hasBadgeSupport()) {
                this.badgeButton.setVisibility(View.VISIBLE);
                this.badgeButton.setOnClickListener(this::onBadgeClick);
            } else {
                this.badgeButton.setVisibility(View.GONE);
            }
        }

        //stats button
        if (LayoutConfig.isMainStatsIconEnabled()) {
            statsButton.setVisibility(View.VISIBLE);
            statsButton.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(final View v) {
                    DialogHelper.showStatsDialog(getFragmentManager());
                }
            });
        } else {
            statsButton.setVisibility(View.GONE);
        }

        //purchase aid if enabled
        IapController iapController = ((IapController.Provider) getActivity()).getIapController();
        if (this.removeAdsButton != null) {
            // Shown only for users who are not ad-free while in-app purchases are enabled. The
            // click listener is attached in both cases.
            this.removeAdsButton.setVisibility(!AppConfig.getInstance().isAdFree() && ConfigManager.getInstance().isIapEnabled() ? View.VISIBLE : View.GONE);
            this.removeAdsButton.setOnClickListener((v) -> onRemoveAdsClick(iapController, v));
        }

        // Fetched once and captured. onSessionChanged later updates only the menu button's
        // visibility, not this controller.
        ChallengeController challengeController = ((ChallengeController.ControllerProvider) getActivity()).getChallengeController();
        this.menuButton.setVisibility((SessionListener.isChallengeEnabled() ? View.VISIBLE : View.GONE));
        this.menuButton.setOnClickListener((v) -> onMenuClick(challengeController, v));

        if (this.adContainer != null) {
            // Read once here. refreshAdsWidget recomputes it after the ads load, so the container
            // can appear later.
            final boolean adVisible = adManager.hasOurApps();
            this.adContainer.setVisibility((adVisible ? View.VISIBLE : View.GONE));
            this.adContainer.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(final View v) {
                    ViewUtils.runWhenActivityAvailable(getActivity(), () -> reloadAds());
                }

                private void reloadAds() {
                    adManager.showOurApps();
                }
            });
        }

        // After this point onSessionChanged may be called. onDestroyView removes the callback
        // again.
        if (sessionListener != null) {
            sessionListener.addCallback(this);
        }

        // These refreshes read User and Game state, so they run after every view reference and
        // listener above is in place.
        this.refreshHints();
        this.refreshEarnHintsState();
        this.refreshStatsAsync();
        this.showTutorialIfNeeded();
        this.updateMultiplayerButton();

        // reminderClicked is a one-shot flag. The daily dialog opens and the flag is cleared so
        // that recreating the view does not open it again.
        if (Game.daily_puzzle.reminderClicked) {
            startDailyPuzzle();

            Game.daily_puzzle.reminderClicked = false;
        }
        // updateDailyPuzzleState already calls this when the daily puzzle is enabled. This call
        // covers the case where it is disabled, so the multiplayer badge is still placed.
        updateButtonIcons();

        this.trackingSession = ((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics();
        this.trackingSession.trackScreen("MainFragment");
        // Lets onConfigLoaded react to a later remote config load. onDestroyView sets the callback
        // back to null.
        ConfigManager.getInstance().setConfigLoadCallback(this);
        this.reservedHook();
        AppLog.log("MainFragment", "onCreateView after");
        // Reports the time from the start of onCreateView to here in milliseconds.
        Logger.log("MainFragment", "onCreateViewCompleted in: " + (System.currentTimeMillis() - createdAtMillis) + " ms");
        return view;
    }


    /**
     * Stopping the countdown keeps the 250 ms loop from running while the screen is not visible.
     * onResume restarts it through updateDailyPuzzleState when still needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelDailyCountdown();
    }

    /**
     * Re-reads state that may have changed while another screen was on top: daily availability,
     * the multiplayer lock, whether the login buttons fit, and whether an app update is required.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sessionListener != null) {
            sessionListener.resume();
        }
        this.updateDailyPuzzleState();
        this.updateMultiplayerButton();
        this.scheduleLayoutUpdate();
        this.checkForUpdate();
        Logger.log("MainFragment", "onResume completed in: " + (System.currentTimeMillis() - createdAtMillis) + " ms");
    }

    /**
     * Does nothing when the layout has neither stats label. Otherwise loadTypesStats runs on the
     * io scheduler and the result is delivered on the main thread. The subscription goes into
     * disposables so onDestroyView can cancel it. It is called on creation and on USER_UPDATED, so
     * two requests can be pending together.
     */
    private void refreshStatsAsync() {
        if (this.packsStatsText != null || this.logosStatsText != null) {
            io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(MainFragment::loadTypesStats).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<TypesStats>() {
                @Override
                public void onNext(final TypesStats stats) {
                    super.onNext(stats);
                    updateStatsLabels(stats);
                }
            });

            if (disposables != null) disposables.add(disposable);
        }
    }

    /**
     * Emits one fully computed TypesStats and then completes. An exception thrown here is routed
     * by Observable.create to the observer's onError rather than to the calling thread.
     */
    private static void loadTypesStats(final io.reactivex.ObservableEmitter<TypesStats> emitter) throws Exception {
        TypesStats stats = new TypesStats();
        stats.updateStats(Game.packTypesViewModel, Game.answers, Game.packs);
        emitter.onNext(stats);
        emitter.onComplete();
    }

    private void updateStatsLabels(TypesStats stats) {
        // The result can arrive after the view has gone; isViewUnavailable covers that case.
        if (isViewUnavailable()) return;

        if (this.packsStatsText != null) {
            // The format receives the packs label, then the completed count, then the total, so
            // the resource must take its arguments in that order.
            String packStatsText = String.format(ResourceUtils.getString(ResourceIdsExtended.packs_stats_format), ResourceUtils.getString(ResourceIdsExtended.packs_label), stats.completedPacks, stats.totalPacks);
            this.packsStatsText.setText(packStatsText);
        }
        if (this.logosStatsText != null) {
            // The logo format receives the solved count, then the total.
            String logoStatsText = String.format(ResourceUtils.getString(ResourceIdsExtended.logos_stats_format), stats.solvedLogos, stats.totalLogos);
            this.logosStatsText.setText(logoStatsText);
        }
    }

    /**
     * The pack is looked up again at tap time rather than reused from onCreateView. If it is
     * missing, the tap only logs and records a non-fatal Crashlytics report. onUserAction runs
     * right away, while PlayFragment (mode 5) opens only when PackLoader invokes its completion
     * callback.
     */
    private void openPromoPack(final View view) {
        Pack pack = Game.packs.getPack(ConfigManager.getInstance().getPromoPid());
        if (pack == null) {
            Logger.log("MainFragment", "PromoPack is not loaded!");
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("PromoPack is not loaded: Pid: " + ConfigManager.getInstance().getPromoPid()));
            return;
        }
        PackLoader.load(getActivity(), pack, () -> {
            openPlayFragmentAfterPromo();
        });
        adManager.onUserAction();
    }

    private void openPlayFragmentAfterPromo() {
        showPlayFragment(5);
    }

    /**
     * Static because it uses only the captured RatingManager. "main_fragment" is passed as the
     * source label.
     */
    private static void onRateUsClicked(final RatingManager ratingListener, final View view) {
        ratingListener.showRating("main_fragment");
    }

    /**
     * An installed app is launched directly. Otherwise the store page opens with a referrer string
     * that is already URL-encoded and ends with this app's own package name. An empty configured
     * package does nothing.
     */
    private void onSisterAppClick(final View view) {
        String packageName = ConfigManager.getInstance().getSisterAppBtnPackage();
        if (AppLauncher.isInstalled(getActivity(), packageName)) {
            AppLauncher.launch(getActivity(), packageName);
        } else {
            if (!packageName.isEmpty()) {
                String referer = "referrer=" + "utm_source%3Dsister_app_btn%26utm_medium%3D" + getActivity().getPackageName();
                ViewUtils.openStore(getActivity(), packageName, referer);
            }
        }
    }

    /**
     * Goes through the activity's session listener at tap time instead of the cached field, so it
     * works even if the field was never set.
     */
    private void onLoginClick(final View view) {
        ((SessionListener.SessionHost) getActivity()).getSessionListener().signIn("main_screen");
    }

    private void onSecondLoginClick(final View view) {
        ((SessionListener.SessionHost) getActivity()).getSessionListener().signInAlternative("main_screen");
    }


    /**
     * Passed as the bonus dialog's completion callback, so the session state is refreshed once
     * that dialog is done.
     */
    private void refreshSession() {
        sessionListener.refresh();
    }

    private void onMainActionClick(final View view) {
        DialogHelper.showBonusDialog(this.getFragmentManager(), this::refreshSession);
    }


    private void onBadgeClick(final View view) {
        DialogHelper.showTrophyDialog(getFragmentManager());
    }

    /**
     * Purchases the "remove_ads" catalog product with "main_screen" as the source. When either the
     * product or the controller is null, the tap does nothing.
     */
    private static void onRemoveAdsClick(final IapController controller, final View view) {
        final Product removeAds = ProductCatalog.getProduct("remove_ads");
        if (removeAds != null && controller != null) {
            controller.purchase(removeAds, "main_screen");
        }
    }

    /**
     * Checks the activity type again at tap time as well as the captured controller, so a tap
     * while detached does nothing.
     */
    private void onMenuClick(final ChallengeController controller, final View view) {
        if (getActivity() instanceof ChallengeController.ControllerProvider && controller != null) {
            controller.showChallenges();
        }
    }

    /**
     * Mode 2 is the secondary-play mode. The primary button uses 1 and the promo pack uses 5.
     */
    private void onSecondaryPlayClick(final View view) {
        showPlayFragment(2);
        adManager.onUserAction();
    }

    private void showSecondaryButton(String text) {
        if (this.secondaryButton != null) {
            this.secondaryButton.setVisibility(View.VISIBLE);
            this.secondaryButton.setText(text);
            this.secondaryButton.setOnClickListener(this::onSecondaryPlayClick);
        }
    }

    /**
     * A network connection is needed only when the daily image has not been downloaded yet.
     * Offline without the image, an error dialog shows instead. onUserAction is reported on both
     * paths.
     */
    private void startDailyPuzzle() {
        if (!Game.daily_puzzle.isDailyImageDownloaded()) {
            if (!ViewUtils.isOnline()) {
                com.telvevel.logocore.helpers.DialogHelper.showErrorDialog(getActivity(), ResourceUtils.getString(ResourceIdsExtended.no_internet));
                adManager.onUserAction();
                return;
            }
        }
        DialogHelper.showDailyPuzzleDialog(this.getFragmentManager());
        adManager.onUserAction();
    }

    /**
     * Replaces the whole container with the "PlayFragment" tag and adds the change to the back
     * stack, so Back returns to this screen. The custom animations cover both pushing and popping.
     */
    private void showPlayFragment(int playMode) {
        getFragmentManager().beginTransaction().setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.pop_enter, AnimIds.pop_exit).replace(ViewIds.fragment_container, PlayFragment.newInstance(playMode), "PlayFragment").addToBackStack(null).commit();
    }

    /**
     * A locked button shows the dialog variant of the unlock text. An unlocked one opens
     * multiplayer only when online and shows a warning otherwise.
     */
    private void onMultiplayerClick(final boolean locked, final View view) {
        if (locked) {
            com.telvevel.logocore.helpers.DialogHelper.showErrorDialog(this.getContext(), buildMultiplayerUnlockText(true));
        } else {
            if (!ViewUtils.isOnline()) {
                String noInternetMsg = ResourceUtils.getString(ResourceIdsExtended.no_internet);
                com.telvevel.logocore.helpers.DialogHelper.showWarningDialog(this.getContext(), noInternetMsg);
            } else {
                showMultiplayerFragment();
                adManager.onUserAction();
            }
        }
    }

    /**
     * True when the fragment is being removed, is detached, is not added, has no view or has no
     * activity. Any one of these makes it unsafe to touch views or the fragment manager.
     */
    public boolean isViewUnavailable() {
        return isRemoving() || isDetached() || !isAdded() || getView() == null || getActivity() == null;
    }

    /**
     * Locks the button's look, then shows either how many more logos are needed or the time
     * countdown. Example: with an unlock amount of 10 and 4 solved, logoCount is 6 and the hint
     * text shows. With 12 solved it is -2, so the countdown starts.
     */
    public void showDailyCountdown() {
        setDailyButtonState(true);

        //shows number of logos needed to unlock daily puzzle
        int logoCount = ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved();
        if (logoCount > 0) {
            if (dailyHintText != null) {
                dailyHintText.setText(buildDailyHintText(logoCount));
            }
        } else {
            startDailyCountdown();
        }
    }

    private String buildDailyHintText(int logoCount) {
        // Multiple-choice mode shows the full unlock amount through a Locale.US format instead of
        // the remaining count.
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            return String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.daily_unlock_multiple_choice), ConfigManager.getInstance().getDailyPuzzleUnlockAmount());
        }
        // Example: with 6 remaining, "[solved_count]" becomes "6" and "[object_plural_lower]"
        // becomes the lower-case plural name from resources.
        return ResourceUtils.getString(ResourceIdsExtended.daily_unlock_solved_count).replace("[solved_count]", "" + logoCount).replace("[object_plural_lower]", getResources().getString(ResourceIdsExtended.object_plural_lower));
    }

    /**
     * Opens the default MPPlayFragment. This method and the three below all use MPPlayFragment.TAG
     * and the back stack, differing only in the factory used.
     */
    public void showMultiplayerFragment() {
        getFragmentManager().beginTransaction().setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.pop_enter, AnimIds.pop_exit).replace(ViewIds.fragment_container, MPPlayFragment.newInstance(), MPPlayFragment.TAG).addToBackStack(null).commit();
    }

    /**
     * The match type is passed to MPPlayFragment.newMatchTypeInstance.
     */
    public void showMultiplayerGame(MatchWaitFragment.MatchType matchType) {
        getFragmentManager().beginTransaction().setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.pop_enter, AnimIds.pop_exit).replace(ViewIds.fragment_container, MPPlayFragment.newMatchTypeInstance(matchType), MPPlayFragment.TAG).addToBackStack(null).commit();
    }

    /**
     * Same transaction as the methods above, built with newRematchInstance from the match type and
     * the given player.
     */
    public void showMultiplayerPlayer(MatchWaitFragment.MatchType matchType, MPPlayer currentPlayer) {
        getFragmentManager().beginTransaction().setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.pop_enter, AnimIds.pop_exit).replace(ViewIds.fragment_container, MPPlayFragment.newRematchInstance(matchType, currentPlayer), MPPlayFragment.TAG).addToBackStack(null).commit();
    }

    /**
     * Same transaction as the methods above, built with newInviteInstance from the received
     * invite.
     */
    public void showMatchInvite(MatchInviteObject mioObject) {
        getFragmentManager().beginTransaction().setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.pop_enter, AnimIds.pop_exit).replace(ViewIds.fragment_container, MPPlayFragment.newInviteInstance(mioObject), MPPlayFragment.TAG).addToBackStack(null).commit();
    }

    /**
     * Called when the session becomes logged out, so both sign-in buttons get their left icons
     * again. Non-Button views are skipped.
     */
    public void updateLoginButtonStyles() {
        if (getActivity() == null) return;

        if (this.signInAltButton instanceof Button) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.sign_in_alt_icon, "left", (Button) this.signInAltButton);
        }
        if (this.signInButton instanceof Button) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.sign_in_icon, "left", (Button) this.signInButton);
        }
    }

    /**
     * Hides both views when multiplayer mode is off. Otherwise the lock state comes from the
     * activity's MultiplayerHelper and drives the background, the text colour, the unlock text and
     * the click action. Missing views are only reported to Crashlytics. Runs on creation, resume,
     * USER_UPDATED and config load.
     */
    public void updateMultiplayerButton() {
        if (getActivity() == null) return;
        if (!ConfigManager.getInstance().isMultiplayerModeActive()) {
            if (this.multiplayerButton != null) {
                this.multiplayerButton.setVisibility(View.GONE);
            }
            if (this.multiplayerUnlockText != null) {
                this.multiplayerUnlockText.setVisibility(View.GONE);
            }
        } else {
            if (this.multiplayerButton != null) {
                if (this.multiplayerUnlockText == null) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer unlock message textview does not exist!"));
                }

                // Captured by the click lambda below, so a tap uses the state from the last call.
                // Later calls replace the listener with a new value.
                boolean mpLocked = !((MultiplayerHelper.Provider) getActivity()).getMultiplayerHelper().isMultiplayerUnlocked();
                this.multiplayerButton.setVisibility(View.VISIBLE);
                this.multiplayerButton.setBackgroundResource(mpLocked ? DrawableIds.multiplayer_button_locked : DrawableIds.multiplayer_button);
                this.multiplayerButton.setTextColor(ResourceUtils.getColor(mpLocked ? ColorRes.multiplayer_text_locked : ColorRes.multiplayer_text));
                this.multiplayerButton.setOnClickListener((view) -> onMultiplayerClick(mpLocked, view));

                if (multiplayerUnlockText != null) {
                    if (mpLocked) {
                        multiplayerUnlockText.setVisibility(View.VISIBLE);
                        multiplayerUnlockText.setText(buildMultiplayerUnlockText(false));
                    } else {
                        multiplayerUnlockText.setVisibility(View.GONE);
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer button does not exist!"));
            }
        }
    }

    /**
     * With the "pack" strategy, getMpUnlockAt() is a pack id and the text shows that pack's
     * English name. Any other strategy treats it as a logo count. When the pack id does not
     * resolve, the resource string is returned without formatting and a report is recorded.
     */
    private String buildMultiplayerUnlockText(boolean isTooltip) {
        int unlockAt = ConfigManager.getInstance().getMpUnlockAt();

        String textFormat;
        if (ConfigManager.getInstance().getMpUnlockStrategy().equals("pack")) {
            int formatRes = isTooltip ? ResourceIdsExtended.mp_unlock_pack_dialog : ResourceIdsExtended.mp_unlock_pack;
            textFormat = ResourceUtils.getString(formatRes);


            Pack pack =  Game.packs.getPack(ConfigManager.getInstance().getMpUnlockAt());
            if (pack != null) {
                textFormat = String.format(Locale.US, textFormat, pack.getNameEnglish());
            } else {
                //should be reported
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Invalid PID in '" + ConfigManager.getInstance().getMpUnlockAt() + "' in config 'multiplayer_unlock_at'"));
            }
        } else {
            int formatRes = isTooltip ? ResourceIdsExtended.mp_unlock_logos_dialog : ResourceIdsExtended.mp_unlock_logos;
            textFormat = ResourceUtils.getString(formatRes);

            // Example: unlock at 50 with 35 solved formats 15 and the lower-case plural object
            // name into the string.
            int logosToUnlockMultiplayer = unlockAt - User.getInstance().getSpStats().getLogosSolved();
            textFormat = String.format(Locale.US, textFormat, logosToUnlockMultiplayer, ResourceUtils.getString(ResourceIdsExtended.object_plural_lower));
        }
        return textFormat;
    }

    /**
     * The name is set only when non-null, so an earlier name stays in place. The picture is loaded
     * and made visible whenever its view exists.
     */
    public void updateUserInfo() {
        if (this.userNameText != null && User.getInstance().getName() != null) {
            this.userNameText.setText(User.getInstance().getName());
        }
        if (this.userPicture != null) {
            ViewUtils.loadImage(User.getInstance().getPicture(), this.userPicture);
            this.userPicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the activity does not implement ShopProvider. refreshEarnHintsState then
     * leaves the hints view unbound.
     */
    private GameActivityHost getHostCallbacks() {
        if (getActivity() instanceof GameActivityHost.ShopProvider) {
            return ((GameActivityHost.ShopProvider) getActivity()).getGameActivityHost();
        }
        return null;
    }

    public void refreshEarnHintsState() {
        GameActivityHost hostCallbacks = getHostCallbacks();
        if (hostCallbacks == null) return;
        hintsController.bind(hostCallbacks);
    }

    /**
     * Events not listed here are ignored. USER_UPDATED triggers the widest refresh because name,
     * picture, solved count, unlocks, hints and stats all depend on the user.
     */
    private void onAppEvent(AppEvent event) {
        if (event == AppEvent.DAILY_UPDATED) {
            Logger.log(EventBus.TAG, "Handled Event: " + event + " -- MainFragment");
            updateDailyPuzzleState();
        } else if (event == AppEvent.USER_UPDATED) {
            Logger.log(EventBus.TAG, "Handled Event: " + event + " -- MainFragment");
            updateUserInfo();
            showTutorialIfNeeded();
            updateMultiplayerButton();
            refreshHints();
            refreshStatsAsync();
        } else if (event == AppEvent.HINTS_DEDUCTED || event == AppEvent.HINTS_EARNED) {
            Logger.log(EventBus.TAG, "Handled Event: " + event + " -- MainFragment");
            refreshHints();
        } else if (event == AppEvent.EARN_HINTS_UPDATED) {
            Logger.log(EventBus.TAG, "Handled Event: " + event + " -- MainFragment");
            refreshEarnHintsState();
        }
    }

    /**
     * Guarded because events can arrive when hintsController is not set.
     */
    private void refreshHints() {
        if (hintsController != null) {
            hintsController.setHintCount(User.getInstance().getHints());
        }
    }

    /**
     * Does not display anything. Once at least one logo is solved, it calls
     * TutorialHelper.disableEnabledPref for the "tutorial" key. With zero solved it does nothing.
     */
    private void showTutorialIfNeeded() {
        if (User.getInstance().getSpStats().getLogosSolved() > 0) {
            TutorialHelper.disableEnabledPref(getActivity(), "tutorial");
        }
    }

    /**
     * setActive receives the inverse of lockStyle. The button and, if present, the hint text both
     * switch between their locked and unlocked styles.
     */
    public void setDailyButtonState(boolean lockStyle) {
        //if lockStyle = true, so buttons should be locked
        this.dailyPuzzleButton.setActive(!lockStyle);
        if (lockStyle) {
            this.dailyPuzzleButton.applyStyle(StyleIds.daily_button_locked);

            if (this.dailyHintText != null) {
                this.dailyHintText.applyStyle(StyleIds.daily_hint_locked);
            }
        } else {
            this.dailyPuzzleButton.applyStyle(StyleIds.daily_button_unlocked);

            if (this.dailyHintText != null) {
                this.dailyHintText.applyStyle(StyleIds.daily_hint_unlocked);
            }
        }
    }

    /**
     * A 250 ms CountDownTimer whose onFinish restarts it acts as a 250 ms loop, and onTick is
     * unused. The null check keeps a second loop from starting while one runs.
     */
    public void startDailyCountdown() {
        if (dailyTimer == null) {
            dailyTimer = new CountDownTimer(250, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Once the next daily is due, the loop stops and updateDailyPuzzleState
                    // switches the button to its available state. Until then, both time texts are
                    // refreshed on each pass.
                    if (Game.daily_puzzle.getTimeUntilNextDaily() <= 0) {
                        cancelDailyCountdown();
                        updateDailyPuzzleState();
                    } else {
                        if (dailyHintText != null) {
                            dailyHintText.setText(Game.daily_puzzle.getTimeTillDailyUnlockText());
                        }
                        if (dailyTimeText != null) {
                            dailyTimeText.setText(Game.daily_puzzle.getTimeTillDailyUnlockShortText());
                        }
                        // Restarts this same timer object, so dailyTimer keeps pointing at the
                        // running loop and cancelDailyCountdown can stop it.
                        start();
                    }
                }
            }.start();
        }
    }

    /**
     * Safe to call repeatedly. A second call finds dailyTimer already null.
     */
    public void cancelDailyCountdown() {
        if (dailyTimer != null) {
            dailyTimer.cancel();
            dailyTimer = null;
        }
    }

    private void reservedHook() {
    }

    /**
     * Returns early when the layout has no daily button. When the feature is disabled, all three
     * daily views are hidden. Otherwise it chooses between the available state (reward text, no
     * timer) and the locked state (countdown or logos-needed text), then re-places the badge and
     * reinstalls the click listener.
     */
    public void updateDailyPuzzleState() {
        if (dailyPuzzleButton == null) return;
        if (!ConfigManager.getInstance().isDailyPuzzleEnabled()) {
            dailyPuzzleButton.setVisibility(View.GONE);
            if (dailyHintText != null) {
                dailyHintText.setVisibility(View.GONE);
            }
            if (dailyTimeText != null) {
                dailyTimeText.setVisibility(View.GONE);
            }
        } else {
            if (Game.daily_puzzle.isDailyAvailable()) {
                // The countdown must stop first, or its next pass would overwrite the reward text
                // with time text.
                cancelDailyCountdown();
                setDailyButtonState(false);
                if (dailyHintText != null) {
                    // Example: with a configured daily hints amount of 3, "[amount]" in the reward
                    // string becomes "3".
                    dailyHintText.setText(ResourceUtils.getString(ResourceIdsExtended.daily_hints_reward).replace("[amount]", "" + ConfigManager.getInstance().getDailyHintsAmount()));
                }
                if (dailyTimeText != null) {
                    dailyTimeText.setVisibility(View.GONE);
                }
            } else {
                if (dailyTimeText != null) {
                    dailyTimeText.setVisibility(View.VISIBLE);
                }
                showDailyCountdown();
            }
            updateButtonIcons();
            // The listener checks availability again at tap time, because the state can change
            // between updates.
            dailyPuzzleButton.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(final View view) {
                    if (Game.daily_puzzle.isDailyAvailable()) {
                        MainFragment.this.startDailyPuzzle();
                    } else {
                        // Below the unlock amount of solved logos, the message asks for more
                        // solves. Otherwise it says to wait for the time to pass.
                        int res = User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getDailyPuzzleUnlockAmount() ?
                                  ResourceIdsExtended.daily_locked_solve : ResourceIdsExtended.daily_locked_time;
                        String message = ResourceUtils.getString(res);

                        // All four placeholders are replaced whichever message was picked, so
                        // either resource string may use any of them. Example: amount 10 with 7
                        // solved fills in "3".
                        message = message.replace("[solved_count]", "" + (ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved()));
                        message = message.replace("[object_plural_lower]", getResources().getString(ResourceIdsExtended.object_plural_lower));
                        message = message.replace("[daily_puzzle]", getResources().getString(ResourceIdsExtended.daily_puzzle));
                        message = message.replace("[time]", Game.daily_puzzle.getTimeTillDailyUnlockText());
                        com.telvevel.logocore.helpers.DialogHelper.showErrorDialog(getContext(), message);

                        AnimationUtils.animate(dailyPuzzleIcon, 1000, new int[]{36}, new AnimationUtils.BorderSpec(6));
                    }
                }
            });
            AppLog.log("MainFragment", "Updating button state");
        }
    }

    /**
     * The badge sits on the multiplayer button when multiplayer mode is active, and on the daily
     * button otherwise.
     */
    public void updateButtonIcons() {
        if (ConfigManager.getInstance().isMultiplayerModeActive()) {
            animateButtonIcon(multiplayerButton, bannerImage, dailyPuzzleIcon);
        } else {
            animateButtonIcon(dailyPuzzleButton, bannerImage, dailyPuzzleIcon);
        }
    }

    /**
     * Does nothing unless the banner, the icon and the play button all exist. Positioning waits
     * for the icon's layout so that the widths and heights it reads are measured values, not zero.
     */
    public void animateButtonIcon(View button, ImageView bannerImage, ImageView icon) {
        if (bannerImage != null && icon != null && playButton != null) {
            bannerImage.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            ViewUtils.runOnLayout(icon, () -> positionPromoBadge(icon, button, bannerImage));
        }
    }

    /**
     * Returns early when detached because it uses resources and layout values. Both views are
     * placed with RelativeLayout margins measured from the screen centre and the stacked heights
     * above the anchor button, so the casts require RelativeLayout parents.
     */
    private void positionPromoBadge(final ImageView icon, final View button, final ImageView bannerImage) {
        if (getActivity() != null && isAdded()) {
            int secButtonHeight = 0;
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // The play button's margins are part of the vertical offset below.
            RelativeLayout.LayoutParams playButtonLp = (RelativeLayout.LayoutParams) this.playButton.getLayoutParams();
            RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) button.getLayoutParams();
            RelativeLayout.LayoutParams bannerImageLp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();

            // The secondary button's height and margins are added only while it is visible. A
            // hidden one adds 0.
            if (secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams secButtonLp = (RelativeLayout.LayoutParams) secondaryButton.getLayoutParams();
                secButtonHeight = secButtonLp.topMargin + secButtonLp.bottomMargin + secondaryButton.getHeight();
            }

            // The badge is anchored to button. Example: screen 1080, anchored button 600 wide, icon
            // 120 wide gives 540 + 300 - 120 + 15 = 735, so the badge overhangs the button's right
            // edge by 15 px.
            iconLp.leftMargin = (AppConfig.getInstance().getScreenWidth() / 2) + (button.getWidth() / 2) - icon.getWidth() + 15;
            // The vertical offset is the play button's height and margins, the visible secondary
            // button's space, and the anchor button's top margin.
            iconLp.topMargin = this.playButton.getHeight() + playButtonLp.topMargin + playButtonLp.bottomMargin + secButtonHeight + buttonLp.topMargin;
            icon.setLayoutParams(iconLp);
            // Tilts the badge by 15 degrees.
            icon.setRotation(15);

            // Centres the banner horizontally on the icon. Continuing the example, an icon at 735
            // that is 120 wide has its centre at 795. A 200-wide banner gets 540 + 300 - 60 - 100
            // + 15 = 695, and its centre is also 795.
            bannerImageLp.leftMargin = (AppConfig.getInstance().getScreenWidth() / 2) + (button.getWidth() / 2) - (icon.getWidth() / 2) - (bannerImage.getWidth() / 2) + 15;
            // The banner is centred vertically on icon. Example: icon 120 high and banner 40
            // high add 60 - 20 = 40 px to the same base offset used for icon.
            bannerImageLp.topMargin = this.playButton.getHeight() + playButtonLp.topMargin + playButtonLp.bottomMargin + buttonLp.topMargin + secButtonHeight + (icon.getHeight() / 2) - (this.bannerImage.getHeight() / 2);
            bannerImage.setLayoutParams(bannerImageLp);
            bannerImage.setImageResource(DrawableIds.button_badge_icon);

            icon.setVisibility(View.VISIBLE);
            // A locked daily puzzle gets the locked badge, a hidden banner and cleared animations,
            // and returns before the pulse animations start. The other two cases fall through to
            // the pulses.
            if (ConfigManager.getInstance().isMultiplayerModeActive()) {
                icon.setImageDrawable(getResources().getDrawable(DrawableIds.multiplayer_badge));
            } else {
                if (Game.daily_puzzle.isDailyAvailable()) {
                    icon.setImageDrawable(getResources().getDrawable(DrawableIds.daily_badge));
                } else {
                    bannerImage.setVisibility(View.INVISIBLE);
                    icon.setImageDrawable(getResources().getDrawable(DrawableIds.daily_locked_badge));
                    bannerImage.clearAnimation();
                    icon.clearAnimation();
                    return;
                }
            }
            // Both pulses start only after each view's layout pass.
            ViewUtils.runOnLayout(bannerImage, () -> startSlowPulse(bannerImage));
            ViewUtils.runOnLayout(icon, () -> startQuickPulse(icon));
        }
    }

    /**
     * Static helper that passes a fixed duration, values and BorderSpec to AnimationUtils.animate
     * for the banner.
     */
    private static void startSlowPulse(final ImageView bgIcon) {
        AnimationUtils.animate(bgIcon, 10000, new int[]{30, 50}, new AnimationUtils.BorderSpec(2, 18));
    }

    /**
     * Static helper like startSlowPulse, with its own fixed arguments, used for the badge icon.
     */
    private static void startQuickPulse(final ImageView bgIcon) {
        AnimationUtils.animate(bgIcon, 1000, new int[]{37, 50}, new AnimationUtils.BorderSpec(5));
    }


    /**
     * Can be called after the view is gone, so it returns early in that case. The sales dialog
     * shows only when sales are enabled, the user is not premium and the sale is new. It then
     * sends a tracking event, checks for an update and refreshes the multiplayer config and
     * button.
     */
    @Override
    public void onConfigLoaded() {
        if (isViewUnavailable()) return;


        if (ConfigManager.getInstance().isSalesEnabled() && !AppConfig.getInstance().isPremium()) {
            if (ConfigManager.getInstance().isNewSale()) {
                DialogHelper.showSalesDialog(getFragmentManager());
            }
        }

        if (this.trackingSession != null) {
            // trackingSession is set near the end of onCreateView, so a config load that arrives
            // earlier skips this event.
            new TrackingEvent().forConfigLoaded().withAnalytics(this.trackingSession).send();
        }
        this.checkForUpdate();

        if (getActivity() != null) {
            ((MultiplayerHelper.Provider) getActivity()).getMultiplayerHelper().refreshConfig();
            this.updateMultiplayerButton();
        }
    }

    /**
     * Builds an UpdateChecker entirely from the remote config values and runs it against the
     * current context. It is called from onResume and onConfigLoaded, so each resume and each
     * config load checks again.
     */
    private void checkForUpdate() {
        new UpdateChecker().setVersions(
                ConfigManager.getInstance().getUpdateMinVersion(),
                ConfigManager.getInstance().getUpdateNewVersion()
        ).setTargetPackage(
                ConfigManager.getInstance().getUpdateTargetPackageName()
        ).setTitle(
                ConfigManager.getInstance().getUpdateCustomTitle()
        ).setMessage(
                ConfigManager.getInstance().getUpdateCustomMessage()
        ).setBadVersions(
                ConfigManager.getInstance().getUpdateBadVersions()
        ).setChangeLog(
                ConfigManager.getInstance().getUpdateChangeLog(),
                ConfigManager.getInstance().isUpdateHasChangeLog()
        ).check(getContext());
    }

    /**
     * Used as the ad manager's loaded listener. It posts the refresh to the activity's UI thread
     * because it changes views, and a load that arrives with no activity is dropped.
     */
    private void scheduleAdsRefresh() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshAdsWidget);
        }
    }

    /**
     * Reloads the ads, attaches them to the widget if present, and then sets the container's
     * visibility from whether the ads are available.
     */
    private void refreshAdsWidget() {
        adManager.reload();
        if (this.ourAppsWidget != null) {
            adManager.attachOurApps(ourAppsWidget);
        }
        if (this.adContainer != null) {
            adContainer.setVisibility(adManager.hasOurApps() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns at once when the wrapper is already GONE, so after a too-small result hid it, only
     * onSessionChanged on logout (which makes it VISIBLE) starts a new measurement. The guideline
     * percent is read now, while the heights are measured after the play button's layout.
     */
    private void scheduleLayoutUpdate() {
        if (this.loginButtonsWrapper.getVisibility() == View.GONE) return;

        if (guideline != null) {
            final double percent = ((ConstraintLayout.LayoutParams) guideline.getLayoutParams()).guidePercent;
            if (playButton != null) {
                ViewUtils.runOnLayout(playButton, () -> updateLayoutHeights(percent));
            }
        }
    }

    private void hideSecondaryButton() {
        if (this.secondaryButton != null) {
            this.secondaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Estimates the free height below the guideline and hides the login wrapper when it does not
     * fit. Example: screen 2000 with a guide at 0.4 leaves 1200. Subtracting 300 of buttons, a 150
     * stats container and a 200 widget leaves 550. A 100 button with 20 margin plus a 40 label
     * with 10 margin needs 170, so the wrapper fits.
     */
    private void updateLayoutHeights(final double guideLinePercent) {
        int totalWeight = 0;

        //region Playbutton Height
        int playButtonHeight = 0;
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
            // Counts the visible button's height and both vertical margins. These casts require
            // ConstraintLayout parents, unlike the RelativeLayout casts in positionPromoBadge.
            playButtonHeight = (playButton.getHeight() + ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).bottomMargin);
            totalWeight += playButtonHeight;

            Logger.log("MainFragment", "Play Button Height : " + (playButton.getHeight()));
            Logger.log("MainFragment", "Play Button margins : " + (((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).bottomMargin));
        }
        //endregion

        //region Secondary Button Height
        int secondaryButtonHeight = 0;
        if (secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE) {
            secondaryButtonHeight = (secondaryButton.getHeight() + ((ConstraintLayout.LayoutParams) secondaryButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) secondaryButton.getLayoutParams()).bottomMargin);
            totalWeight += secondaryButtonHeight;

            Logger.log("MainFragment", "Secondary Button Height : " + secondaryButton.getHeight());
            Logger.log("MainFragment", "Secondary Button margins : " + (((ConstraintLayout.LayoutParams) secondaryButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) secondaryButton.getLayoutParams()).bottomMargin));
        }
        //endregion

        //region Multiplayer Button Height
        int multiplayerButtonHeight = 0;
        if (multiplayerButton != null && multiplayerButton.getVisibility() == View.VISIBLE) {
            multiplayerButtonHeight = (multiplayerButton.getHeight() + ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).bottomMargin);
            totalWeight += multiplayerButtonHeight;

            Logger.log("MainFragment", "Multiplayer Button Height : " + multiplayerButton.getHeight());
            Logger.log("MainFragment", "Multiplayer Button margins : " + (((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).bottomMargin));

            // The unlock text is counted only when the multiplayer button is visible and the text
            // itself is visible.
            if (multiplayerUnlockText != null && multiplayerUnlockText.getVisibility() == View.VISIBLE) {
                // only the height of the unlock message counts, its margins are just logged
                int multiplayerMessageHeight = multiplayerUnlockText.getHeight();
                totalWeight += multiplayerMessageHeight;

                Logger.log("MainFragment", "UnlockMessage height : " + multiplayerUnlockText.getHeight());
                Logger.log("MainFragment", "UnlockMessage margins : " + (((ConstraintLayout.LayoutParams) multiplayerUnlockText.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerUnlockText.getLayoutParams()).bottomMargin));
            }
        }
        //endregion

        //region StatButton Height
        int statContainerHeight = 0;
        // The stats container's height is counted whenever the view exists, visible or not.
        if (statsContainer != null) {
            statContainerHeight = statsContainer.getHeight();
        }
        Logger.log("MainFragment", "Stats Container Height : " + statContainerHeight);
        //endregion

        //region AppWidget Height
        float ourAppsWidgetHeight = 0;
        if (this.ourAppsWidget != null) {
            ourAppsWidgetHeight = this.ourAppsWidget.getHeight();
        }
        Logger.log("MainFragment", "OurApps widget Height : " + ourAppsWidgetHeight);
        //endregion

        //region remaining area
        double totHeight = AppConfig.getInstance().getScreenHeight();
        // The available space is the part of the screen below the guideline minus everything
        // measured above, truncated to an int. It can be negative, and then the wrapper is always
        // hidden.
        int availaleHeroArea = (int) (totHeight * (1 - guideLinePercent) - statContainerHeight - totalWeight - ourAppsWidgetHeight);

        Logger.log("MainFragment", "Total Height : " + AppConfig.getInstance().getScreenHeight());
        Logger.log("MainFragment", "Available Height : " + availaleHeroArea);

        //endregion

        //region Region: update facebook and google visibility
        int socialButtonsHeight = 0;
        // Only the primary sign-in button and the label are measured. The alternate sign-in button
        // adds nothing to socialButtonsHeight.
        if (loginButtonsWrapper.getVisibility() == View.VISIBLE) {
            if (signInButton != null) {
                int buttonHeight = signInButton.getHeight();
                int verticalMargin = ((ConstraintLayout.LayoutParams) signInButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) signInButton.getLayoutParams()).bottomMargin;
                socialButtonsHeight += buttonHeight + verticalMargin;

                Logger.log("MainFragment", "Login buttons Height : " + buttonHeight);
                Logger.log("MainFragment", "Login buttons margins : " + verticalMargin);
            }

            if (loginLabel != null) {
                int labelHeight = loginLabel.getHeight();
                int verticalMargin = ((ConstraintLayout.LayoutParams) loginLabel.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) loginLabel.getLayoutParams()).bottomMargin;
                socialButtonsHeight += labelHeight + verticalMargin;

                Logger.log("MainFragment", "Login Label Height : " + labelHeight);
                Logger.log("MainFragment", "Login Label margins : " + verticalMargin);
            }
        }
        Logger.log("MainFragment", "Login buttons wrapper Height : " + socialButtonsHeight);
        Logger.log("MainFragment", "Height difference : " + (availaleHeroArea - socialButtonsHeight));

        //compare total viewheight with wrapper height
        if (availaleHeroArea < socialButtonsHeight) {
            loginButtonsWrapper.setVisibility(View.GONE);
            Logger.log("MainFragment", "Login buttons are removed because of less space");
        } else {
            // Even when it fits, the wrapper is shown only when both Google and Facebook login are
            // enabled in the config.
            loginButtonsWrapper.setVisibility(ConfigManager.getInstance().isGoogleLoginEnabled() && ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
        }
        //endregion
    }

    /**
     * Returns when no view exists. Logged in: hides the login buttons, shows the session view and
     * user info, and can move the ad container to the right. Logged out: does the reverse, clears
     * the name, hides the picture and re-checks whether the login buttons fit.
     */
    @Override
    public void onSessionChanged(final SessionListener controller) {
        if (getView() == null) return;

        //show hide entire wrapper depending on login etc...
        if (SessionListener.isLoggedIn()) {
            this.loginButtonsWrapper.setVisibility(View.GONE);

            if (sessionView != null) {
                sessionView.setVisibility(View.VISIBLE);
                // Only when the config enables realignment. addRule with 0 removes a rule, so
                // exactly one of right-aligned and centred applies at a time.
                if (adContainer != null && ConfigManager.getInstance().isOurAppsRealignOnsession()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    adContainer.setLayoutParams(layoutParams);
                }
            }
            this.updateUserInfo();
        } else {
            this.loginButtonsWrapper.setVisibility(View.VISIBLE);
            this.updateLoginButtonStyles();
            if (sessionView != null) {
                sessionView.setVisibility(View.GONE);
            }

            // Runs even when sessionView is absent, unlike the logged-in branch, which realigns
            // only inside the sessionView check.
            if (adContainer != null && ConfigManager.getInstance().isOurAppsRealignOnsession()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                adContainer.setLayoutParams(layoutParams);
            }

            if (this.userNameText != null) {
                // The name is cleared to an empty string and the picture made INVISIBLE, so the
                // layout keeps its space.
                this.userNameText.setText("");
            }
            if (this.userPicture != null) {
                this.userPicture.setVisibility(View.INVISIBLE);
            }
            // The wrapper was just made VISIBLE, so the fit check runs again and may hide it if
            // space is short.
            this.scheduleLayoutUpdate();
        }

        // Challenge availability can depend on the session, so the menu button is updated on both
        // paths.
        this.menuButton.setVisibility((SessionListener.isChallengeEnabled() ? View.VISIBLE : View.GONE));
    }

    /**
     * Reverses the registrations made in onCreateView: session callback, hints view, countdown,
     * config callback, ad loaded listener and event bus. Without this, callbacks would reach a
     * fragment whose views are gone.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();

        if (sessionListener != null) {
            sessionListener.removeCallback(this);
        }

        hintsController.release();
        cancelDailyCountdown();
        ConfigManager.getInstance().setConfigLoadCallback(null);
        adManager.setOnLoadedListener(null);
        EventBus.unsubscribe(this);

        if (disposables != null) {
            Logger.log("MainFragment", "MainFragment Total disposable instances: " + disposables.size());
            // Cancels any stats computation still pending, so updateStatsLabels is not called
            // after the view is destroyed.
            disposables.dispose();
        }
    }
}
