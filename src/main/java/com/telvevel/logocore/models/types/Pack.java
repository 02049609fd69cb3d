/*
 * Combines catalogue fields read from JSON with status worked out on demand from other singletons:
 * the answer count from Game.answers, multiple-choice progress from MCGameData, the solved total
 * from User and the CDN base from ConfigManager. Completion depends on the configured mode.
 * Locking compares the unlock score with the player's solved total, and any pack that already has
 * an answer stays open. The options string is parsed as JSON on every isScrambled call.
 */
package com.telvevel.logocore.models.types;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.user.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pack of logos of one type (tid) in one language. The list screens also put placeholder rows
 * into pack lists, made with the no-argument constructor.
 */
public class Pack implements Serializable {

    private int pid;
    private int tid;
    private String lang;
    private String name;

    @SerializedName(value = "nameEnglish", alternate = "name_english")
    private String nameEnglish;

    @SerializedName(value = "promotionName", alternate = "promotion_name")
    private String promotionName;

    @SerializedName(value = "logosCount", alternate = "logos_count")
    private int logosCount;

    /**
     * Solved logos the player needs before the pack opens.
     */
    @SerializedName(value = "unlockScore", alternate = "unlock_score")
    private int unlockScore;

    private String image;
    private String options;
    private int order;
    /**
     * Placeholder rows from the no-argument constructor leave pid 0, enabled false and the strings
     * null.
     */
    private boolean enabled;

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    /**
     * The English name, used for analytics.
     */
    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public int getLogosCount() {
        return logosCount;
    }

    public int getUnlockScore() {
        return unlockScore;
    }

    public int getOrder() {
        return order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getAnswersCount() {
        return Game.answers.getPackAnswersCount(pid);
    }

    /**
     * Keyboard mode: every logo answered. Multiple choice: the current attempt is finished.
     */
    public boolean isCompleted() {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            MCPackData data = MCGameData.getInstance().getPackData(pid);
            // No record yet means the pack has not been played in this mode, so it is not
            // complete.
            return data != null && data.getCurrentAttempt().isComplete();
        }
        // Uses >= rather than ==, so 10 answers in a 10-logo pack count as complete, and so would
        // 12.
        return getAnswersCount() >= logosCount;
    }

    /**
     * Locked while the player has solved fewer logos than the unlock score and has no answers in
     * this pack, the same rule as for pack types.
     */
    public boolean isLocked() {
        // Example: unlock score 50 with 30 logos solved leaves 20, so a pack with no answers is
        // locked, while a single answer in the pack opens it anyway.
        return getUnlockRemainingAnswersCount() > 0 && getAnswersCount() <= 0;
    }

    public int getUnlockRemainingAnswersCount() {
        // Clamped at 0 once the player has passed the score, so the remaining count is never
        // negative.
        return Math.max(0, unlockScore - User.getInstance().getSpStats().getLogosSolved());
    }

    /**
     * options must be a JSON object string; true only when "scrambled" is 1.
     */
    public boolean isScrambled() {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(options);
            // optInt gives 0 for a missing key and also converts a numeric string, so "1" counts
            // too; a malformed string returns false through the catch.
            return json.optInt("scrambled") == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    public String getLargeImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "packs/" + image;
    }

    public String getLargeCompletionImageUrl() {
        // Uses the same image file name as the large image, looked up under packs/complete/.
        return ConfigManager.getInstance().getCdnUrl() + "packs/complete/" + image;
    }
}
