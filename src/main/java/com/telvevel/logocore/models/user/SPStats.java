/*
 * Holds the single-player counters: score and level with setters, keyboard solves added in
 * batches, and multiple-choice solves with a current and a longest right-answer streak. The two
 * streak values change only through incrementMcCorrectStreak and resetMcCorrectStreak, so the
 * longest value never falls below any streak that was reached.
 */
package com.telvevel.logocore.models.user;

/**
 * Single-player statistics of the user, saved and synced inside the user.
 */
public class SPStats {

    private int score;
    /**
     * Starts at 1, so a new user is never at level 0.
     */
    private int level = 1;
    private int logosSolved;
    private int mcLogosSolved;
    private int mcCorrectStreak;
    private int mcLongestCorrectStreak;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void incrementScore(int points) {
        score += points;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLogosSolved() {
        return logosSolved;
    }

    public void setLogosSolved(int logosSolved) {
        this.logosSolved = logosSolved;
    }

    public void incrementLogosSolved(int count) {
        logosSolved += count;
    }

    public int getMcLogosSolved() {
        return mcLogosSolved;
    }

    public void incrementMcLogosSolved() {
        mcLogosSolved++;
    }

    public int getMcCorrectStreak() {
        return mcCorrectStreak;
    }

    public int getMcLongestCorrectStreak() {
        return mcLongestCorrectStreak;
    }

    /**
     * A right multiple-choice answer extends the streak; the longest streak follows it.
     */
    public void incrementMcCorrectStreak() {
        mcCorrectStreak++;
        mcLongestCorrectStreak = Math.max(mcLongestCorrectStreak, mcCorrectStreak);
    }

    /**
     * Only the current streak drops to zero and the longest one stays, so a later run must pass it
     * to raise it again.
     */
    public void resetMcCorrectStreak() {
        mcCorrectStreak = 0;
    }
}
