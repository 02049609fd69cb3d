/*
 * Tracks the daily puzzle with two stored values: how many dailies were played, and the local day
 * of the last one. The logo is picked by that count modulo the size of the daily pack. Days are
 * counted in whole local days since the epoch, so the day turns at local midnight. update()
 * compares day, unlock and availability with the values cached by init() or by its own last
 * change, and posts DAILY_UPDATED only when one differs. dailyComplete writes both stored values
 * and then calls update().
 */
package com.telvevel.logocore.models.viewModels;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import ui.AssetLoader;
import util.AppPrefs;

/**
 * The daily puzzle: one logo a day from the daily pack, taken in order. It unlocks once the player
 * has solved the configured number of logos, and each local day gives one try; dailyComplete uses
 * up today's and moves on to the next logo.
 */
public class DailyPuzzleViewModel {

    /**
     * Assumes every day has exactly this many milliseconds; the zone offset is added separately.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String PREF_NUMBER = "daily_number";
    private static final String PREF_LAST_DAY = "daily_last_day";

    /**
     * Set when the player taps the daily reminder; the main screen then opens the daily puzzle.
     */
    public boolean reminderClicked;

    /**
     * Refreshed by getLogo, isDailyAvailable and dailyComplete; getTimeUntilNextDaily reads
     * whatever was stored last.
     */
    private long currentDay;
    private long lastDay;
    private boolean lastUnlocked;
    private boolean lastAvailable;

    private static long today() {
        long now = System.currentTimeMillis();
        // Adding the zone offset before dividing puts the day boundary at local midnight. At
        // UTC+2, for example, 23:00 UTC already counts as the next day.
        return (now + TimeZone.getDefault().getOffset(now)) / DAY_MS;
    }

    private static long dayOf(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MS;
    }

    public void init() {
        currentDay = today();
        lastDay = currentDay;
        lastUnlocked = isDailyUnlocked();
        lastAvailable = isDailyAvailable();
    }

    /**
     * Posts DAILY_UPDATED when the day, the unlock or today's availability changed since the last
     * look.
     */
    public void update() {
        long day = today();
        boolean unlocked = isDailyUnlocked();
        boolean available = isDailyAvailable();
        if (day != lastDay || unlocked != lastUnlocked || available != lastAvailable) {
            currentDay = day;
            lastDay = day;
            lastUnlocked = unlocked;
            lastAvailable = available;
            EventBus.post(AppEvent.DAILY_UPDATED);
        }
    }

    private ArrayList<Logo> getDailyLogos() {
        return Game.logos.getPackLogosArray(ConfigManager.getInstance().getDailyPuzzlePid());
    }

    /**
     * How many dailies the player has played; 0 before the first.
     */
    public int getDailyNumber() {
        return Game.pref.getInt(PREF_NUMBER, 0);
    }

    private long getLastPlayedDay() {
        // Long.MIN_VALUE never equals a real day number, so a player who has never played finds
        // today available.
        return Game.pref.getLong(PREF_LAST_DAY, Long.MIN_VALUE);
    }

    /**
     * The daily logo of the current day; null without daily logos.
     */
    public Logo getLogo() {
        currentDay = today();
        ArrayList<Logo> logos = getDailyLogos();
        // The count wraps around the pack: with 5 logos, count 6 shows index 1.
        return logos.isEmpty() ? null : logos.get(getDailyNumber() % logos.size());
    }

    public Logo getCurrentDaily() {
        return getLogo();
    }

    /**
     * The daily logos of the coming days, tomorrow first.
     */
    public ArrayList<Logo> getNextDaily(int days) {
        ArrayList<Logo> logos = getDailyLogos();
        ArrayList<Logo> next = new ArrayList<>();
        if (logos.isEmpty()) {
            return next;
        }
        // While today's daily is unplayed, the current count still points at today's logo, so
        // tomorrow starts one further on.
        int first = getDailyNumber() + (isDailyAvailable() ? 1 : 0);
        for (int i = 0; i < days; i++) {
            next.add(logos.get((first + i) % logos.size()));
        }
        return next;
    }

    public boolean isDailyUnlocked() {
        return ConfigManager.getInstance().isDailyPuzzleEnabled()
                && User.getInstance().getSpStats().getLogosSolved() >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount();
    }

    /**
     * Unlocked and not yet played today.
     */
    public boolean isDailyAvailable() {
        currentDay = today();
        // Played status is tied to the day number, so it clears at the next local midnight.
        return isDailyUnlocked() && getLastPlayedDay() != currentDay && !getDailyLogos().isEmpty();
    }

    /**
     * Milliseconds until the day after the current one begins; 0 or less once it has.
     */
    public long getTimeUntilNextDaily() {
        long now = System.currentTimeMillis();
        // The next local day starts at the day index plus one, times a day, minus the current zone
        // offset, in UTC milliseconds.
        long nextDayStart = (currentDay + 1) * DAY_MS - TimeZone.getDefault().getOffset(now);
        return nextDayStart - now;
    }

    public String getTimeTillDailyUnlockText() {
        return getTimeTillDailyUnlockText(getTimeUntilNextDaily());
    }

    /**
     * "hh:mm:ss".
     */
    public String getTimeTillDailyUnlockText(long millis) {
        // Negative input shows as 00:00:00, and hours are not capped: 90061000 ms gives 25:01:01.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * "5h" or, under an hour, "12m".
     */
    public String getTimeTillDailyUnlockShortText() {
        long minutes = Math.max(0, getTimeUntilNextDaily()) / 60000;
        // Both units truncate: 59m59s shows "59m" and 2h59m shows "2h".
        return minutes >= 60 ? (minutes / 60) + "h" : minutes + "m";
    }

    public boolean isDailyImageDownloaded() {
        Logo logo = getLogo();
        if (logo == null) {
            return false;
        }
        String url = logo.getImageUrl();
        // A bundled asset counts first. The loader's disk cache is checked only if the loader has
        // been initialised.
        if (AssetLoader.getInstance().hasAsset(url)) {
            return true;
        }
        ImageLoader loader = ImageLoader.getInstance();
        return loader.isInited() && DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null;
    }

    /**
     * Today's daily is open and its reminder was not shown today.
     */
    public boolean isReminderAvaliable() {
        // isDailyAvailable has just refreshed currentDay, and the stored reminder time is turned
        // into a local day the same way.
        return isDailyAvailable() && dayOf(AppPrefs.getDailyReminderTime()) != currentDay;
    }

    public void setDailyPuzzleReminderClicked() {
        reminderClicked = true;
    }

    /**
     * Uses up today's daily, solved or not. The hints for a solved one are granted by its reward
     * dialog.
     */
    public void dailyComplete(Activity activity, boolean solved) {
        currentDay = today();
        // Both values go in one edit, so the count and the last day move together.
        Game.pref.edit()
                .putInt(PREF_NUMBER, getDailyNumber() + 1)
                .putLong(PREF_LAST_DAY, currentDay)
                .apply();
        // If today's daily was available before, update() sees the change and posts DAILY_UPDATED.
        update();
    }

    /**
     * Letters the assist gives away: a third of the answer, at least one.
     */
    public static int calcLogoFreeLetters(Logo logo) {
        // Uses integer division: 10 letters give 3, and 2 letters give 1 through the minimum.
        return Math.max(1, logo.getLetterCount() / 3);
    }

    public static String getLogoFreeLettersUnderscored(Logo logo) {
        return logo.getMaskedName(calcLogoFreeLetters(logo));
    }
}
