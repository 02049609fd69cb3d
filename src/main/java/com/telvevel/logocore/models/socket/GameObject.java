/*
 * Built through setters as the waiting screen gathers the match. Players and logos start as empty
 * lists. The setters store the given lists themselves, not copies, so later changes to those lists
 * show through here.
 */
package com.telvevel.logocore.models.socket;

import app.dialogs2.MatchWaitFragment;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A match about to be played, put together on the waiting screen: its kind, players and
 * questions.
 */
public class GameObject implements Serializable {

    private MatchWaitFragment.MatchType matchType;
    private ArrayList<MPPlayer> players = new ArrayList<>();
    private ArrayList<LogoObject> logos = new ArrayList<>();

    public MatchWaitFragment.MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(MatchWaitFragment.MatchType matchType) {
        this.matchType = matchType;
    }

    public void setPlayers(ArrayList<MPPlayer> players) {
        this.players = players;
    }

    public ArrayList<LogoObject> getLogos() {
        return logos;
    }

    public void setLogos(ArrayList<LogoObject> logos) {
        this.logos = logos;
    }

    /**
     * The players other than userId.
     */
    public ArrayList<MPPlayer> getOpponents(String userId) {
        // Keeps every player whose id differs from userId, in stored order. Every player needs an
        // id, since equals is called on it. A null userId matches nobody, so every player is
        // returned.
        ArrayList<MPPlayer> opponents = new ArrayList<>();
        for (MPPlayer player : players) {
            if (!player.getId().equals(userId)) {
                opponents.add(player);
            }
        }
        return opponents;
    }
}
