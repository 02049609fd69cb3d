/*
 * Filled only by deserialization. correctResult returns the correct flag, and getCorrectAnswer is
 * an index into the round's options, the same kind of index an answer sends.
 */
package com.telvevel.logocore.models.socket;

/**
 * The server's verdict on the player's answer ("answerResult"): right or not, the player's points
 * so far and the index of the right option.
 */
public class AnsResultObject {

    private boolean correct;
    private int points;
    private int correctAnswer;

    public boolean correctResult() {
        return correct;
    }

    public int getPoints() {
        return points;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }
}
