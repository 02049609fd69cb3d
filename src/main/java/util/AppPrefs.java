/*
 * Stores the game's settings and state in one private SharedPreferences file named "preferences",
 * reached through AppContextHolder's context. Getters fall back to fixed defaults. Setters write
 * asynchronously with apply, and save is there for callers who must wait for those writes. Several
 * pairs of methods share one key, so one of them changes what both report.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.resources.AppContextHolder;

/**
 * The game's stored settings and state: session tokens, the saved user, hint and clue counts, list
 * positions and one-time flags, all in one SharedPreferences file opened through the application
 * context. Setters write through at once.
 */
public class AppPrefs {

    private static final String FILE = "preferences";

    private static final String AUTH_TOKEN = "auth_token";
    private static final String PREV_AUTH_TOKEN = "prev_auth_token";
    private static final String AUTH_TYPE = "auth_type";
    private static final String USER = "user";
    private static final String FRIENDS = "friends";
    private static final String ADVERTISING_ID = "advertising_id";
    private static final String HINT_COUNT = "hint_count";
    private static final String CLUE_COUNT = "clue_count";
    private static final String FIRST_FREE_HINT = "first_free_hint";
    private static final String SECOND_FREE_HINT = "second_free_hint";
    private static final String LIKED = "liked";
    private static final String DISLIKED = "disliked";
    private static final String PACK_STARTED = "pack_started_";
    private static final String LAST_TYPE_ID = "last_type_id";
    private static final String LAST_OPENED_POSITION = "last_opened_position_";
    private static final String SORT_SOLVED_LAST = "sort_solved_last";
    private static final String TOOLTIP_ENABLED = "tooltip_enabled";
    private static final String INFO_BANNER_DISMISSED = "info_banner_dismissed";
    private static final String OFFLINE_DIALOG_SHOWN = "offline_dialog_shown";
    private static final String PERMISSIONS_SHOWN = "permissions_shown";
    private static final String DAILY_REMINDER_TIME = "daily_reminder_time";
    private static final String DEEP_LINK = "deep_link";
    private static final String TESTING_ENABLED = "testing_enabled";
    private static final String LAST_HINT_TIME = "last_hint_time";

    /**
     * Looked up on every call; Android returns the same cached instance for the same file name
     * within a process.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // Missing keys come back as "", so callers test isEmpty rather than null.
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void addToSet(String key, int id) {
        // The set returned by getStringSet must not be modified, so a copy is changed and stored;
        // an id already present leaves the set as it was.
        Set<String> ids = new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
        ids.add(String.valueOf(id));
        prefs().edit().putStringSet(key, ids).apply();
    }

    /* Session */

    /**
     * Never null: "" when no token is stored.
     */
    public static String getAuthToken() {
        return getString(AUTH_TOKEN);
    }

    public static String getAccessToken() {
        // getAccessToken and getUserToken read the same key as getAuthToken.
        return getAuthToken();
    }

    public static String getUserToken() {
        return getAuthToken();
    }

    public static void setAuthToken(String token) {
        putString(AUTH_TOKEN, token);
    }

    public static String getPrevAuthToken() {
        return getString(PREV_AUTH_TOKEN);
    }

    public static void setPreviousAuthToken(String token) {
        putString(PREV_AUTH_TOKEN, token);
    }

    /**
     * The sign-in the token came from ("facebook", "google", ...), as set with setVia; "" if none.
     */
    public static String getAuthType() {
        return getString(AUTH_TYPE);
    }

    public static void setVia(String via) {
        putString(AUTH_TYPE, via);
    }

    /**
     * Keeps the revoked token as the previous token, which clearAll leaves, so the next
     * authorisation can send it.
     */
    public static void markTokenRevoked(String token) {
        setPreviousAuthToken(token);
    }

    public static void clearAuth() {
        // Removes only the token and its type; the previous token and all other keys stay.
        prefs().edit().remove(AUTH_TOKEN).remove(AUTH_TYPE).apply();
    }

    public static void clearAll() {
        clearAuth();
    }

    /**
     * Waits until every write made so far is stored.
     */
    public static void save() {
        prefs().edit().commit();
    }

    /* User */

    /**
     * Null when no user was saved.
     */
    public static User loadUser() {
        String json = getString(USER);
        // An empty string means nothing was saved.
        return json.isEmpty() ? null : JsonSerializer.fromJson(json, User.class);
    }

    public static void saveUser(User user) {
        putString(USER, JsonSerializer.serialize(user));
    }

    public static void saveFriendsList(ArrayList<Friend> friends) {
        putString(FRIENDS, JsonSerializer.serialize(friends));
    }

    /* Device */

    public static String getAdvertisingId() {
        return getString(ADVERTISING_ID);
    }

    public static void setAdvertisingId(String id) {
        putString(ADVERTISING_ID, id);
    }

    /* Hints and clues */

    public static int getHintCount() {
        return prefs().getInt(HINT_COUNT, 0);
    }

    public static void setHintCount(int count) {
        prefs().edit().putInt(HINT_COUNT, count).apply();
    }

