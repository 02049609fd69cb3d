/*
 * A shop item whose action is free only once the claim period has passed since the stored claim
 * time. Both the action text and the enabled state follow from getDelay.
 */
package game;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telvevel.logocore.models.user.User;

import java.util.Locale;

import shop.GameActivityHost;
import shop.ShopItem;

/**
 * The periodic free-hints item: its hints can be claimed once every PERIOD_MILLIS. The time of
 * the last claim is kept in the given preferences.
 */
public class HintConfig extends ShopItem {

    /**
     * Four hours, 14,400,000 ms.
     */
    public static final long PERIOD_MILLIS = 4 * 60 * 60 * 1000L;
    private static final String PREF_CLAIMED_AT = "periodic_hints_claimed_at";

    private final SharedPreferences prefs;

    public HintConfig(GameActivityHost host, int id, int amount, SharedPreferences prefs) {
        super(host, id, amount);
        this.prefs = prefs;
    }

    /**
     * Milliseconds until the hints can be claimed again; 0 or less means now.
     */
    public long getDelay() {
        // With no stored claim, the default 0 puts the result far below zero, so a first claim is
        // always open.
        return prefs.getLong(PREF_CLAIMED_AT, 0) + PERIOD_MILLIS - System.currentTimeMillis();
    }

    @Override
    public boolean isActionEnabled() {
        return getDelay() <= 0;
    }

    @Override
    public boolean isFree() {
        return isActionEnabled();
    }

    /**
     * "+amount" while claimable, else the time left as h:mm:ss.
     */
    @Override
    public String getActionText() {
        long delay = getDelay();
        if (delay <= 0) {
            return "+" + getAmount();
        }
        // Rounds up to whole seconds so a positive delay never shows 0:00:00. For example,
        // 3,723,500 ms gives 3724 s, shown as 1:02:04.
        long seconds = (delay + 999) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    @Override
    public void perform(Activity activity) {
        if (getDelay() > 0) {
            return;
        }
        // apply writes to disk later but updates the in-memory preferences at once, so a getDelay
        // right after this sees the full period again.
        prefs.edit().putLong(PREF_CLAIMED_AT, System.currentTimeMillis()).apply();
        GameActivityHost.periodicHintShown = false;
        User.getInstance().awardHints(getAmount());
        host.notifyClaim(this);
        host.notifyChange(this);
    }
}
