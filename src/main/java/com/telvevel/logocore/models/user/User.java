/*
 * Keeps the single in-memory player profile: identity and account fields, hint balance with
 * lifetime earned and spent counters, single-player and multiplayer stats, and a multiplayer state
 * that is never serialised. getInstance loads the profile from AppPrefs on first use, or makes a
 * new one with the configured starting hints. Most changes to hints or stats save the profile back
 * to AppPrefs and post an AppEvent on the EventBus so listeners can refresh. updateFrom merges a
 * profile received elsewhere, and updateLogoSolveStats applies a solved logo's score, count and
 * periodic hint award according to whether multiple-choice mode is on.
 */
package com.telvevel.logocore.models.user;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ads.InterstitialAds;

import util.AppLog;
import util.AppPrefs;
import util.Logger;

public class User {
    /**
     * Created lazily; reset swaps in a new object, so references taken before then still point at
     * the old profile.
     */
    private static User instance;

    public final static int SIGNIFICANT_VALUE_SCORE = 1;
    public final static int SIGNIFICANT_VALUE_SOLVED = 2;

    public static final String DEFAULT_ID = "default";

    public static final String KEY_PREVIOUS_STATE = "previous_state";
    public static final String KEY_NEW_STATE = "new_state";

    private String id = DEFAULT_ID;
    private String facebookUserId;
    private String googleUserId;
    private String secret;
    private String email;
    private String name;
    private String firstName;
    private String picture;
    private String language;
    private String country;
    private int level = 1;
    private int hints;
    private int hintsSpent;
    private int hintsEarned;
    private SPStats spStats = new SPStats();
    private MPStats mpStats = new MPStats();

    /**
     * Runtime-only multiplayer state, excluded from the JSON built by JsonSerializer.
     */
    @JsonSerializer.JsonIgnore
    private MPUserState mpUserState = MPUserState.IDLE;

    public enum MPUserState {
        IDLE,
        IN_MATCH_MAKING,
        IN_GAME,
        ON_RESULT,
        ON_RESULT_CLOSE
    }

    public User() {
        // Starting hints count as earned, so hintsEarned equals hints on a new profile.
        hints = ConfigManager.getInstance().getStartHintsCount();
        incrementHintsEarned(hints);
    }

    public interface UserDataListener {
        void onUserChanged();
    }

    public static User getInstance() {
        if (instance == null) {
            // A saved profile takes precedence over a new one, which is built only when nothing is
            // loaded.
            instance = AppPrefs.loadUser();
            if (instance == null) {
                instance = new User();
            }
        }
        return instance;
    }

    public void awardHints(int hints) {
        if (hints <= 0) {
            return;
        }
        Logger.info(InterstitialAds.TAG, "Hints Awarded: " + hints);
        this.hints += hints;
        incrementHintsEarned(hints);

        // Amounts above 10000 are still added; the profile is logged and a Crashlytics exception
        // is recorded for review.
        if (hints > 10000) {
            AppLog.logUser(this);
            String error = "Award Hints Error: Award amount is too large: Hints: " + hints;
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(error));
        }

