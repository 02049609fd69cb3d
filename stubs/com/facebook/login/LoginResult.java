/*
 * Keeps only the access token; Facebook's LoginResult also carries the granted and denied
 * permissions.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook Login's LoginResult.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