    public static int getClueCount() {
        return prefs().getInt(CLUE_COUNT, 0);
    }

    public static void setClueCount(int count) {
        prefs().edit().putInt(CLUE_COUNT, count).apply();
    }

    public static boolean hasFirstFreeHint() {
        return prefs().getBoolean(FIRST_FREE_HINT, false);
    }

    public static boolean hasSecondFreeHint() {
        return prefs().getBoolean(SECOND_FREE_HINT, false);
    }

    public static void recordFirstHintUsed() {
        putBoolean(FIRST_FREE_HINT, true);
    }

    public static void recordSecondHintUsed() {
        putBoolean(SECOND_FREE_HINT, true);
    }

    /* Logos and packs */

    public static void addLiked(int lid) {
        addToSet(LIKED, lid);
    }

    public static void addDisliked(int lid) {
        addToSet(DISLIKED, lid);
    }

    public static void markPackStarted(int pid) {
        // Stores wall-clock milliseconds; calling it again restarts the count.
        prefs().edit().putLong(PACK_STARTED + pid, System.currentTimeMillis()).apply();
    }

    /**
     * Seconds since markPackStarted was last called for the pack.
     */
    public static long getElapsedTime(int pid) {
        // A pack that was never started falls back to the current time and gives 0; a pack started
        // 90500 ms ago gives 90, since integer division truncates.
        return (System.currentTimeMillis() - prefs().getLong(PACK_STARTED + pid, System.currentTimeMillis())) / 1000;
    }

    public static void saveLastTypeId(int typeId) {
        prefs().edit().putInt(LAST_TYPE_ID, typeId).apply();
    }

    /**
     * Stores the position under the type id last given to saveLastTypeId.
     */
    public static void saveLastOpenedPosition(int position) {
        // Without an earlier saveLastTypeId, the position is stored under type id 0.
        prefs().edit().putInt(LAST_OPENED_POSITION + prefs().getInt(LAST_TYPE_ID, 0), position).apply();
    }

    public static int getLastOpenedPosition(int typeId) {
        return prefs().getInt(LAST_OPENED_POSITION + typeId, 0);
    }

    /* Screen state */

    public static boolean isSortSolvedLast() {
        return prefs().getBoolean(SORT_SOLVED_LAST, false);
    }

    public static void toggleSortSolvedLast() {
        // The read and the write are separate steps, so two toggles racing on different threads
        // can cancel out.
        putBoolean(SORT_SOLVED_LAST, !isSortSolvedLast());
    }

    public static boolean isTooltipEnabled() {
        // Defaults to true until resetTooltipState stores false.
        return prefs().getBoolean(TOOLTIP_ENABLED, true);
    }

    public static void resetTooltipState() {
        putBoolean(TOOLTIP_ENABLED, false);
    }

    public static boolean isInfoBannerDismissed() {
        return prefs().getBoolean(INFO_BANNER_DISMISSED, false);
    }

    public static void setInfoBannerDismissed() {
        putBoolean(INFO_BANNER_DISMISSED, true);
    }

    public static boolean isOfflineDialogShown() {
        return prefs().getBoolean(OFFLINE_DIALOG_SHOWN, false);
    }

    public static void setOfflineDialogShown(boolean shown) {
        putBoolean(OFFLINE_DIALOG_SHOWN, shown);
    }

    public static void setOfflineModeShown(boolean shown) {
        setOfflineDialogShown(shown);
    }

    public static void markPermissionsShown() {
        putBoolean(PERMISSIONS_SHOWN, true);
    }

    public static long getDailyReminderTime() {
        // 0 when no reminder time has been stored.
        return prefs().getLong(DAILY_REMINDER_TIME, 0);
    }

    public static void setDailyReminderTime(long time) {
        prefs().edit().putLong(DAILY_REMINDER_TIME, time).apply();
    }

    public static String getDeepLink() {
        return getString(DEEP_LINK);
    }

    public static void saveDeepLink(String deepLink) {
        putString(DEEP_LINK, deepLink);
    }

    public static long getLastHintTime() {
        return prefs().getLong(LAST_HINT_TIME, 0);
    }

    public static void setLastHintTime(long time) {
        prefs().edit().putLong(LAST_HINT_TIME, time).apply();
    }

    /* Testing mode: short answer waits and the ad test tool */

    public static boolean isTestMode() {
        // The test-mode and ads-testing getters all read the single TESTING_ENABLED key.
        return isTestingEnabled();
    }

    public static boolean isTestingEnabled() {
        return prefs().getBoolean(TESTING_ENABLED, false);
    }

    public static boolean isAdsTestMode() {
        return isTestingEnabled();
    }

    public static boolean isAdsTestingEnabled() {
        return isTestingEnabled();
    }

    public static void setAdsTestMode(boolean enabled) {
        // Both ads setters write TESTING_ENABLED, so they also switch isTestMode.
        putBoolean(TESTING_ENABLED, enabled);
    }

    public static void setAdsTestingEnabled(boolean enabled) {
        setAdsTestMode(enabled);
    }
}
