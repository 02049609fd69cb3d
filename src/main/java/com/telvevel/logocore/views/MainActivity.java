/*
 * Main game screen built on BaseActivity. Once the base onCreate succeeds, it creates the
 * game-specific helpers (play, home, notifications, interstitials, rewards, banners, sharing,
 * packs, sync, multiplayer), loads the prepackaged assets, starts the reward SDK on a background
 * thread, shows MainFragment and subscribes to the app EventBus. User sync, user change and
 * loading-finished callbacks all lead into reloadUserData, which wraps Game.reloadUserModels
 * between PacksHelper.beginSync and endSync and flags AppConfig for reload. Each lifecycle
 * override calls super first and returns when initFailed is set, so the base helpers are in place
 * before these run. onDestroy releases the helpers, disposes the RxJava subscriptions and
 * unsubscribes from the bus.
 */
package com.telvevel.logocore.views;

import app.dialogs.DialogHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import analytics.Analytics;
import analytics.AnalyticsSession;
import ads.InterstitialAds;
import config.AppConfig;
import app.dashboard.PacksFragment;
import dashboard.PlayController;
import helpers.FragmentHelper;
import helpers.PlayFragmentHelper;
import helpers.SessionTracker;
import hints.HintManager;
import home.HomeController;
import loading.LoadingHost;
import packs.PackCompletion;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import remote.RemoteConfig;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import app.dashboard.DashboardFragment;
import app.stats.StatsHost;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import shop.GameActivityHost;
import social.BannerHelper;
import app.social.RewardHelper;
import social.ShareController;
import sync.SyncManager;
import ui.AssetLoader;
import ui.SoundPlayer;

