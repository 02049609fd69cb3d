/*
 * Pairs a player id with a status string; both are returned as stored, so status must be compared
 * with the exact spelled values.
 */
package com.telvevel.logocore.models.socket;

/**
 * A player's status changed ("opponentStatusUpdated"): "Online", "Offline" or "Busy".
 */
public class StatusObject {

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
