/*
 * An immutable pair built by the sign-in code. Both fields are final and set once in the
 * constructor, so neither reference can be swapped after the object is handed to a caller.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.user.User;

/**
 * The outcome of a sign-in for the caller: the signed-in user and whether it differs from the one
 * before.
 */
public class AuthResult {

    private final User user;
    private final boolean userChanged;

    public AuthResult(User user, boolean userChanged) {
        this.user = user;
        this.userChanged = userChanged;
    }

    public User getUser() {
        return user;
    }

    public boolean isUserChanged() {
        return userChanged;
    }
}