        EventBus.post(AppEvent.HINTS_EARNED.withData(hints));
        saveUserInPref();
    }

    public void deductHints(int hints, String source) {
        this.hints -= hints;
        incrementHintsSpent(hints);

        // The event data is a map with the amount under "hints" and the caller's label under
        // "source".
        EventBus.post(AppEvent.HINTS_DEDUCTED.withData(new HashMap<String, Object>()
        {{
            put("hints", hints);
            put("source", source);
        }}));

        saveUserInPref();
    }

    /**
     * Posts the user updated event
     */
    public void dispatchUserUpdated() {
        EventBus.post(AppEvent.USER_UPDATED);
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public int getHints() {
        return hints;
    }

    public int getHintsEarned() {
        return hintsEarned;
    }

    public int getHintsSpent() {
        return hintsSpent;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getLevel() {
        return level;
    }

    public MPStats getMpStats() {
        return mpStats;
    }

    public MPUserState getMpUserState() {
        return mpUserState;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getSecret() {
        return secret;
    }

    public SPStats getSpStats() {
        return spStats;
    }

    public void incrementHintsEarned(int hints) {
        this.hintsEarned += hints;
    }

    public void incrementHintsSpent(int hints) {
        this.hintsSpent += hints;
    }

    public void init() {
        dispatchUserUpdated();
    }

    public void reset() {
        // The new profile is saved at once, replacing the stored one, and this object is no longer
        // returned by getInstance.
        instance = new User();
        instance.saveUserInPref();
    }

    public void saveUserInPref() {
        AppPrefs.saveUser(this);
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public void setMpUserState(MPUserState newState) {
        // Posting only on a real change means listeners never see an event with equal previous and
        // new states.
        if (mpUserState == newState) { //don't post if State is the same
            return;
        }
        MPUserState prevState = mpUserState;
        Logger.debug(MPPlayFragment.TAG, "User state changed: Previous state: " + prevState + " New State: " + newState);
        mpUserState = newState;
        EventBus.post(AppEvent.MP_USER_STATE_CHANGED.withData(new HashMap<String, MPUserState>(){{
            put(KEY_PREVIOUS_STATE, prevState);
            put(KEY_NEW_STATE, newState);
        }}));
    }

    public JSONObject toJsonObject() {
        String json = JsonSerializer.serialize(this);
        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void updateFrom(User user) {
        id = user.getId();
        facebookUserId = user.getFacebookUserId();
        googleUserId = user.getGoogleUserId();
        secret = user.getSecret();
        email = user.getEmail();
        name = user.getName();
        firstName = user.getFirstName();
        picture = user.getPicture();
        language = user.getLanguage();
        country = user.getCountry();
        level = user.getLevel();

        // The incoming hint figures replace the local ones only when they show more earned or more
        // spent hints, so a stale copy cannot lower progress made on this device.
        if (user.getHintsEarned() > hintsEarned || user.getHintsSpent() > hintsSpent) {
            hints = user.getHints();
            hintsSpent = user.getHintsSpent();
            hintsEarned = user.getHintsEarned();
        }

        // Stats are taken over as objects, not merged, so any local stats not in the incoming
        // profile are lost.
        spStats = user.getSpStats();
        mpStats = user.getMpStats();
        saveUserInPref();
    }

    public void updateLogoSolveStats(Logo logo) {
        // Cleared first, so the logo reports zero awarded hints unless this solve triggers an
        // award.
        logo.setAwardedHintsAmount(0);

        if(ConfigManager.getInstance().isMultipleChoiceMode()) {
            spStats.incrementMcLogosSolved();
            // Multiple-choice awards come every getAwardHintEvery solves: with a value of 5, the
            // 5th, 10th and so on.
            if (spStats.getMcLogosSolved() % ConfigManager.getInstance().getAwardHintEvery() == 0) {
                // In this mode a logo that already earned hints is not paid again; a skipped award
                // clears the reveal flag.
                if (logo.isRevealUsed() || logo.isHintsAwarded()) { // if reveal was used or hints were already awarded on this logo don't award
                    logo.setRevealUsed(false);
                } else {
                    awardHints(ConfigManager.getInstance().getAwardHintAmount());
                    logo.setAwardedHintsAmount(ConfigManager.getInstance().getAwardHintAmount());
                    logo.setHintsAwarded();
                }
            }
        } else { //single player
            // The level is worked out from score and level as they were before this solve.
            int currentUserLevel = Game.user_levels.calcUserLevel(spStats.getScore(), spStats.getLevel()); //store user level before adding new score
            spStats.incrementScore(logo.getRating()); //increment score
            spStats.incrementLogosSolved(1); //increment logoSolved
            spStats.setLevel(currentUserLevel); //set the previous user level (currentUserLevel is the value that was stored)

            // Single-player uses the same interval on logosSolved but checks only the reveal flag,
            // not earlier awards.
            if (spStats.getLogosSolved() % ConfigManager.getInstance().getAwardHintEvery() == 0) {
                if (logo.isRevealUsed()) { // if reveal was used on this logo don't award
                    logo.setRevealUsed(false);
                } else {
                    awardHints(ConfigManager.getInstance().getAwardHintAmount());
                    logo.setAwardedHintsAmount(ConfigManager.getInstance().getAwardHintAmount());
                }
            }

            EventBus.post(AppEvent.USER_UPDATED);

            Game.daily_puzzle.update();

        }

        saveUserInPref();
    }

    public void updatePackCompleteStatsMC(int award) {
        // Score and level are reset to 0 and 1, and the award is added to logosSolved rather than
        // to the multiple-choice count.
        spStats.setScore(0);
        spStats.setLevel(1);
        spStats.setLogosSolved(spStats.getLogosSolved() + award);
        saveUserInPref();
        EventBus.post(AppEvent.USER_UPDATED);

        Game.daily_puzzle.update();
    }
}
