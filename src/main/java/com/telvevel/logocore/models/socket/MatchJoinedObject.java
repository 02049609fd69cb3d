/*
 * Wraps a match-joined event: the match plus its full player list, with getOpponents filtering
 * that list by id so callers get everyone except the local player.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;

import java.util.ArrayList;

/**
 * The player is in a match ("matchJoined"); players holds everyone, the player included.
 */
public class MatchJoinedObject {

    private Match match;
    private ArrayList<MPPlayer> players;

    public Match getMatch() {
        return match;
    }

    public ArrayList<MPPlayer> getPlayers() {
        // A missing list reads as empty, so getOpponents and other loops need no null check; the
        // empty list is new on each call, and changes made to it are not kept.
        return players == null ? new ArrayList<>() : players;
    }

    /**
     * The players other than userId.
     */
    public ArrayList<MPPlayer> getOpponents(String userId) {
        ArrayList<MPPlayer> opponents = new ArrayList<>();
        for (MPPlayer player : getPlayers()) {
            // Every player whose id differs is kept, in list order; a userId that matches no one
            // returns all players.
            if (!player.getId().equals(userId)) {
                opponents.add(player);
            }
        }
        return opponents;
    }
}
