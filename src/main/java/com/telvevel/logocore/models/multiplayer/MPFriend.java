package com.telvevel.logocore.models.multiplayer;

/**
 * A friend to challenge: a player with the friend's Facebook id.
 */
public class MPFriend extends MPPlayer {

    private String facebookId;

    public String getFacebookId() {
        return facebookId;
    }
}
