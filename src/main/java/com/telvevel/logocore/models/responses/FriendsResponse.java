/*
 * Holds a deserialized friend list. A missing list comes back as a new empty list on each call, so
 * callers never receive null.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.types.Friend;

import java.util.ArrayList;

/**
 * The player's friends with their single-player stats.
 */
public class FriendsResponse {

    private ArrayList<Friend> friendsList;

    public ArrayList<Friend> getFriendsList() {
        return friendsList == null ? new ArrayList<>() : friendsList;
    }
}
