/*
 * Counts the unlocked packs in Game.packs and posts PACKS_UPDATED on the EventBus only when that
 * count has changed since the last check. The count is kept in the most recently built instance,
 * and the static beginSync/endSync pair reaches it through current. syncDepth counts nested syncs,
 * so every beginSync needs a matching endSync. While the depth is above zero, onUserUpdated only
 * sets updatePending. The endSync that brings the depth back to zero runs one onUserUpdated on
 * current, however many calls were held back. onUserReloaded first runs the multiple-choice check
 * on every pack, then does the same count comparison.
 */
package com.telvevel.logocore.helpers;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

/**
 * Keeps the pack lists in step with the user's data: when the user's progress unlocks packs the
 * lists are told to redraw (PACKS_UPDATED), and after a user reload the multiple-choice pack data
 * is checked against the packs. While a user reload runs (beginSync..endSync) the check waits and
 * runs once at its end.
 */
public class PacksHelper {

    /**
     * Told when a sync of the user's data with the server has ended.
     */
    public interface SyncListener {
        void onUserSyncCompleted();
    }

    /**
     * Static, so nesting is counted across all callers no matter which instance is current.
     */
    private static int syncDepth;
    private static boolean updatePending;
    private static PacksHelper current;

    /**
     * The baseline that onUserUpdated compares against. Example: 3 packs are unlocked at
     * construction and the user unlocks one more; the next check finds 4, stores 4 and posts once,
     * and a second check finds 4 again and posts nothing.
     */
    private int unlockedPacks;

    public PacksHelper(SyncListener listener) {
        current = this;
        unlockedPacks = countUnlockedPacks();
    }

    public static void beginSync() {
        syncDepth++;
    }

    public static void endSync() {
        // Stops an extra endSync from pushing the depth below zero, so a later beginSync still
        // defers updates.
        if (syncDepth > 0) {
            syncDepth--;
        }
        // After release, current is null and updatePending stays set, so the held-back update is
        // not run.
        if (syncDepth == 0 && updatePending && current != null) {
            updatePending = false;
            current.onUserUpdated();
        }
    }

    private static int countUnlockedPacks() {
        int count = 0;
        for (Pack pack : Game.packs.getPacksList()) {
            if (!pack.isLocked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The packs were re-read; their lock state is taken as the new base.
     */
    public void refreshPacks() {
        unlockedPacks = countUnlockedPacks();
    }

    /**
     * The user changed: when that unlocked or locked packs, the pack lists redraw.
     */
    public void onUserUpdated() {
        // A reload in progress may still change lock states, so the comparison waits for the last
        // endSync.
        if (syncDepth > 0) {
            updatePending = true;
            return;
        }
        int unlocked = countUnlockedPacks();
        if (unlocked != unlockedPacks) {
            unlockedPacks = unlocked;
            EventBus.post(AppEvent.PACKS_UPDATED);
        }
    }

    /**
     * The user's data was reloaded (a sync or another account).
     */
    public void onUserReloaded() {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            for (Pack pack : Game.packs.getPacksList()) {
                MCGameData.checkPackConsistency(pack);
            }
        }
        // Runs after the consistency check, so the count reflects packs that the check may have
        // changed.
        onUserUpdated();
    }

    public void release() {
        // Only the registered instance clears itself, so releasing an older helper after a newer
        // one was built keeps the newer one reachable from endSync.
        if (current == this) {
            current = null;
        }
    }
}
