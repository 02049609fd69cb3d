/*
 * Filled only by deserialization and has no setters, so a default instance reports zero for every
 * group; MatchesResponse returns such an instance when the counts are missing.
 */
package com.telvevel.logocore.models.multiplayer;

/**
 * The server's number of matches in each list group.
 */
public class GroupCounts {

    private int finished;
    private int progress;
    private int requests;

    public int getFinished() {
        return finished;
    }

    public int getProgress() {
        return progress;
    }

    public int getRequests() {
        return requests;
    }
}
