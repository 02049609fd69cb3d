/*
 * The time is a double, so fractions of a second are kept; being Serializable, the object can be
 * passed on through Java serialization.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

/**
 * A round starts ("startGame", "nextRound"): its index (from 0) and the seconds already gone.
 */
public class RoundObject implements Serializable {

    private int round;
    private double time;

    public int getRound() {
        return round;
    }

    public double getTime() {
        return time;
    }
}
