/*
 * Base FragmentActivity that creates the app's shared helpers (Facebook, challenges, lobby,
 * session, market, config loading, ads, analytics, sharing, tracking) and hands them to other
 * components through the provider interfaces it implements. onCreate builds every helper first. It
 * then initializes Twitter, checks the Parse server setting and runs Game.init. If either the
 * check or Game.init fails, it sets initFailed and returns, and the lifecycle overrides here and
 * in MainActivity then return early, so helpers that were never started are not driven. Remote
 * config arrives asynchronously through onRemoteConfigLoaded, which sets up market services and
 * ads once. Back presses pop the back stack that ViewUtils picks, then fall back to the market
 * dialog or finish.
 */
package com.telvevel.logocore.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import ads.AdsHintPresenter;
import advertising.AdHelper;
import analytics.AnalyticsSession;
import billing.IapController;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import game.GameHost;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import market.MarketHelper;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import rating.RatingManager;
import remote.RemoteConfig;
import app.resources.AppContextHolder;
import app.resources.ResourceIdsExtended;
import social.ChallengeController;
import social.ConfigLoader;
import app.social.FacebookHelper;
import app.social.ShareHost;
import ui.LobbyHost;
import ui.TrackingHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.ErrorHelper;
import com.telvevel.logocore.helpers.ImageDownloader;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.user.User;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import util.AppLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import util.InitializationException;
import util.Logger;
import util.ViewUtils;

import java.io.File;

public class BaseActivity extends androidx.fragment.app.FragmentActivity implements ChallengeController.ControllerProvider, AnalyticsSession.AnalyticsProvider, AdHelper.Provider, MarketHelper.Provider, FacebookHelper.HelperProvider, SessionListener.SessionHost, GameHost.HostListener, ShareHost.ShareHostActivity, LobbyHost.QueueHostActivity, AdsHintPresenter.Host, IapController.Provider, RatingManager.Provider
{
    /**
     * The helpers below are created at the start of onCreate, before any failure check, so the
     * getters return them even when initFailed is set; gameHost is the exception and exists only
     * in multiplayer mode.
     */
    protected FacebookHelper facebookHelper;
    protected ChallengeController challengeController;
    protected GameHost gameHost;
    protected SessionListener sessionListener;
    protected LobbyHost lobbyHost;
    protected MarketHelper marketHelper;
    protected ConfigLoader configLoader;
    protected AdHelper adHelper;
    protected AnalyticsSession analytics;
    protected ShareHost shareHost;
    protected TrackingHelper trackingHelper;
    /**
     * True once onCreate stopped on an empty Parse server setting or a failing Game.init;
     * lifecycle callbacks then skip their helper calls.
     */
    protected boolean initFailed;
    /**
     * One-time guard: the market and ad setup in onRemoteConfigLoaded runs on the first delivered
     * config only.
     */
    protected boolean configApplied;

    /**
     * Registered as the ad helper's retry listener in setupAds; shows the localized retry message
     * as a toast.
     */
    private void showRetryToast(){
        String text = getString(ResourceIdsExtended.retryMessage);
        ViewUtils.showToast(this, text);
    }

    /**
     * Static so it fits the reward listener as a method reference; the reward count goes straight
     * into the User singleton's hints.
     */
    private static void grantHints(int hints){
        User.getInstance().awardHints(hints);
    }


