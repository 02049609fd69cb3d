/*
 * Filled from the server response. toString prints the user's id, or null when there is no user,
 * and only whether a token came, e.g. "AuthResponse{user=42, authToken present=true}".
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.user.User;

/**
 * The server's answer to authorize and deauthorize: the session token and the server's user.
 */
public class AuthResponse {

    private String authToken;
    private User user;

    public String getAuthToken() {
        return authToken;
    }

    public User getUser() {
        return user;
    }

    /**
     * Names the user but never prints the token.
     */
    @Override
    public String toString() {
        return "AuthResponse{user=" + (user == null ? null : user.getId()) + ", authToken present=" + (authToken != null) + "}";
    }
}
