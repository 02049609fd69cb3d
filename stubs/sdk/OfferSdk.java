package sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the offer-wall SDK (a rewarded-offer ad service, not rebuilt): starting it only
 * records the app id and token in the log. It touches no views, as it is started off the main thread.
 */
public class OfferSdk {
    private final String appId;
    private String securityToken;

    private OfferSdk(String appId) {
        this.appId = appId;
    }

    public static OfferSdk init(String appId, Activity activity) {
        return new OfferSdk(appId);
    }

    public OfferSdk setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public void start() {
        Log.i("OfferSdk", "Started for app " + appId + (securityToken == null || securityToken.isEmpty() ? " without" : " with") + " a security token");
    }
}
