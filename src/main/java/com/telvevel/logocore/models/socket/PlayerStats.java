/*
 * Pairs a player id with an integer score; it is Serializable, so it can be passed through Java
 * object serialization.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

/**
 * One player's score in a match.
 */
public class PlayerStats implements Serializable {

    private String id;
    private int score;

    public String getId() {
        return id;
    }

    public int getScore() {
        return score;
    }
}
