/*
 * Filled by deserialization, or created with only an id for a match known so far by id alone. The
 * list getters return a new empty list when the field is missing, and changes to that list are
 * lost. When the field is present, the stored list itself is returned, so changes to it stick.
 */
package com.telvevel.logocore.models.multiplayer;

import com.telvevel.logocore.models.socket.PlayerStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A match from this player's side: its list group ("Finished", "Progress", "Requests"), the
 * opponents, the scores and the record against them.
 */
public class OpponentMatch implements Serializable {

    private String id;
    private String group;
    private String status;
    private String createdBy;
    private boolean surrendered;
    private ArrayList<MPPlayer> opponents;
    private ArrayList<PlayerStats> playerStats;
    private int myWins;
    private int myLosses;

    public OpponentMatch() {
    }

    /**
     * Every other field stays at its default: group, status and creator are null, there are no
     * opponents or stats, and wins, losses and surrendered are zero or false.
     */
    public OpponentMatch(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getGroup() {
        return group;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * This is the only setter, so the creator is the single field a caller can fill in after the
     * object exists.
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public boolean isSurrendered() {
        return surrendered;
    }

    public List<MPPlayer> getOpponents() {
        return opponents == null ? new ArrayList<>() : opponents;
    }

    public List<PlayerStats> getPlayerStats() {
        return playerStats == null ? new ArrayList<>() : playerStats;
    }

    public int getMyWins() {
        return myWins;
    }

    public int getMyLosses() {
        return myLosses;
    }
}