import com.applovin.sdk.AppLovinSdkConfiguration;
import com.telvevel.logocore.helpers.MultiplayerHelper;
import com.telvevel.logocore.helpers.NotificationsHelper;
import com.telvevel.logocore.helpers.PacksHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import util.AppLog;
import util.BaseObserver;
import util.Logger;
import util.UiHost;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements SessionTracker.Provider, HomeController.Host, InterstitialAds.AdHost, NotificationsHelper.NotificationsHelperProvider, GameActivityHost.ShopProvider, RewardHelper.RewardHelperProvider, InterstitialAds.InterstitialsProvider, UiHost, PacksHelper.SyncListener, PlayFragmentHelper.Provider, PlayFragmentHelper.Listener, User.UserDataListener, PackCompletion.Host, StatsHost, HintManager.HintManagerProvider, LoadingHost.Listener, SyncManager.SyncManagerProvider, MultiplayerHelper.Provider
{
    /**
     * Created in the constructor; all the other fields stay null until onCreate passes the
     * initFailed check.
     */
    protected FragmentHelper fragmentHelper;
    protected HomeController homeController;
    protected RewardHelper rewardHelper;
    protected NotificationsHelper notificationsHelper;
    protected PlayFragmentHelper playFragmentHelper;
    protected InterstitialAds interstitialAds;
    protected BannerHelper bannerHelper;
    protected GameActivityHost gameActivityHost;
    protected ShareController shareController;
    /**
     * Holds this activity's RxJava subscriptions; disposed in onDestroy.
     */
    protected CompositeDisposable disposables;
    protected SessionTracker sessionTracker;
    protected PacksHelper packsHelper;
    protected PackCompletion packCompletion;
    protected SyncManager syncManager;
    protected MultiplayerHelper multiplayerHelper;


    public MainActivity()
    {
        // The only helper set before onCreate; the others are assigned after super.onCreate
        // returns.
        fragmentHelper = new FragmentHelper(this);
    }

    private Observable<Void> createAssetsLoadObservable(){
        // Cold observable: loadAssets runs only when subscribed, once per subscription, on
        // whatever scheduler subscribeOn names.
        return Observable.create(MainActivity.this::loadAssets);
    }

    private void onGameEvent(AppEvent event){
        // Earned hints arrive as an Integer; the analytics event carries the count both in its map
        // and as the event value, and is skipped when there is no analytics session.
        if (event == AppEvent.HINTS_EARNED) {
            Object data = event.getData();
            if (data instanceof Integer){
                if (getAnalytics() != null){
                    Integer hints = (Integer)data;
                    // The double-brace map is an anonymous HashMap subclass filled in its
                    // initializer.
                    Analytics.logEvent(this, "hints_earn", new HashMap<String, Object>(){{put("hints",data);}}, hints.doubleValue());
                }
                Logger.info(EventBus.TAG, "Event: " + event + " -- MainActivity");
            }
        }else if (event == AppEvent.HINTS_DEDUCTED){
            Object data = event.getData();
            // Deducted hints arrive as a map that must hold an Integer under hints and a String
            // under source; other payload types are ignored.
            if (data instanceof HashMap){
                HashMap<String, Object> values = (HashMap<String, Object>)data;
                int hints = (Integer)values.get("hints");
                String source = (String)values.get("source");
                Analytics.logEvent(this, "hints_use", new HashMap<String, Object>(){{put("hints",hints);put("source", source);}}, hints);
                Logger.info(EventBus.TAG, "Event: " + event + " -- MainActivity");
            }
        }else if (event == AppEvent.PACKS_UPDATED){
            if (packsHelper != null){
                packsHelper.refreshPacks();
                Logger.info(EventBus.TAG, "Event: " + event + " -- MainActivity");
            }
        }else if (event == AppEvent.USER_UPDATED){
            if (packsHelper != null){
                packsHelper.onUserUpdated();
                Logger.info(EventBus.TAG, "Event: " + event + " -- MainActivity");
            }
        }
    }

    /**
     * Runs on the background scheduler and completes after startSdk returns, or at once when
     * rewardHelper is null.
     */
    private void loadAssets(ObservableEmitter<Void> emitter) throws Exception {
        Logger.debug("MainActivity", "Assets file load called!");
        Logger.debug("MainActivity", "Current Thread: " + Thread.currentThread().getName());
        if (rewardHelper != null){
            rewardHelper.startSdk();
        }
        // Only completion is signalled; the stream has type Void, so it carries no items.
        emitter.onComplete();
    }

    private void reloadUserData(){
        // beginSync and endSync bracket the reload, and the finally block makes endSync run even
        // when reloading the models throws.
        PacksHelper.beginSync();
        try {
            Logger.info("MainActivity-Sync", "Reload User Models!");
            Game.reloadUserModels();
            if (packsHelper != null){
                packsHelper.onUserReloaded();
            }
        }finally {
            PacksHelper.endSync();
        }
        // Reached only when the reload did not throw; tells AppConfig that a reload is needed.
        AppConfig.getInstance().setReloadRequired(true);
    }

    private void loadAssetsAsync(){
        Disposable subscription = createAssetsLoadObservable()
                .subscribeOn(Schedulers.io())
                .subscribeWith(new BaseObserver<Void>() {
                    @Override
                    public void onComplete() {

                    }
                });
        // Adding the subscription lets onDestroy dispose it; onCreate sets disposables before this
        // runs.
        if (disposables != null){
            disposables.add(subscription);
        }
    }

    @Override
    public void onRemoteConfigLoaded(RemoteConfig config) {
        // Base handling runs first, so ConfigManager holds the new values before the home
        // controller reacts.
        super.onRemoteConfigLoaded(config);
        homeController.onConfigLoaded();
    }

    public BannerHelper getBannerController(){
        return bannerHelper;
    }

    public FragmentHelper getFragmentHelper(){
        return fragmentHelper;
    }

    @Override
    public void onSdkInitialized(@Nullable AppLovinSdkConfiguration appLovinSdkConfig) {
        PlayFragment playFragment = getPlayFragment();
        if (playFragment != null){
            playFragment.showBannerIfEnabled();
        }
    }

    @Override
    public AnalyticsSession getAnalytics(){
        return analytics;
    }

    @Override
    public HomeController getHomeController() {
        return homeController;
    }

    @Override
    public PacksHelper getPacksHelper() {
        return packsHelper;
    }

    @Override
    public void onUserSyncCompleted() {
        Logger.info("MainActivity-Sync", "User Sync Completed!");
        reloadUserData();
    }

    /**
     * Told by Game.init once the game's models are built, which happens inside super.onCreate,
     * so it is the helper that exists from construction.
     */
    public FragmentHelper getStartupHandler(){
        return fragmentHelper;
    }

    public void openDailyPuzzle(){
        playFragmentHelper.openDailyPuzzle();
    }

    @Override
    public PackCompletion getPackController() {
        return packCompletion;
    }

    /**
     * The visible dashboard; without one the count has nowhere to go.
     */
    @Override
    public StatsHost.StatsView getStatsView() {
        PlayFragment playFragment = getPlayFragment();
        DashboardFragment dashboard = playFragment != null ? playFragment.getDashboard() : null;
        // A lambda that ignores the count stands in for a missing dashboard, so callers never
        // receive null.
        return dashboard != null ? dashboard : count -> { };
    }

    @Override
    public HintManager getHintManager() {
        // Not a field: the hint manager is read from the AppConfig singleton on every call.
        return AppConfig.getInstance().getHintManager();
    }

    /**
     * The loading pass after a login is over: the user's data is reloaded.
     */
    @Override
    public void onFinished() {
        reloadUserData();
    }

    @Override
    public SyncManager getSyncManager() {
        return syncManager;
    }

    @Override
    public MultiplayerHelper getMultiplayerHelper() {
        return multiplayerHelper;
    }

    @Override
    public GameActivityHost getGameActivityHost() {
        return gameActivityHost;
    }

    @Override
    public SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    @Override
    public RewardHelper getRewardHelper() {
        return rewardHelper;
    }

    @Override
    public NotificationsHelper getNotificationsHelper() {
        return notificationsHelper;
    }

    @Override
    public PlayFragmentHelper getPlayFragmentHelper() {
        return playFragmentHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (initFailed)
            return;
        // Base forwarding runs first; then the reward and banner helpers receive the same result.
        rewardHelper.onActivityResult(requestCode, resultCode, data);
        bannerHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Replaces the base order without calling super: banner, play controller, packs drawer,
        // back stack, market helper, then finish; the first step that handles the press stops the
        // rest.
        AppLog.info("MainActivity", "onBackPressed Called");
        // With the V2 banner flag on, each back press first re-shows banner ads on the
        // PlayFragment if one is attached.
        if (ConfigManager.getInstance().isBannerAdEnabledV2()){
            PlayFragment playFragment = (PlayFragment) getSupportFragmentManager().findFragmentByTag("PlayFragment");
            if (playFragment != null) {
                playFragment.showBannerAds();
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PlayFragment");
        if (fragment != null && fragment.isAdded()){
            // The cast relies on the PlayFragment tag only ever holding a PlayFragment.
            PlayFragment playFragment = (PlayFragment)fragment;
            PlayController controller = playFragment.getPlayController();
            if (controller != null){
                if (controller.handleBackPressed()){
                    return;
                }
            }
            // An open drawer in the packs list is closed instead of navigating back.
            Fragment packsFragment = fragment.getChildFragmentManager().findFragmentByTag("PacksFragment");
            if (packsFragment != null){
               PacksFragment pFragment = (PacksFragment)packsFragment;
               if (pFragment.closeDrawerIfOpen()){
                   return;
               }
            }
        }
        if (handleBack()){
            return;
        }

        // Unlike the base, the market helper is asked through its return value rather than by
        // checking for an active dialog.
        if (marketHelper.handleBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After a failed base init none of this class's helpers is created, and every other
        // override returns early on the same flag.
        if (initFailed)
            return;

        disposables = new CompositeDisposable();
        playFragmentHelper = new PlayFragmentHelper(this);
        gameActivityHost = new GameActivityHost(this);
        homeController = new HomeController(this);
        notificationsHelper = new NotificationsHelper(this, Game.daily_puzzle);
        interstitialAds = new InterstitialAds(this, trackingHelper);
        rewardHelper = new RewardHelper(this);
        shareController = new ShareController(this);
        bannerHelper = new BannerHelper(this);
        sessionTracker = new SessionTracker();
        // The market helper, created in the base onCreate, gets the shop host once both exist.
        marketHelper.setGameActivityHost(gameActivityHost);
        packsHelper = new PacksHelper(this);
        packCompletion = new PackCompletion(this);
        syncManager = new SyncManager(this);
        multiplayerHelper = new MultiplayerHelper();

        Logger.info("NotificationsHelper", "Main Activity onCreate called " + this);
        Intent intent = getIntent();
        if (intent != null){
            Intent i = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }

        // The prepackaged asset package loads synchronously on this thread; the logged figure is
        // the elapsed milliseconds.
        long now = System.currentTimeMillis();
        AssetLoader.getInstance().loadPackage("prepackaged");
        AssetLoader.getInstance().setLoadingEnabled(true);
        Logger.info("MainActivity", "Total assets loading time: " + (System.currentTimeMillis()-now));
        // The reward SDK then starts on an IO thread through loadAssetsAsync.
        loadAssetsAsync();
        SoundPlayer.getInstance().attach(this);
        notificationsHelper.onAppStart(savedInstanceState, intent);
        interstitialAds.init(this);
        homeController.init();
        shareController.init();
        // The layout supplies the container that the fragment transaction below uses.
        setContentView(ResourceIdsPrimary.activityMain);
        // Routes AppEvent posts to onGameEvent until onDestroy unsubscribes.
        EventBus.subscribe(this, AppEvent.class, this::onGameEvent);
        MainFragment fragment = MainFragment.newInstance();
        String tag = MainFragment.class.getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the restored MainFragment already carries the tag, so a second one is
        // not added.
        if (fragmentManager.findFragmentByTag(tag) == null){
            fragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, fragment, tag).commit();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Defers to BaseActivity's version, so its API level check still applies.
        return super.onCreateView(parent, name, context, attrs);


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (initFailed)
            return;
        AppLog.info("MainActivity", "OnDestroyed Called");
        SoundPlayer.getInstance().release();
        playFragmentHelper.release();
        fragmentHelper.clear();
        homeController.release();
        interstitialAds.release();
        bannerHelper.release();
        analytics.release();
        marketHelper.release();
        packsHelper.release();
        // Disposal runs once; the logged count is the number of subscriptions still held.
        if (disposables != null && !disposables.isDisposed()){
            Logger.info("MainActivity", "Total disposable instances: " + disposables.size());
            disposables.dispose();
        }
        EventBus.unsubscribe(this);
    }




    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The hardware menu key opens the settings dialog and consumes the release; other keys get
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            DialogHelper.showSettingsDialog(getSupportFragmentManager());
            return true;
        }
        else
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Base handling passes the intent to gameHost first; then the notifications helper reads
        // it.
        super.onNewIntent(intent);
        Logger.info("NotificationsHelper", "Main Activity onNewIntent called " + this);
        notificationsHelper.handleNotificationIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (initFailed)
            return;
        interstitialAds.pause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (initFailed)
            return;
        interstitialAds.resume();
        homeController.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.info("MainActivity", "onStart Called");
        if (initFailed)
            return;
        interstitialAds.start();
        shareController.start();
        // Session time is tracked only between onStart and onStop.
        sessionTracker.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (initFailed)
            return;
        interstitialAds.stop();
        shareController.stop();
        sessionTracker.stop();
    }


    @Override
    public void onUserChanged() {
        Logger.info("MainActivity-Sync", "User Changed!");
        // User data is reloaded first; then, if the logo pager is visible, one back stack level is
        // requested in multiple choice mode and two otherwise, and with a single entry goBack(2)
        // still queues only one pop.
        reloadUserData();
        if (getLogoPagerFragment() != null){
            if (ConfigManager.getInstance().isMultipleChoiceMode()){
                goBack(1);
            }else {
                goBack(2);
            }

        }
    }

    @Override
    public InterstitialAds getInterstitialAds() {
        return interstitialAds;
    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
