/*
 * Keeps one shared AppConfig object. init captures the screen size and version code and calls
 * refresh, which loads the player's settings and purchase state from the private preferences. Each
 * setter updates the field first and then writes the preference asynchronously, so reads see the
 * new value at once. The multiplayer round values are not cached: every getter asks ConfigManager
 * again and turns the text into an int.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.Arrays;
import java.util.List;

import app.resources.AppContextHolder;
import hints.HintManager;

/**
 * App-wide state beside the game settings: the screen size and version code, the player's own
 * settings (sound, accel, offline mode, the two settings options) and the purchase state, kept in
 * preferences and loaded by init and refresh; setters write through. The multiplayer round values
 * come from the settings file through ConfigManager.
 */
public class AppConfig {

    /**
     * A fixed-size list from Arrays.asList; elements can be replaced but not added or removed.
     */
    public static final List<String> facebookPermissions = Arrays.asList("public_profile", "email", "user_friends");

    private static final String PREFS = "preferences";
    private static final String SOUND = "sound_enabled";
    private static final String ACCEL = "accel_enabled";
    private static final String OFFLINE_MODE = "offline_mode";
    private static final String FIRST_OPTION = "first_option_enabled";
    private static final String SECOND_OPTION = "second_option_enabled";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String PREMIUM = "premium";

    /**
     * Created lazily under the class lock by getInstance and kept for the process.
     */
    private static AppConfig instance;

    private HintManager hintManager;
    private int screenWidth;
    private int screenHeight;
    private int versionCode;
    /**
     * Field defaults match refresh's preference defaults, so values read before init agree with a
     * fresh install, except offline mode, whose default comes from ConfigManager.
     */
    private boolean soundEnabled = true;
    private boolean accelEnabled;
    private boolean offlineMode;
    private boolean firstOptionEnabled = true;
    private boolean secondOptionEnabled = true;
    private boolean adFree;
    private boolean premium;
    private boolean needsRefresh;
    private boolean reloadRequired;
    private boolean dailySolved;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Captured once at init and not updated afterwards.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package's own info cannot be read.
            versionCode = 0;
        }
        refresh();
    }

    /**
     * Reads the player's settings again from the preferences.
     */
    public void refresh() {
        SharedPreferences prefs = prefs();
        soundEnabled = prefs.getBoolean(SOUND, true);
        accelEnabled = prefs.getBoolean(ACCEL, false);
        // Without a stored choice, offline mode follows the settings file's default.
        offlineMode = prefs.getBoolean(OFFLINE_MODE, ConfigManager.getInstance().isOfflineModeEnabledByDefault());
        firstOptionEnabled = prefs.getBoolean(FIRST_OPTION, true);
        secondOptionEnabled = prefs.getBoolean(SECOND_OPTION, true);
        adFree = prefs.getBoolean(ADS_REMOVED, false);
        premium = prefs.getBoolean(PREMIUM, false);
    }

    private SharedPreferences prefs() {
        // Uses the context from AppContextHolder, so that context must be set before refresh or
        // any setter runs.
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void store(String key, boolean value) {
        // apply writes in the background; the in-memory field is already updated by the callers.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Created on first request, synchronized on this instance so concurrent callers share one
     * HintManager.
     */
    public synchronized HintManager getHintManager() {
        if (hintManager == null) {
            hintManager = new HintManager();
        }
        return hintManager;
    }

    /* Multiplayer rounds */

    private int getSetting(String name) {
        String value = ConfigManager.getInstance().getValue(name);
        // An empty setting counts as 0; "90" gives 90.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public int getPointsPerLogo() {
        return getSetting("mp_points_per_logo");
    }

    public int getRoundTimeSeconds() {
        return getSetting("mp_round_time_seconds");
    }

    public int getResultDelaySeconds() {
        return getSetting("mp_result_delay_seconds");
    }

    public int getRoundIntervalSeconds() {
        return getSetting("mp_round_interval_seconds");
    }

    /* Purchases */

    public boolean isAdFree() {
        return adFree;
    }

    /**
     * Set by billing once a remove-ads purchase has completed.
     */
    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
        store(ADS_REMOVED, adFree);
    }

    public boolean isPremium() {
        return premium;
    }

    /* Offline mode */

    public boolean isOfflineModeEnabled() {
        return offlineMode;
    }

    /**
     * Same value as isOfflineModeEnabled.
     */
    public boolean isOfflineMode() {
        return isOfflineModeEnabled();
    }

    /**
     * Same value as isOfflineModeEnabled.
     */
    public boolean isOfflineAllowed() {
        return isOfflineModeEnabled();
    }

    public void toggleOfflineMode() {
        // Flips the in-memory value and stores the result.
        offlineMode = !offlineMode;
        store(OFFLINE_MODE, offlineMode);
    }

    /* Player settings */

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        store(SOUND, enabled);
    }

    public boolean isAccelEnabled() {
        return accelEnabled;
    }

    public void setAccelEnabled(boolean enabled) {
        accelEnabled = enabled;
        store(ACCEL, enabled);
    }

    public boolean isFirstOptionEnabled() {
        return firstOptionEnabled;
    }

    public void setFirstOptionEnabled(boolean enabled) {
        firstOptionEnabled = enabled;
        store(FIRST_OPTION, enabled);
    }

    public boolean isSecondOptionEnabled() {
        return secondOptionEnabled;
    }

    public void setSecondOptionEnabled(boolean enabled) {
        secondOptionEnabled = enabled;
        store(SECOND_OPTION, enabled);
    }

    /* Flags for the screens that reload their lists */

    public void setNeedsRefresh(boolean needsRefresh) {
        // Kept in memory only, not in the preferences.
        this.needsRefresh = needsRefresh;
    }

    public void setReloadRequired(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
    }

    public void setDailySolved(boolean dailySolved) {
        this.dailySolved = dailySolved;
    }
}
