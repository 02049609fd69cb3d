/*
 * A new record comes from create, which sets attempts to 1 for the attempt being played, and
 * incrementAttempts raises the count for each further attempt. complete records a finished
 * attempt: bestCorrect and perfect carry the best over all attempts, while result and completedAt
 * describe only the latest one.
 */
package com.telvevel.logocore.models.sync;

/**
 * One pack's multiple-choice record: attempts made (the first included), the last result in
 * percent, the most right answers of an attempt, whether a perfect result was ever reached, when the last attempt finished (epoch
 * seconds) and the attempt in progress.
 */
public class MCPackData {

    private int pid;
    private int attempts;
    private int result;
    private int bestCorrect;
    private boolean perfect;
    private long completedAt;
    private CurrentAttempt currentAttempt = new CurrentAttempt();

    public static MCPackData create(int pid) {
        MCPackData data = new MCPackData();
        data.pid = pid;
        data.attempts = 1;
        return data;
    }

    public int getPid() {
        return pid;
    }

    public CurrentAttempt getCurrentAttempt() {
        return currentAttempt;
    }

    public int getAttempts() {
        return attempts;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public int getResult() {
        return result;
    }

    /**
     * The most right answers of any finished attempt.
     */
    public int getBestCorrect() {
        return bestCorrect;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public long getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(long completedAt) {
        this.completedAt = completedAt;
    }

    /**
     * Records a finished attempt.
     */
    public void complete(int result, int correct, long completedAt) {
        this.result = result;
        // Example: with a best of 7, an attempt with 5 right leaves 7.
        this.bestCorrect = Math.max(bestCorrect, correct);
        // Once true it stays true, even if a later attempt scores lower.
        this.perfect = perfect || result >= 100;
        this.completedAt = completedAt;
        // The attempt's answers are kept and only its flag is set, so Pack.isCompleted reports
        // true until a reset.
        currentAttempt.setComplete(true);
    }
}
