package com.telvevel.logocore.models.multiplayer;

/**
 * A friend to challenge.
 */
public class MPFriend extends MPPlayer {
}
