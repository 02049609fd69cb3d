package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Facebook Login's AccessToken. A token is made on this machine by the LoginManager
 * stand-in (no network) and kept in the application's preferences until log-out clears it.
 */
public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /**
     * Takes four values, while the SDK's constructor also needs an application id, declined and
     * expired permissions, a token source and refresh dates.
     */
    public AccessToken(String accessToken, String userId, Collection<String> permissions, Date expirationTime) {
        this.token = accessToken;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expires = expirationTime;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken token = getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /**
     * Stores the token (null clears it) and tells every running AccessTokenTracker.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.remove("token").remove("user_id").remove("permissions").remove("expires");
            } else {
                editor.putString("token", accessToken.token).putString("user_id", accessToken.userId)
                        .putStringSet("permissions", accessToken.permissions)
                        .putLong("expires", accessToken.expires.getTime());
            }
            editor.apply();
        }
        AccessTokenTracker.notifyChanged(old, accessToken);
    }

    static synchronized void loadCurrentAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token != null) {
            currentAccessToken = new AccessToken(token, prefs.getString("user_id", null),
                    prefs.getStringSet("permissions", Collections.<String>emptySet()), new Date(prefs.getLong("expires", 0)));
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
