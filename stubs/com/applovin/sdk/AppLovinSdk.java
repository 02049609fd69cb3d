package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AppLovin's AppLovinSdk (the ad network is not rebuilt): initialising completes on the
 * main thread, with no network, and the ads it serves are the placeholders of the MAX stand-ins.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Always succeeds with no SDK key or network and hands over an empty configuration; the SDK's
     * configuration reports details such as the country code.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration() {
            });
        });
    }

    /**
     * The debugger of the real SDK lists the networks and their state; here there is one network,
     * the placeholders, and its state is written to the log.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "Mediation debugger: placeholder network, initialized=" + initialized);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
