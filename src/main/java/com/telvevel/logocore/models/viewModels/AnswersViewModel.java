/*
 * Decides whether an answer matches a logo's name and records it in the game data of the active
 * mode. Keyboard solves are stored in KBGameData and tallied into two in-memory maps, by pack id
 * and by type id. count() rebuilds these maps from scratch, and processAnswer keeps them current
 * one solve at a time. Multiple-choice counts are read from each pack's current attempt in
 * MCGameData on every call. The mode is asked of ConfigManager on each call, so a mode switch
 * changes which source the getters use.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.SPStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;

/**
 * Checks answers and keeps the count of answers per pack and per type. Keyboard mode counts the
 * solved logos; multiple choice counts the right answers of each pack's current attempt.
 */
public class AnswersViewModel {

    /**
     * Keyboard solves per pack id, guarded by this object's lock together with typeCounts.
     */
    private final HashMap<Integer, Integer> packCounts = new HashMap<>();
    private final HashMap<Integer, Integer> typeCounts = new HashMap<>();

    public void init() {
        count();
    }

    public void reload() {
        count();
        EventBus.post(AppEvent.ANSWERS_UPDATED);
    }

    /**
     * Clears both maps first, so a reload never adds to old totals. For example, three stored
     * answers in pack 7 of type 2 give packCounts {7=3} and typeCounts {2=3}.
     */
    private synchronized void count() {
        packCounts.clear();
        typeCounts.clear();
        for (KBGameData.Answer answer : GameData.getInstance().getKBGameData().getAnswers()) {
            packCounts.merge(answer.getPid(), 1, Integer::sum);
            typeCounts.merge(answer.getTid(), 1, Integer::sum);
        }
    }

    public synchronized int getPackAnswersCount(int pid) {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            MCPackData data = MCGameData.getInstance().getPackData(pid);
            // A pack never played in multiple choice has no data and counts 0.
            return data == null ? 0 : data.getCurrentAttempt().getCorrectCount();
        }
        Integer count = packCounts.get(pid);
        return count == null ? 0 : count;
    }

    public synchronized int getTypeAnswersCount(int tid) {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            int count = 0;
            // Multiple-choice counts are not kept per type, so the type total is the sum of its
            // packs' current attempts.
            for (Pack pack : Game.packs.getPacksListByType(tid)) {
                count += getPackAnswersCount(pack.getPid());
            }
            return count;
        }
        Integer count = typeCounts.get(tid);
        return count == null ? 0 : count;
    }

    /**
     * Compares without case, accents, spaces or punctuation.
     */
    public boolean checkAnswerWithoutProcess(Logo logo, LogoHints hints, String answer) {
        return answer != null && normalize(answer).equals(normalize(logo.getName()));
    }

    private static String normalize(String text) {
        // NFD splits an accented letter into its base letter and combining marks, and \p{M} drops
        // the marks. For example, "Café-Noir!" becomes "cafenoir" once the next line strips
        // everything that is not a letter or digit.
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        return plain.replaceAll("[^\\p{L}\\p{N}]", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Checks and records an answer. Keyboard mode records a right answer as the logo's solve;
     * multiple choice records every answer in the attempt and keeps the right-answer streak. A
     * right answer updates the user's solve stats.
     */
    public boolean processAnswer(Logo logo, Pack pack, LogoHints hints, String answer, CurrentAttempt attempt) {
        boolean correct = checkAnswerWithoutProcess(logo, hints, answer);
        User user = User.getInstance();
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            // Without an attempt, the answer still moves the streak and the stats but is stored
            // nowhere.
            if (attempt != null) {
                attempt.addAnswer(logo.getLid(), correct);
            }
            SPStats stats = user.getSpStats();
            if (correct) {
                stats.incrementMcCorrectStreak();
                user.updateLogoSolveStats(logo);
            } else {
                stats.resetMcCorrectStreak();
                // This branch calls no solve-stats update, so the reset streak is saved here
                // explicitly.
                user.saveUserInPref();
            }
            MCGameData.getInstance().saveGameDataInPref(true);
        } else {
            KBGameData data = GameData.getInstance().getKBGameData();
            // A wrong answer, or a repeat of a solved logo, records nothing and posts no event.
            // This keeps counts and stats from doubling.
            if (!correct || data.isSolved(logo.getLid())) {
                return correct;
            }
            // Without a pack, the solve is counted under type 0.
            int tid = pack != null ? pack.getTid() : 0;
            data.addAnswer(logo, tid);
            // Only the map updates hold the lock, so they cannot interleave with count() or the
            // getters.
            synchronized (this) {
                packCounts.merge(logo.getPid(), 1, Integer::sum);
                typeCounts.merge(tid, 1, Integer::sum);
            }
            GameData.getInstance().save();
            user.updateLogoSolveStats(logo);
        }
        // Posted for every multiple-choice answer, right or wrong, but in keyboard mode only for a
        // new solve.
        EventBus.post(AppEvent.ANSWERS_UPDATED);
        return correct;
    }

    /**
     * Ends the pack's multiple-choice attempt: stores its result in percent and the time, and adds
     * to the user's solved logos the right answers beyond the pack's best attempt so far.
     */
    public void processPackComplete(Pack pack) {
        MCPackData data = MCGameData.getInstance().getPackData(pack.getPid());
        if (data == null) {
            return;
        }
        int correct = data.getCurrentAttempt().getCorrectCount();
        // Truncated to a whole percent: 7 right of 9 logos gives 700 / 9 = 77. A pack with no
        // logos gives 0 instead of dividing by zero.
        int result = pack.getLogosCount() > 0 ? correct * 100 / pack.getLogosCount() : 0;
        // Read before complete() is handed this attempt. With a best of 5, 8 right awards 3; 4
        // right awards 0, never a negative number.
        int award = Math.max(0, correct - data.getBestCorrect());
        // The time is stored in whole seconds since the epoch.
        data.complete(result, correct, System.currentTimeMillis() / 1000);
        MCGameData.getInstance().saveGameDataInPref(true);
        User.getInstance().updatePackCompleteStatsMC(award);
        EventBus.post(AppEvent.ANSWERS_UPDATED);
    }
}
