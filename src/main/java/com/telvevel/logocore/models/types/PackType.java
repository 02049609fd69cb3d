/*
 * Models one pack category: its display text, unlock thresholds, colour, image, JSON options and a
 * locale-priority list, filled by Gson (the SerializedName annotations accept camel-case or
 * snake-case keys) or by the constructor. The constructor splits the raw comma-separated locale
 * string into a map, which findPriorityLocale searches first for an exact key and then through
 * wildcard keys. Badge and icon URLs are built from the CDN base and prefix held by ConfigManager.
 * Completion and lock state are not stored but worked out on each call from the shared Game answer
 * and pack counts and the User singleton's stats.
 */
package com.telvevel.logocore.models.types;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackType implements Serializable {

    /**
     * The category id: it alone defines equality and the hash, and it is the key used for every
     * answer, pack and badge lookup.
     */
    private int tid;
    private String lang;
    private String name;

    @SerializedName(value = "fullName", alternate = "full_name")
    private String fullName;

    @SerializedName(value = "fullNameP", alternate = "full_name_p")
    private String fullNameP;

    @SerializedName(value = "unlockScore", alternate = "unlock_score")
    private int unlockScore;

    @SerializedName(value = "unlockTid", alternate = "unlock_tid")
    private int unlockTid;

    @SerializedName(value = "unlockPacksComplete", alternate = "unlock_packs_complete")
    private int unlockPacksComplete;

    /**
     * Raw "locale[:priority],..." text as received; priorityLocalesMap holds its parsed form and
     * is what every lookup reads.
     */
    @SerializedName(value = "priorityLocales", alternate = "priority_locales")
    private String priorityLocalesStr;
    private HashMap<String, PriorityLocale> priorityLocalesMap;

    private String color;
    private String image;
    private String enabled;
    private String options;
    private int order;
    /**
     * Holds the value from the last checkLocked run; isLocked refreshes it before returning it.
     */
    private boolean locked;

    public PackType(int tid, String name, String fullName, String fullNameP,
                    int unlockScore,
                    int unlockTid,
                    int unlockPacksComplete,
                    String priorityLocales,
                    String color, String image, String enabled, String options, int order) {
        this.tid = tid;
        this.name = name;
        this.fullName = fullName;
        this.fullNameP = fullNameP;
        this.unlockScore = unlockScore;
        this.unlockTid = unlockTid;
        this.unlockPacksComplete = unlockPacksComplete;
        // The raw text is kept for getPriorityLocalesStr, and the setter below builds the map from
        // the same value.
        this.priorityLocalesStr = priorityLocales;
        setPriorityLocalesStr(priorityLocales);
        this.color = color;
        this.image = image;
        this.enabled = enabled;
        this.options = options;
        this.order = order;
    }

    @Override
    public boolean equals(Object other) {
        // Two instances with the same tid are equal even if every other field differs, which
        // matches hashCode returning tid.
        return other instanceof PackType && tid == ((PackType) other).getTid();
    }

    @Override
    public int hashCode() {
        return tid;
    }

    /**
     * Fallback chain for "en_US": "*_US" (any language, same region), then "en_*" (same language,
     * any region), then "*", then "*_*", otherwise null.
     */
    private PriorityLocale findWildcardPriorityLocale(String currentLocale) {
        String key;
        // A bare language such as "en" becomes "en_*", so the region key tried first is "*_*" and
        // the language key is "en_*".
        if (currentLocale.indexOf("_") == -1) {
            currentLocale += "_*";
        }
        key = "*" + currentLocale.substring(currentLocale.indexOf("_"));
        if (priorityLocalesMap.containsKey(key)) {
            return priorityLocalesMap.get(key);
        }
        key = (currentLocale.substring(0, currentLocale.indexOf("_") + 1)) + "*";
        if (priorityLocalesMap.containsKey(key)) {
            return priorityLocalesMap.get(key);
        }
        if (priorityLocalesMap.containsKey("*")) {
            return priorityLocalesMap.get("*");
        }
        if (priorityLocalesMap.containsKey("*_*")) {
            return priorityLocalesMap.get("*_*");
        }
        return null;
    }

    private void setPriorityLocalesStr(String priorityLocalesStr) {
        // Starts from an empty map, so a null or empty string leaves a map with no entries and
        // every lookup returns null.
        priorityLocalesMap = new HashMap<>();
        if (priorityLocalesStr != null && !priorityLocalesStr.isEmpty()) {
            String[] priorityLocalesArr = priorityLocalesStr.split(",");
            int counter = 0;
            for (String value : priorityLocalesArr) {
                String[] localeValue = value.split(":");
                String locale = localeValue[0];
                // Without an explicit ":n" the priority is the entry's position: "en_US:5,fr,*"
                // gives en_US 5, fr 1 and * 2, because the counter also advances on entries that
                // carry a number.
                int priority = counter;
                if (localeValue.length == 2) {
                    // A non-numeric priority throws NumberFormatException out of the constructor;
                    // an entry with two or more colons ignores its numbers and takes the position.
                    priority = Integer.parseInt(localeValue[1]);
                }
                // A locale listed twice keeps its last entry, because put overwrites the earlier
                // one.
                priorityLocalesMap.put(locale, new PriorityLocale(priority, locale));
                counter++;
            }
        }
    }

    /**
     * The exact locale wins over any wildcard match.
     */
    public PriorityLocale findPriorityLocale(String locale) {
        if (priorityLocalesMap.containsKey(locale)) {
            return priorityLocalesMap.get(locale);
        }
        return findWildcardPriorityLocale(locale);
    }

    public String getBadgeImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "type_badges/" + ConfigManager.getInstance().getTypeBadgeImagePrefix() + getTid() + ".png";
    }

    public String getBadgeImageUrlByCompletion() {
        // Picks the unlocked badge only when isComplete is true at the moment of the call.
        return isComplete() ? getBadgeImageUrl() : getBadgeLockedImageUrl();
    }

    public String getBadgeLockedImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "type_badges/" + ConfigManager.getInstance().getTypeBadgeImagePrefix() + getTid() + "_locked.png";
    }


    public String getColor() {
        return color;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFullNameP() {
        return fullNameP;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "type_icons/" + image;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public int getOrder() {
        return order;
    }

    public String getPriorityLocalesStr() {
        return priorityLocalesStr;
    }

    public int getTid() {
        return tid;
    }

    public int getUnlockPacksComplete() {
        return unlockPacksComplete;
    }

    public int getUnlockScore() {
        return unlockScore;
    }

    public int getUnlockTid() {
        return unlockTid;
    }

    public boolean hasImage() {
        return !image.isEmpty();
    }

    public boolean hasPriorityLocale(String locale) {
        return priorityLocalesMap.containsKey(locale);
    }

    /*
    if mc mode returns true if every pack in this type
    is completed and has all its answers

    if sp mode returns true if the type's answers count reaches its logo count
    */
    public boolean isComplete() {
        // Single-player: the type is complete once its answer count reaches its logo count, for
        // example 40 answers out of 40 logos.
        if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
            int typeAnswersCount = Game.answers.getTypeAnswersCount(tid);
            int typeLogoCount = Game.packs.getTypeLogoCount(tid);
            return typeAnswersCount >= typeLogoCount;
        } else {
            List<Pack> packs = Game.packs.getPacksListByType(tid);
            // Holds the list's own lock while looping, so other code that locks the same list
            // cannot change it during the loop.
            synchronized (packs) {
                for (Pack pack : packs) {
                    // A pack flagged completed still fails if it has fewer answers than logos, and
                    // the first such pack ends the loop with false.
                    boolean incomplete = !pack.isCompleted()
                            || (pack.getAnswersCount() < pack.getLogosCount());
                    if (incomplete) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /*
        call check locked to make sure locked is updated when getting this value
    */
    public boolean isLocked() {
        checkLocked();
        return locked;
    }

    /*
        Locked while the solved logos count is below the unlock score
        and no answers exist for this type
    */
    private void checkLocked() {
        // Locked by level while logos solved is below unlockScore: with unlockScore 50 and 30
        // solved, 50 - 30 = 20 > 0.
        boolean levelLocked = unlockScore - User.getInstance().getSpStats().getLogosSolved() > 0;
        boolean answersLocked = Game.answers.getTypeAnswersCount(tid) <=0;
        // Any answer in this type unlocks it even when the score has not been reached.
        locked = levelLocked && answersLocked;
    }


    public boolean isScrambled() {
        boolean scrambled = false;
        try {
            // Options is JSON text; when it is empty or has no "scrambled" key the result is
            // false.
            if (!TextUtils.isEmpty(options)) {
                JSONObject jsonObject = new JSONObject(options);
                if (jsonObject.has("scrambled")) {
                    scrambled = jsonObject.getInt("scrambled") == 1;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a "scrambled" value that is not an int, is logged and the result
            // stays false.
            e.printStackTrace();
        }
        return scrambled;
    }

    public static class PriorityLocale implements Serializable {
        private String locale;
        private int priority;

        public PriorityLocale(int priority, String locale) {
            this.locale = locale;
            this.priority = priority;
        }

        public String getLocale() {
            return locale;
        }

        public int getPriority() {
            return priority;
        }
    }

}