    /**
     * Asks to pop up to count entries from the manager that ViewUtils picks out of the activity's
     * manager, and reports whether the last attempt succeeded.
     */
    public boolean goBack(int count){
        AppLog.info("BaseActivity", "goBack Called");
        boolean result = false;
        FragmentManager manager = ViewUtils.getStackManager(getSupportFragmentManager());
        if (manager.getBackStackEntryCount() > 0){
            // popBackStack only queues the pop, so the entry count stays fixed during the loop and
            // the loop runs min(count, entries) times: with 3 entries and count 2 it queues two
            // pops, with 1 entry and count 2 only one.
            for (int i = 0; i < manager.getBackStackEntryCount() && i < count; i ++){
                try{
                    manager.popBackStack();
                    result = true;
                }catch (IllegalStateException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Unlike goBack, this pops the activity's own support manager directly, one entry, and
     * swallows the same state-loss exception.
     */
    public void popFragment(){
        try{
            getSupportFragmentManager().popBackStack();
        }catch (IllegalStateException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public void initImageLoader()
    {
        DisplayImageOptions options = ViewUtils.getInstance().getCacheConfig();
        double precent = 0.1;
        // The memory cache gets a tenth of the maximum heap in bytes: with a 256 MB heap limit
        // that is about 26.8 million bytes, cast to int for LruMemoryCache.
        double value = Runtime.getRuntime().maxMemory() * precent;
        File cacheDir = AppContextHolder.getContext().getCacheDir();
        // The disk cache has no size limit, lives in the app cache directory and names files by
        // the MD5 hash of their key; downloads go through the app's ImageDownloader bound to this
        // activity.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).memoryCache(new LruMemoryCache((int)value)).diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator())).imageDownloader(new ImageDownloader(this)).build();
        // ImageLoader is a process-wide singleton, so this configuration serves every screen.
        ImageLoader.getInstance().init(imageLoaderConfiguration);

    }


    protected void initTwitter(){
        // Key and secret come from ConfigManager; this runs in onCreate before the Parse server
        // check, so Twitter is set up even when init then fails.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(ConfigManager.getInstance().getTwitterKey(),
                ConfigManager.getInstance().getTwitterSecret());
        TwitterConfig twitterConfig = new TwitterConfig.Builder(this).twitterAuthConfig(authConfig).build();
        Twitter.initialize(twitterConfig);
    }

    public void onRemoteConfigLoaded(RemoteConfig config) {
        // Applied on every delivery so ConfigManager always holds the newest values; only the
        // setup below is one-time.
        ConfigManager.getInstance().applyRemoteConfigs(config);
        if (configApplied){return;}
        // Market services start only when both helpers exist and mobile services are enabled in
        // config; analytics is handed over before initServices.
        if (marketHelper != null && analytics != null){

            if (ConfigManager.getInstance().isGoogleMobileServicesEnabled()){
                marketHelper.applyConfig(config);
                marketHelper.setAnalytics(analytics);
                marketHelper.initServices();
            }
        }
        if (adHelper != null){
            adHelper.applyConfig(config);
            // setupAds dereferences adHelper without a check, so it must only run after this null
            // test or once adHelper is known to exist.
            setupAds();

        }

        configApplied = true;
    }

    /**
     * Wires the ad callbacks: retries show a toast, rewards add hints, and events go to the shared
     * analytics session.
     */
    protected void setupAds(){
            adHelper.setRetryListener(this::showRetryToast);
            adHelper.setRewardListener(BaseActivity::grantHints);
            adHelper.setAnalytics(analytics);
    }

    /**
     * Shown when Game.init throws; its only button closes the dialog and finishes the activity, so
     * an activity whose game model failed to build is not kept open.
     */
    public void showCloseDialog(){
        new AlertDialog.Builder(this)
                .setTitle(ResourceIdsExtended.initErrorTitle)
                .setMessage(ResourceIdsExtended.initErrorMessage)
                .setNeutralButton(ResourceIdsExtended.initErrorButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }



    @Override
    public AnalyticsSession getAnalytics() {
        return analytics;
    }

    @Override
    public FacebookHelper getFacebookHelper()
    {
        return facebookHelper;
    }

    @Override
    public MarketHelper getMarketHelper()
    {
        return marketHelper;
    }
    
    @Override
    public GameHost getGameHost()
    {
        return gameHost;
    }
    
    @Override
    public AdHelper getAdHelper() {
        return adHelper;
    }
    
    @Override
    public ChallengeController getChallengeController() {
        return challengeController;
    }

    @Override
    public SessionListener getSessionListener()
    {
        return sessionListener;
    }

    @Override
    public LobbyHost getLobbyHost()
    {
        return lobbyHost;
    }


    @Override
    public ShareHost getShareHost() {
        return shareHost;
    }

    /**
     * Builds a new presenter on every call; nothing is cached.
     */
    @Override
    public AdsHintPresenter getPresenter() {
        return new AdsHintPresenter(this);
    }

    /**
     * Delegates to marketHelper, which exists only once onCreate has begun; getRatingManager has
     * the same precondition.
     */
    @Override
    public IapController getIapController() {
        return marketHelper.getIapController();
    }

    @Override
    public RatingManager getRatingManager() {
        return marketHelper.getRatingManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The helpers exist even after a failed init, but they were never started, so results are
        // not forwarded to them.
        if (initFailed){
            return;
        }
        // Each result is passed to all three helpers, in this order.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
        challengeController.onActivityResult(requestCode, resultCode, data);
        shareHost.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // gameHost exists only when multiplayer mode was active in onCreate.
        if (gameHost != null){
            gameHost.handleNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The back stack gets the first chance: one entry is popped if any exists.
        if (handleBack()){
            return;
        }
        // With nothing to pop, an open market dialog gets the press instead of the activity
        // closing.
        if (marketHelper.getActiveDialog() != null){
            marketHelper.handleBackPressed();
            return;
        }
        finish();
    }

    /**
     * Leaves the multiplayer screen: back to the screen below it, or the activity finishes when the multiplayer
     * screen is its only one (MPMainActivity).
     */
    public void closeActivity() {
        // popBackStackImmediate pops synchronously and returns whether anything was popped, unlike
        // the queued popBackStack in goBack.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    /**
     * The multiplayer login was closed without signing in; multiplayer needs a login, so its screen is left.
     */
    public void onLoginDialogClosed() {
        closeActivity();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every helper is built before any check, so the provider getters never see them null
        // after onCreate; SessionListener needs the Facebook and challenge helpers, and
        // TrackingHelper needs the analytics session, so those come first.
        facebookHelper = new FacebookHelper(this);
        challengeController = new ChallengeController(this);
        lobbyHost = new LobbyHost();
        sessionListener = new SessionListener(this, facebookHelper, challengeController);
        marketHelper = new MarketHelper(this, ConfigManager.getInstance().getAppMarket());
        configLoader = new ConfigLoader(this);
        adHelper = new AdHelper(this);
        analytics = new AnalyticsSession(this);
        shareHost = new ShareHost(this);
        trackingHelper = new TrackingHelper(analytics);
        // Both flags are reset for this instance before the checks below.
        initFailed = false;
        configApplied = false;

        initTwitter();
        // Without a Parse server setting nothing else is started: an error is shown and Game.init
        // never runs.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getParseServer())) {

            ErrorHelper.showConfigError(this);
            initFailed = true;
            return;
        }

        AppLog.info("BaseActivity", "OnCrate");
        // Loading starts before Game.init; its result is only consumed later, through the
        // loadConfig callback.
        configLoader.startLoading();
        try
        {
            // An InitializationException is recorded to Crashlytics and ends in the close dialog;
            // the helper startup below is skipped.
            Game.init(this);
        }
        catch (InitializationException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            showCloseDialog();
            initFailed = true;
            return;
        }
        // The image loader and the remote config callback are set up only after Game.init
        // succeeded.
        initImageLoader();
        // onRemoteConfigLoaded is passed as a method reference, so a subclass override such as
        // MainActivity's is the one called.
        configLoader.loadConfig(BaseActivity.this::onRemoteConfigLoaded);
        Intent intent = getIntent();
        // gameHost receives the saved state and launch intent only in multiplayer mode; otherwise
        // it stays null, and each use checks for that.
        if (ConfigManager.getInstance().isMultiplayerModeActive()){
            gameHost = new GameHost();
            gameHost.init(this, savedInstanceState, intent);
        }
        facebookHelper.onCreate(savedInstanceState);
        challengeController.onCreate();
        lobbyHost.attach(this);
        // Analytics is tagged with the user id read after Game.init has run.
        analytics.setUserId(User.getInstance().getId());
        sessionListener.restoreSession(savedInstanceState);
        marketHelper.init();
        adHelper.init();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // On API 11 and up the framework creates the view; below that null is returned, which lets
        // the inflater fall back to its default view creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return super.onCreateView(parent, name, context, attrs);
        }
        else
        {
            return null;
        }

    }
    

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.info("TestLaunchMode", "MainActivity onDestroy " + this);
        Logger.info("TestLaunchMode", "MainActivity task id: " + getTaskId());
        // After a failed init only the logs above run; no helper is torn down.
        if (initFailed){

            return;
        }

        if (gameHost != null){
            gameHost.release();
        }

        facebookHelper.onDestroy();
        challengeController.onDestroy();
        // The session ends last, after the Facebook and challenge helpers it was built with have
        // been destroyed.
        sessionListener.endSession();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (initFailed){

            return;
        }
        // Game data is paused before the helpers; every step is skipped after a failed init.
        GameData.getInstance().onPause();
        challengeController.onPause();
        facebookHelper.onPause();
        lobbyHost.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (initFailed){


            return;
        }
        // Mirrors onPause for the lobby, Facebook and challenge helpers, and also resumes the game
        // host and the market helper.
        if (gameHost != null){
            gameHost.resume();
        }

        marketHelper.onResume();
        facebookHelper.onResume();
        challengeController.onResume();
        lobbyHost.resume();


    }

    @Override
    public void onStart() {
        super.onStart();

        if (initFailed){

            return;
        }
        // analytics.start here and analytics.stop in onStop bracket the visible period, as do the
        // challenge and ad helpers.
        challengeController.onStart();
        facebookHelper.onStart();
        adHelper.onStart();
        analytics.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (initFailed){

            return;
        }
        challengeController.onStop();
        adHelper.onStop();
        analytics.stop();
    }
    
    /**
     * Default back handling that subclasses reach through onBackPressed: a single entry is popped
     * via goBack.
     */
    public boolean handleBack(){
        return goBack(1);
    }

    public Fragment findFragment(FragmentManager fragmentManager, String tag)
    {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A tagged fragment counts only while it is added, visible and holding a view; a hidden or
        // detached one with the same tag gives null.
        if (fragment != null && fragment.getView() != null && fragment.isAdded() && fragment.isVisible())
        {
            return fragment;
        }
        return null;
    }

    /**
     * Looks for the logo pager in the visible PlayFragment's child manager; null if either is
     * missing or the tag holds another type.
     */
    protected LogoPagerFragment getLogoPagerFragment(){
        Fragment fragment = getPlayFragment();
        if (fragment != null){
            fragment = findFragment(fragment.getChildFragmentManager(), "LogoPagerFragment");
            if (fragment instanceof LogoPagerFragment){
                return (LogoPagerFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Goes back to the first screen of the visible play area: the packs list, or the matches list
     * in multiplayer. The play area has that one list screen, so every tab number leads there.
     */
    public void selectTab(int tab){
        Fragment area = getPlayFragment();
        if (area == null){
            // Without a visible PlayFragment, the multiplayer play fragment is tried.
            area = findFragment(getSupportFragmentManager(), MPPlayFragment.TAG);
        }
        if (area != null){
            // A null name with POP_BACK_STACK_INCLUSIVE queues a pop of every entry in the area's
            // child stack, leaving its base screen.
            area.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected PlayFragment getPlayFragment(){
        Fragment fragment = findFragment(getSupportFragmentManager(), "PlayFragment");
        // Null when nothing visible carries the tag or when it is not a PlayFragment.
        return fragment instanceof PlayFragment ? (PlayFragment) fragment:null;
    }



}
