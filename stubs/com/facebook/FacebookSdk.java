package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (sign-in and sharing are not rebuilt here): it keeps the
 * application context that the login stand-in stores its local session in, and loads that session.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            AccessToken.loadCurrentAccessToken(applicationContext);
        }
    }

    public static synchronized Context getApplicationContext() {
        // Null before sdkInitialize has run, where the SDK throws when it is not initialized.
        return applicationContext;
    }
}
