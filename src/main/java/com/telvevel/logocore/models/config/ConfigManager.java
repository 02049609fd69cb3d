/*
 * Every getter goes through getValue. That method first looks in the "config" SharedPreferences
 * for a remote override and otherwise uses the packaged properties, which are loaded once and
 * cached. Nothing else is cached, so a value applied later counts from the next read. The typed
 * readers turn "" into 0 or false, so an unset key reads like zero or off. applyRemoteConfigs
 * writes every remote entry into those preferences and then calls the single registered callback.
 * The same preferences also hold the last seen sale id for isNewSale.
 */
package com.telvevel.logocore.models.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import app.resources.AppContextHolder;
import remote.RemoteConfig;
import ui.LocaleHelper;
import util.Logger;
import util.ResourceUtils;

/**
 * The game's settings: server addresses, feature switches, amounts and intervals. Each value is
 * read by its snake_case name from the packaged settings file (assets/config.properties), unless
 * a remote config applied with applyRemoteConfigs gave it another value; those values are kept in
 * the "config" preferences, so they also hold on the next start. Reads through the context of
 * AppContextHolder, so it answers before init; without any context every value is empty, 0 or
 * false.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final String SETTINGS_FILE = "config.properties";
    /**
     * Holds both the remote overrides and LAST_SEEN_SALE_ID; a key found here hides the packaged
     * value of the same name.
     */
    private static final String PREFS = "config";
    private static final String LAST_SEEN_SALE_ID = "last_seen_sale_id";

    /**
     * Created lazily inside the synchronized getInstance, so threads asking at the same time get
     * the same object.
     */
    private static ConfigManager instance;

    /**
     * Null until first read. After that it is always the same Properties object, which stays empty
     * and is not reloaded if the file could not be read.
     */
    private Properties settings;
    /**
     * Only one callback is kept; setting another replaces the old one.
     */
    private ConfigLoadCallback configLoadCallback;
    private long interstitialAdLoadDelay;

    /**
     * Told on the main thread when a remote config was applied.
     */
    public interface ConfigLoadCallback {
        void onConfigLoaded();
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Reads the packaged settings file.
     */
    public void init(Context context) {
        // Loads the file early, so the first getter does not have to open the asset; once loaded,
        // calling it again does nothing.
        getSettings(context);
    }

    private Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * synchronized so that concurrent first reads load the file only once.
     */
    private synchronized Properties getSettings(Context context) {
        if (settings == null) {
            Properties loaded = new Properties();
            // try-with-resources closes the stream even when load fails partway.
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                loaded.load(in);
            } catch (IOException e) {
                Logger.error(TAG, "Settings not readable: " + e.getMessage());
            }
            // Assigned even after a failed read, so the error is logged once and values then fall
            // back to "".
            settings = loaded;
        }
        return settings;
    }

    /**
     * The value of a setting: the applied remote value, else the packaged one, else "".
     */
    public String getValue(String name) {
        Context context = getContext();
        // Happens while AppContextHolder has no context; in that case the file is not opened at
        // all.
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Uses null, not "", as the default, so a remote override set to an empty string still
        // beats the packaged value.
        String value = prefs.getString(name, null);
        if (value == null) {
            value = getSettings(context).getProperty(name, "");
        }
        // Trimmed so that values such as "true " or " 42" still parse in the typed readers.
        return value.trim();
    }

    private int getInt(String name) {
        String value = getValue(name);
        // An empty value means 0: "" gives 0 and "15" gives 15.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private long getLong(String name) {
        String value = getValue(name);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private double getDouble(String name) {
        String value = getValue(name);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private boolean getBoolean(String name) {
        // Only "true", in any case, reads as true; "1", "yes" and an unset key all read as false.
        return Boolean.parseBoolean(getValue(name));
    }

    /**
     * Keeps the remote values, which then win over the packaged ones, and tells the registered
     * callback.
     */
    public void applyRemoteConfigs(RemoteConfig config) {
        // Entries are written on top of what is there, so keys missing from this remote config
        // keep any earlier override.
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : config.getValues().entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // getters called right after see the new values.
        editor.apply();
        // Called directly on the caller's thread after the values are written, so the callback
        // already reads the new values.
        if (configLoadCallback != null) {
            configLoadCallback.onConfigLoaded();
        }
    }

    public void setConfigLoadCallback(ConfigLoadCallback callback) {
        configLoadCallback = callback;
    }

    public void setInterstitialAdLoadDelay(long delay) {
        interstitialAdLoadDelay = delay;
    }

    /**
     * True once for each new sale id: the id is remembered as seen.
     */
    public boolean isNewSale() {
        String saleId = getValue("sales_id");
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Example: the stored id is "a" and sales_id is "b", so this returns true once and false
        // on every later call.
        if (saleId.equals(prefs.getString(LAST_SEEN_SALE_ID, ""))) {
            return false;
        }
        // Stored before returning, so a second call for the same id returns false.
        prefs.edit().putString(LAST_SEEN_SALE_ID, saleId).apply();
        return true;
    }

    /**
     * A promo pack is set when promo_pid names a pack id.
     */
    public boolean hasPromoPack() {
        // promo_pid reads 0 when unset, which means no promo; negative values also count as none.
        return getPromoPid() > 0;
    }

    public Point getLogoImageSizeLarge() {
        // Both sizes read 0 when unset, which gives Point(0, 0).
        return new Point(getInt("logo_image_size_large_width"), getInt("logo_image_size_large_height"));
    }

    /**
     * Multiple-choice answer waits per type id, from a JSON object such as
     * {"1": {"mc_correct_wait": 1000, "mc_incorrect_wait": 2000}}.
     */
    public HashMap<Integer, HashMap<String, Integer>> getMcWaitTimeByType() {
        HashMap<Integer, HashMap<String, Integer>> result = new HashMap<>();
        try {
            // An unset value cannot be parsed, so the JSONObject constructor throws and the map
            // comes back empty; an error partway through keeps the types already read.
            JSONObject types = new JSONObject(getValue("mc_wait_time_by_type"));
            for (Iterator<String> it = types.keys(); it.hasNext(); ) {
                String typeId = it.next();
                JSONObject waits = types.getJSONObject(typeId);
                HashMap<String, Integer> map = new HashMap<>();
                for (Iterator<String> keys = waits.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, waits.getInt(key));
                }
                // JSON keys are strings, so the type id is turned into an int here.
                result.put(Integer.parseInt(typeId), map);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "mc_wait_time_by_type: " + e.getMessage());
        }
        return result;
    }

    /**
     * The languages offered in the settings, from "code|name|flag drawable" items separated by
     * commas.
     */
    public ArrayList<LocaleHelper.Language> getLocalizationLanguages() {
        ArrayList<LocaleHelper.Language> languages = new ArrayList<>();
        // An unset value splits into one empty item, which the length check below skips.
        for (String item : getValue("localization_languages").split(",")) {
            // The -1 limit keeps trailing empty parts, so "en|English|" has three parts with an
            // empty icon.
            String[] parts = item.trim().split("\\|", -1);
            if (parts.length < 2) {
                continue;
            }
            String icon = parts.length > 2 ? parts[2].trim() : "";
            // 0 means no flag when the icon part is missing or empty; for example, "de|Deutsch"
            // gets 0.
            int iconResId = icon.isEmpty() ? 0 : ResourceUtils.getIdentifier(icon, "drawable");
            languages.add(new LocaleHelper.Language(parts[0].trim(), parts[1].trim(), iconResId));
        }
        return languages;
    }

    /* Text */

    public String getApiBaseUrl() {
        // Like every text getter here, returns "" when the key is set in neither source.
        return getValue("api_base_url");
    }

    public String getCdnUrl() {
        return getValue("cdn_url");
    }

    public String getParseServer() {
        return getValue("parse_server");
    }

    public String getAppMarket() {
        return getValue("app_market");
    }

    public String getTwitterKey() {
        return getValue("twitter_key");
    }

    public String getTwitterSecret() {
        return getValue("twitter_secret");
    }

    public String getTwitterScreenName() {
        return getValue("twitter_screen_name");
    }

    public String getFyberAppId() {
        return getValue("fyber_app_id");
    }

    public String getFyberSecurityToken() {
        return getValue("fyber_security_token");
    }

    public String getPrivacyPolicyUrl() {
        return getValue("privacy_policy_url");
    }

    public String getSisterAppBtnLabel() {
        return getValue("sister_app_btn_label");
    }

    public String getSisterAppBtnPackage() {
        return getValue("sister_app_btn_package");
    }

    public String getMpUnlockStrategy() {
        return getValue("multiplayer_unlock_strategy");
    }

    public String getUpdateTargetPackageName() {
        return getValue("update_target_package_name");
    }

    public String getUpdateCustomTitle() {
        return getValue("update_custom_title");
    }

    public String getUpdateCustomMessage() {
        return getValue("update_custom_message");
    }

    public String getUpdateBadVersions() {
        // Returned as one raw string; any splitting is up to the caller.
        return getValue("update_bad_versions");
    }

    public String getUpdateChangeLog() {
        return getValue("update_change_log");
    }

    public String getTypeBadgeImagePrefix() {
        return getValue("type_badge_image_prefix");
    }

    /* Numbers */

    public int getEventsVersion() {
        // Like every int getter here, reads 0 when unset.
        return getInt("events_version");
    }

    public int getDailyPuzzlePid() {
        return getInt("daily_puzzle_pid");
    }

    public int getPromoPid() {
        return getInt("promo_pid");
    }

    public int getMpUnlockAt() {
        return getInt("multiplayer_unlock_at");
    }

    public int getPrimaryPlayFlags() {
        return getInt("primary_play_flags");
    }

    public int getPrimaryPlayTypeId() {
        return getInt("primary_play_type_id");
    }

    public int getSecondaryPlayFlags() {
        return getInt("secondary_play_flags");
    }

    public int getSecondaryPlayTypeId() {
        return getInt("secondary_play_type_id");
    }

    public int getPackListAdapter() {
        return getInt("pack_list_adapter");
    }

    public int getUserSignificantValue() {
        return getInt("user_significant_value");
    }

    public int getStartHintsCount() {
        return getInt("start_hints_count");
    }

    public int getAwardHintEvery() {
        return getInt("award_hint_every");
    }

    public int getAwardHintAmount() {
        return getInt("award_hint_amount");
    }

    public int getFirstHintCost() {
        // Charged by LogoHints for the first option hint; an unset key reads 0, which makes that
        // hint free.
        return getInt("first_hint_cost");
    }

    public int getSecondHintCost() {
        // Charged by LogoHints for every option hint after the first and for each clue.
        return getInt("second_hint_cost");
    }

    public int getRevealCost() {
        // Checked by LogoHints.canReveal and charged in revealAnswer.
        return getInt("reveal_cost");
    }

    public int getHintsPerVideo() {
        return getInt("hints_per_video");
    }

    public int getDailyHintsAmount() {
        return getInt("daily_hints_amount");
    }

    public int getPeriodicHintsAmount() {
        return getInt("periodic_hints_amount");
    }

    public int getPackCompleteHintsAmount() {
        return getInt("pack_complete_hints_amount");
    }

    public int getPackCompleteImperfectScoreHintsAmount() {
        return getInt("pack_complete_imperfect_score_hints_amount");
    }

    public int getPackUnlockHintsAmount() {
        return getInt("pack_unlock_hints_amount");
    }

    public int getPackRetryHintAmount() {
        return getInt("pack_retry_hint_amount");
    }

    public int getDailyPuzzleUnlockAmount() {
        return getInt("daily_puzzle_unlock_amount");
    }

    public int getDailyPuzzleAssistNotificationTime() {
        return getInt("daily_puzzle_assist_notification_time");
    }

    public int getDailyPuzzleNotificationDays() {
        return getInt("daily_puzzle_notification_days");
    }

    public int getPackManualDownloadLimit() {
        return getInt("pack_manual_download_limit");
    }

    public int getInterstitialAdInterval() {
        return getInt("interstitial_ad_interval");
    }

    public int getLogoSolveFbLoginMaxLogos() {
        return getInt("logo_solve_fb_login_max_logos");
    }

    public int getLogoSolveRateUsMinLogos() {
        return getInt("logo_solve_rate_us_min_logos");
    }

    public int getLogoSolveRateUsMaxLogos() {
        return getInt("logo_solve_rate_us_max_logos");
    }

    public int getUserRankEnabled() {
        // Read as a number rather than a switch, so it is 0 when unset.
        return getInt("user_rank_enabled");
    }

    public int getUserRankMinShowRank() {
        return getInt("user_rank_min_show_rank");
    }

    public int getUpdateMinVersion() {
        return getInt("update_min_version");
    }

    public int getUpdateNewVersion() {
        return getInt("update_new_version");
    }

    public long getPackRetryInterval() {
        // Read as a long, so values beyond the int range are kept; 0 when unset.
        return getLong("pack_retry_interval");
    }

    public double getPackRetryTimeDecrementBy() {
        // Parsed with Double.parseDouble, so "0.5" reads as 0.5; 0.0 when unset.
        return getDouble("pack_retry_time_decrement_by");
    }

    public double getSalesMultiplier() {
        // Reads 0.0 when unset, not 1.0.
        return getDouble("sales_multiplier");
    }

    public double getUserSampleTotalMultiplier() {
        return getDouble("user_sample_total_multiplier");
    }

    public double getUserRankMinShowPercentile() {
        return getDouble("user_rank_min_show_percentile");
    }

    /* Switches */

    public boolean isMultipleChoiceMode() {
        // Decides in PacksHelper.onUserReloaded whether every pack gets the multiple-choice
        // consistency check.
        return getBoolean("multiple_choice_mode");
    }

    public boolean isKbSequenceFlow() {
        return getBoolean("kb_sequence_flow");
    }

    public boolean isMultiplayerModeActive() {
        return getBoolean("multiplayer_mode_active");
    }

    public boolean isMultiplayerStandaloneMode() {
        return getBoolean("multiplayer_standalone_mode");
    }

    public boolean isDebug() {
        // Like every switch here, it is false unless the value reads "true", so an unset or
        // misspelled value keeps it off.
        return getBoolean("debug");
    }

    public boolean hasImageCredits() {
        return getBoolean("has_image_credits");
    }

    public boolean hasQuestions() {
        return getBoolean("has_questions");
    }

    public boolean isBannerAdEnabledV2() {
        return getBoolean("banner_ad_enabled_v2");
    }

    public boolean isLogoSolveFbLoginEnabled() {
        return getBoolean("logo_solve_fb_login_enabled");
    }

    public boolean isLogoSolveRateUsEnabled() {
        return getBoolean("logo_solve_rate_us_enabled");
    }

    public boolean isRewardedVideoAdEnabled() {
        return getBoolean("rewarded_video_ad_enabled");
    }

    public boolean isFullScreenLogoEnabled() {
        return getBoolean("full_screen_logo_enabled");
    }

    public boolean isInterstitialAdLogoSolveEnabled() {
        return getBoolean("interstitial_ad_logo_solve_enabled");
    }

    public boolean isLikeDislikeEnabled() {
        return getBoolean("like_dislike_enabled");
    }

    public boolean isUserPercentileEnabled() {
        return getBoolean("user_percentile_enabled");
    }

    public boolean isIapEnabled() {
        return getBoolean("iap_enabled");
    }

    public boolean isSettingsRateUsEnabled() {
        return getBoolean("settings_rate_us_enabled");
    }

    public boolean isFacebookLoginEnabled() {
        return getBoolean("facebook_login_enabled");
    }

    public boolean isGoogleLoginEnabled() {
        return getBoolean("google_login_enabled");
    }

    public boolean isGoogleMobileServicesEnabled() {
        return getBoolean("google_mobile_services_enabled");
    }

    public boolean isInterstitialAdDailyCloseEnabled() {
        return getBoolean("interstitial_ad_daily_close_enabled");
    }

    public boolean isDailyPuzzleEnabled() {
        return getBoolean("daily_puzzle_enabled");
    }

    public boolean isPacksMoreSoonMessageEnabled() {
        return getBoolean("packs_more_soon_message_enabled");
    }

    public boolean isOfflineModeEnabledByServer() {
        // Read on its own; nothing here combines it with isOfflineModeEnabledByDefault.
        return getBoolean("offline_mode_enabled_by_server");
    }

    public boolean isOfflineModeEnabledByDefault() {
        return getBoolean("offline_mode_enabled_by_default");
    }

    public boolean isLocalizationsEnabled() {
        return getBoolean("localizations_enabled");
    }

    public boolean isPackListRememberLastOpen() {
        return getBoolean("pack_list_remember_last_open");
    }

    public boolean isLogoPagerInfiniteScrollEnabled() {
        return getBoolean("logo_pager_infinite_scroll_enabled");
    }

    public boolean isRemoveAdsCloseButtonEnabled() {
        return getBoolean("remove_ads_close_button_enabled");
    }

    public boolean isSisterAppBtnEnabled() {
        return getBoolean("sister_app_btn_enabled");
    }

    public boolean isSisterAppBtnNewFlagEnabled() {
        return getBoolean("sister_app_btn_new_flag_enabled");
    }

    public boolean isRateUsButtonEnabled() {
        return getBoolean("rate_us_button_enabled");
    }

    public boolean isSalesEnabled() {
        return getBoolean("sales_enabled");
    }

    public boolean isUpdateHasChangeLog() {
        return getBoolean("update_has_change_log");
    }

    public boolean isOurAppsRealignOnsession() {
        return getBoolean("our_apps_realign_onsession");
    }

    public boolean isBonusHintsEnabled() {
        return getBoolean("bonus_hints_enabled");
    }

    public boolean includeOnlyPlayedTypesStats() {
        // Named without an is or has prefix but read the same way as the other switches.
        return getBoolean("include_only_played_types_stats");
    }
}
