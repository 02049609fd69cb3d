/*
 * Holds a deserialized friend list. A missing list reads as a new empty list on every call, so
 * callers can iterate it without a null check.
 */
package com.telvevel.logocore.models.multiplayer.responses;

import com.telvevel.logocore.models.multiplayer.MPFriend;

import java.util.ArrayList;

/**
 * The friends the player can challenge.
 */
public class MPFriendsResponse {

    private ArrayList<MPFriend> friends;

    public ArrayList<MPFriend> getFriends() {
        return friends == null ? new ArrayList<>() : friends;
    }
}
