/*
 * Holds three plain values from an opponent's answer event; the correctness flag is read through
 * correctResult rather than a get or is accessor.
 */
package com.telvevel.logocore.models.socket;

/**
 * The opponent answered ("opponentAnswered"): right or not, the option chosen and the opponent's
 * points so far.
 */
public class OppAnsObject {

    private boolean correct;
    private int answer;
    private int points;

    public boolean correctResult() {
        return correct;
    }

    public int getAnswer() {
        return answer;
    }

    public int getPoints() {
        return points;
    }
}
