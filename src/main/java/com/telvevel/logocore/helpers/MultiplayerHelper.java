/*
 * Decides whether multiplayer is open from two config values copied into fields. The constructor
 * copies them, and refreshConfig copies them again. The unlock check reads either a pack's
 * completion or the solved count.
 */
package com.telvevel.logocore.helpers;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;

/**
 * Tells whether multiplayer is unlocked. With the "pack" unlock strategy the setting multiplayer_unlock_at is a
 * pack id and multiplayer opens when that pack is completed; with any other strategy it is the number of logos
 * the player must have solved.
 */
public class MultiplayerHelper {

    private String unlockStrategy;
    private int unlockAt;

    /**
     * The activity that owns the helper.
     */
    public interface Provider {
        MultiplayerHelper getMultiplayerHelper();
    }

    public MultiplayerHelper() {
        refreshConfig();
    }

    /**
     * Reads the unlock rule again, after a config load.
     */
    public void refreshConfig() {
        unlockStrategy = ConfigManager.getInstance().getMpUnlockStrategy();
        unlockAt = ConfigManager.getInstance().getMpUnlockAt();
    }

    public boolean isMultiplayerUnlocked() {
        // Example: strategy "pack" with unlockAt 12 needs pack 12 to be completed. An unknown pack
        // id keeps multiplayer locked.
        if (unlockStrategy.equals("pack")) {
            Pack pack = Game.packs.getPack(unlockAt);
            return pack != null && pack.isCompleted();
        }
        // With any other strategy, 50 means unlocked from 50 solved logos on, since the comparison
        // includes equality.
        return User.getInstance().getSpStats().getLogosSolved() >= unlockAt;
    }
}
