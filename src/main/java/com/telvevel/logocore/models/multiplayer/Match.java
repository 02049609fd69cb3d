/*
 * A serializable match description filled from socket payloads and read only through getters.
 * getStatus turns a missing status into an empty string, so callers can compare it without a null
 * check.
 */
package com.telvevel.logocore.models.multiplayer;

import java.io.Serializable;

/**
 * A match as the socket events describe it. createdBy is null for a random match.
 */
public class Match implements Serializable {

    private String id;
    private int size;
    private String status;
    private String createdBy;
    private boolean playable;

    public String getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    /**
     * "Expired", "Rejected" or another status; never null.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public boolean isPlayable() {
        return playable;
    }
}
