/*
 * Tracks one pass through a pack's logos. Answers form an ordered list with one entry per logo id,
 * so the list size doubles as the index to resume at. Hints sit in a separate map, and the
 * complete flag is set and cleared by callers outside the class; reset empties all three for a
 * retake.
 */
package com.telvevel.logocore.models.sync;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The running multiple-choice attempt of a pack: each logo answered so far with whether it was
 * right, the hints used per logo, and whether the attempt is finished.
 */
public class CurrentAttempt {

    /**
     * One answered logo of the attempt.
     */
    public static class AttemptAnswer {
        private int lid;
        private boolean correct;

        public AttemptAnswer(int lid, boolean correct) {
            this.lid = lid;
            this.correct = correct;
        }

        public int getLid() {
            return lid;
        }
    }

    private ArrayList<AttemptAnswer> answers = new ArrayList<>();
    private HashMap<Integer, Integer> hints = new HashMap<>();
    private boolean complete;

    /**
     * True once the logo has its one answer in this attempt, right or wrong.
     */
    public boolean isLogoSolved(int lid) {
        // Linear scan, which is cheap for pack-sized lists; a logo answered wrong also counts as
        // solved here.
        for (AttemptAnswer answer : answers) {
            if (answer.lid == lid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first answer of a logo counts.
     */
    public void addAnswer(int lid, boolean correct) {
        if (!isLogoSolved(lid)) {
            // A repeat answer is dropped, so a wrong first answer cannot be corrected within the
            // attempt, and progress never exceeds the number of distinct logos answered.
            answers.add(new AttemptAnswer(lid, correct));
        }
    }

    public ArrayList<AttemptAnswer> getAnswers() {
        return answers;
    }

    /**
     * Logos answered so far; the pack reopens at this index.
     */
    public int getProgress() {
        return answers.size();
    }

    public int getCorrectCount() {
        int correct = 0;
        for (AttemptAnswer answer : answers) {
            if (answer.correct) {
                correct++;
            }
        }
        return correct;
    }

    public int getLogoHints(int lid) {
        Integer count = hints.get(lid);
        // A logo with no entry reads as 0 hints.
        return count == null ? 0 : count;
    }

    public void setLogoHints(int lid, int count) {
        hints.put(lid, count);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Clears the attempt for a retake.
     */
    public void reset() {
        answers.clear();
        hints.clear();
        // Clearing complete together with the answers lets the pack be played again from index 0.
        complete = false;
    }
}
