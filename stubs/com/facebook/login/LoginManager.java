package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Facebook Login's LoginManager (sign-in is not rebuilt). Logging in always succeeds, with
 * no network: the user id is made once on this machine and kept, each login makes a new token for it
 * with the granted permissions, and the result goes to the registered callback on the main thread
 * (the real login returns after the caller has registered its callback too). Log-out clears the token.
 */
public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here, unlike the SDK, which registers the callback with
        // it.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        new Handler(Looper.getMainLooper()).post(() -> completeLogin(permissions));
    }

    public void logOut() {
        // Only the token is cleared here; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void completeLogin(Collection<String> permissions) {
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null) {
            granted.addAll(old.getPermissions());
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), localUserId(), granted,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    private static String localUserId() {
        SharedPreferences prefs = FacebookSdk.getApplicationContext()
                .getSharedPreferences("com.facebook.login.LocalIdentity", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }
}
