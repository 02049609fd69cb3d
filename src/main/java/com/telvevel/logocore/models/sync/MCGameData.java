/*
 * Keeps a list of per-pack records, found by linear search on pid. Static helpers reach that list
 * through the GameData singleton and answer 0 or false for a pack never played. Changes stamp
 * updatedAt and are persisted by saving the whole GameData; checkPackConsistency repairs a record
 * after pack contents change, and merge takes in a server copy pack by pack.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Multiple-choice progress, one MCPackData per pack played.
 */
public class MCGameData {

    private ArrayList<MCPackData> packs = new ArrayList<>();
    private long updatedAt;

    public static MCGameData getInstance() {
        return GameData.getInstance().getMCGameData();
    }

    public MCPackData getPackData(int pid) {
        for (MCPackData data : packs) {
            if (data.getPid() == pid) {
                return data;
            }
        }
        // Null means the pack was never played; the helpers here treat that as no progress.
        return null;
    }

    public List<MCPackData> getPackDataList() {
        return packs;
    }

    /**
     * Saves the progress; changed marks it as newer than what the server has.
     */
    public void saveGameDataInPref(boolean changed) {
        if (changed) {
            updatedAt = System.currentTimeMillis();
        }
        // Saving writes the whole GameData, keyboard progress included.
        GameData.getInstance().save();
    }

    public static boolean isPackPerfectScore(int pid) {
        MCPackData data = getInstance().getPackData(pid);
        return data != null && data.isPerfect();
    }

    /**
     * The last finished attempt's result in percent, 0 before any.
     */
    public static int getPackResult(int pid) {
        MCPackData data = getInstance().getPackData(pid);
        return data == null ? 0 : data.getResult();
    }

    /**
     * Attempts after the first; 0 for the first attempt.
     */
    public static int getPackRetakes(int pid) {
        MCPackData data = getInstance().getPackData(pid);
        // Example: 3 attempts give 2 retakes, and a stored 0 is clamped to 0.
        return data == null ? 0 : Math.max(0, data.getAttempts() - 1);
    }

    /**
     * Seconds until the pack may be played again; 0 or less means now.
     */
    public static long calcRetakeAvailableIn(int pid) {
        MCPackData data = getInstance().getPackData(pid);
        if (data == null) {
            return 0;
        }
        long now = System.currentTimeMillis() / 1000;
        // completedAt and now are in seconds, so the interval is added as seconds: finished at
        // 1000 with interval 3600 and now at 2000, this returns 2600.
        return data.getCompletedAt() + ConfigManager.getInstance().getPackRetryInterval() - now;
    }

    public static long getCompletedAt(int pid) {
        MCPackData data = getInstance().getPackData(pid);
        return data == null ? 0 : data.getCompletedAt();
    }

    public static void setCompletedAt(int pid, long completedAt) {
        MCPackData data = getInstance().getPackData(pid);
        // An unknown pack is ignored: no record is created and nothing is saved.
        if (data != null) {
            data.setCompletedAt(completedAt);
            getInstance().saveGameDataInPref(true);
        }
    }

    /**
     * After a content change: drops answers of logos no longer in the pack and reopens a finished
     * attempt that no longer covers every logo.
     */
    public static void checkPackConsistency(Pack pack) {
        MCPackData data = getInstance().getPackData(pack.getPid());
        if (data == null) {
            return;
        }
        HashSet<Integer> lids = new HashSet<>();
        for (Logo logo : Game.logos.getPackLogosArray(pack.getPid())) {
            lids.add(logo.getLid());
        }
        CurrentAttempt attempt = data.getCurrentAttempt();
        // An iterator is used so that entries can be removed while the list is walked.
        Iterator<CurrentAttempt.AttemptAnswer> answers = attempt.getAnswers().iterator();
        boolean changed = false;
        while (answers.hasNext()) {
            if (!lids.contains(answers.next().getLid())) {
                answers.remove();
                changed = true;
            }
        }
        // Example: a complete attempt of 10 logos loses one answered logo and gains a new one,
        // leaving 9 answers for 10 logos, so the attempt reopens at index 9.
        if (attempt.isComplete() && attempt.getProgress() < lids.size()) {
            attempt.setComplete(false);
            changed = true;
        }
        if (changed) {
            // Only an actual change re-stamps updatedAt and saves.
            getInstance().saveGameDataInPref(true);
        }
    }

    /**
     * Takes in what the server holds: per pack the record that is further along (more attempts,
     * or as many with more answered) wins.
     */
    public void merge(MCGameData other) {
        if (other == null) {
            return;
        }
        for (MCPackData remote : other.packs) {
            MCPackData local = getPackData(remote.getPid());
            if (local == null) {
                // A pack that only the server has is taken as it is.
                packs.add(remote);
            } else if (remote.getAttempts() > local.getAttempts()
                    || (remote.getAttempts() == local.getAttempts()
                    && remote.getCurrentAttempt().getProgress() > local.getCurrentAttempt().getProgress())) {
                // Example: local has 2 attempts with 5 answered and the server has 2 with 7, so
                // the server record replaces the local one whole, result and completedAt included;
                // on a full tie the local record stays.
                packs.set(packs.indexOf(local), remote);
            }
        }
        // The later stamp is kept, and the merge itself does not re-stamp.
        updatedAt = Math.max(updatedAt, other.updatedAt);
    }
}
