/*
 * Exposes a single multiplayer total, the point count, through a getter with no setter.
 */
package com.telvevel.logocore.models.user;

/**
 * The user's multiplayer totals, as the server sends them inside the user.
 */
public class MPStats {

    private int totalPoints;

    public int getTotalPoints() {
        return totalPoints;
    }
}
