/*
 * Stores keyboard-mode progress as a list of solved-logo answers plus two maps keyed by logo id,
 * one for hint counts and one for clue bit masks. A lookup map by logo id is left out of JSON and
 * rebuilt lazily from the list; addAnswer and merge keep it in step with the list. Every change
 * stamps updatedAt, and the static getters read through the GameData singleton rather than through
 * this instance.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyboard-mode progress: the solved logos, and per logo the hints used and the clues used (bit 1
 * clue 1, bit 2 clue 2).
 */
public class KBGameData {

    /**
     * One solved logo.
     */
    public static class Answer {
        private int lid;
        private int pid;
        private int tid;
        /**
         * Seconds since the epoch, taken as System.currentTimeMillis() / 1000 in addAnswer.
         */
        private long time;

        public Answer(int lid, int pid, int tid, long time) {
            this.lid = lid;
            this.pid = pid;
            this.tid = tid;
            this.time = time;
        }

        public int getLid() {
            return lid;
        }

        public int getPid() {
            return pid;
        }

        public int getTid() {
            return tid;
        }
    }

    private ArrayList<Answer> answers = new ArrayList<>();
    private HashMap<Integer, Integer> hints = new HashMap<>();
    private HashMap<Integer, Integer> clues = new HashMap<>();
    /**
     * Milliseconds since the epoch of the last change; merge keeps the later of the local and
     * server values.
     */
    private long updatedAt;

    /**
     * Not serialized, so after the object is read from JSON this map is null until index() builds
     * it from answers.
     */
    @JsonSerializer.JsonIgnore
    private HashMap<Integer, Answer> answersByLid;

    private synchronized HashMap<Integer, Answer> index() {
        // Built on first use, so a freshly read object pays one pass over the answers; later
        // lookups are constant-time.
        if (answersByLid == null) {
            answersByLid = new HashMap<>();
            for (Answer answer : answers) {
                answersByLid.put(answer.lid, answer);
            }
        }
        return answersByLid;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public boolean isSolved(int lid) {
        return index().containsKey(lid);
    }

    public synchronized void addAnswer(Logo logo, int tid) {
        // A logo that is already solved keeps its first answer, and updatedAt is not touched.
        if (isSolved(logo.getLid())) {
            return;
        }
        Answer answer = new Answer(logo.getLid(), logo.getPid(), tid, System.currentTimeMillis() / 1000);
        answers.add(answer);
        // The index must get the same entry as the list, or isSolved would miss this logo.
        index().put(answer.lid, answer);
        updatedAt = System.currentTimeMillis();
    }

    public void setLogoHints(int lid, int count) {
        hints.put(lid, count);
        updatedAt = System.currentTimeMillis();
    }

    public void setLogoClues(int lid, int mask) {
        clues.put(lid, mask);
        updatedAt = System.currentTimeMillis();
    }

    public static int getLogoHints(Logo logo) {
        Integer count = GameData.getInstance().getKBGameData().hints.get(logo.getLid());
        return count == null ? 0 : count;
    }

    public static int getLogoClues(Logo logo) {
        Integer mask = GameData.getInstance().getKBGameData().clues.get(logo.getLid());
        return mask == null ? 0 : mask;
    }

    /**
     * Hints and clues used over all logos of the given packs.
     */
    public static int calcPackTypeHintsUsedCount(List<Pack> packs) {
        int used = 0;
        for (Pack pack : packs) {
            for (Logo logo : Game.logos.getPackLogosArray(pack.getPid())) {
                // Each set clue bit counts as one use: 2 hints plus mask 3 (both clues) adds 4.
                used += getLogoHints(logo) + Integer.bitCount(getLogoClues(logo));
            }
        }
        return used;
    }

    /**
     * Takes in what the server holds: its solved logos join the local ones, and per logo the
     * higher hint count and all used clues are kept, so nothing used is given back.
     */
    public synchronized void merge(KBGameData other) {
        if (other == null) {
            return;
        }
        for (Answer answer : other.answers) {
            if (!isSolved(answer.lid)) {
                // Server answers for logos not known locally are appended and indexed; an existing
                // local answer always wins.
                answers.add(answer);
                index().put(answer.lid, answer);
            }
        }
        for (Map.Entry<Integer, Integer> entry : other.hints.entrySet()) {
            Integer local = hints.get(entry.getKey());
            // Max, not sum: local 2 and server 3 give 3, so the same hints are not counted twice.
            hints.put(entry.getKey(), Math.max(local == null ? 0 : local, entry.getValue()));
        }
        for (Map.Entry<Integer, Integer> entry : other.clues.entrySet()) {
            Integer local = clues.get(entry.getKey());
            // OR keeps every clue used on either side: local mask 1 and server mask 2 give 3.
            clues.put(entry.getKey(), (local == null ? 0 : local) | entry.getValue());
        }
        updatedAt = Math.max(updatedAt, other.updatedAt);
    }
}
