/*
 * Gathers device and app details (platform, model, SDK level, app version, locale, advertising id,
 * push token and a timestamp) into one shared instance that is serialized to JSON. getInstance
 * builds it once and refreshes the timestamp on every call. init fills the fields, reuses a saved
 * advertising id and starts an asynchronous push-token fetch that later updates the instance.
 * getInstanceWithAdvertisingId also runs the advertising-id lookup on an IO thread the first time,
 * saves the result to AppPrefs and hands the instance back on the main thread.
 */
package com.telvevel.logocore.models;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.helpers.network.MultiplayerApi;

import config.AppConfig;

import io.reactivex.Observable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.resources.AppContextHolder;

import util.AppPrefs;
import social.ChallengeController;
import util.Logger;
import util.BaseObserver;

public class DeviceInfo {

    private static final String TAG = "DeviceInfoClass";

    public interface GetIdCallback {
        void onComplete(String id);
    }

    public interface GetDeviceTokenListener {
        void onTokenReceived(String fcmToken);
    }

    private static DeviceInfo instance;

    public interface GetDeviceInfoCallback {
        void onComplete(DeviceInfo deviceInfo);
    }

    /**
     * Unix time in whole seconds. It is rewritten by getInstance and after each advertising-id
     * lookup, so serialized JSON carries the time of the last access.
     */
    private int time;
    private String appVersion;
    private String platform;
    private String osVersion;
    private String deviceName;
    private String language;
    private String locale;
    private String advertisingId;     // for android


    /**
     * Starts as the token ChallengeController already holds and is replaced once the asynchronous
     * fetch in init succeeds, so early serialization may carry the older token.
     */
    private String fcmToken;

    /**
     * Looks up the advertising id on an IO thread and delivers it to the listener on the main
     * thread. Every lookup failure is caught and printed, so the emitter still emits whatever id
     * was obtained. An error that reaches the observer is reported to the listener as an empty
     * string.
     */
    public static synchronized void getAdvertisingId(final GetIdCallback listener) {
        Observable.<String>create(emitter -> {
            Logger.info(TAG, "Get Advertising ID task started");

            AdvertisingIdClient.Info idInfo = null;

            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String advertId = null;
            try {
                // idInfo is null when the lookup above failed. The exception from reading it is
                // caught, so the id stays null.
                advertId = idInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            emitter.onNext(advertId);
            emitter.onComplete();
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<String>() {
            @Override
            public void onComplete() {
                super.onComplete();
                Logger.info(TAG, "Get Advertising ID task completed");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (listener != null) {
                    listener.onComplete("");
                }
            }

            @Override
            public void onNext(String advertisingId) {
                Logger.info(TAG, "Get Advertising ID received: " + advertisingId);

                if (listener != null) {
                    listener.onComplete(advertisingId);
                }
            }
        });

    }

    /**
     * Divides epoch milliseconds by 1000 and truncates. For example, 12,345,678 ms gives 12,345
     * seconds.
     */
    private static int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Lazily creates and initializes the singleton under the class lock, then stamps the current
     * time on every call, including the first.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
            instance.init();
        }

        instance.time = getCurrentTime();
        return instance;
    }

    /**
     * Set once a lookup has finished, even when it found no id, so later calls skip the lookup.
     * The annotation keeps this field out of serialized JSON.
     */
    @JsonSerializer.Exclude
    private boolean getAdvertisingIdTaskCompleted;

    /**
     * Delivers the shared instance, fetching the advertising id first only if none is known and no
     * earlier lookup has finished. A found id is saved to AppPrefs for later launches; a missing
     * one is stored as an empty string. When a lookup runs, the callback fires later on the main
     * thread; otherwise it fires before this method returns.
     */
    public static synchronized void getInstanceWithAdvertisingId(final GetDeviceInfoCallback callback) {
        if (instance == null) {
            instance = getInstance();
        }

        if (TextUtils.isEmpty(instance.advertisingId) && !instance.getAdvertisingIdTaskCompleted) {
            getAdvertisingId((id) -> {
                if (!TextUtils.isEmpty(id)) {
                    AppPrefs.setAdvertisingId(id);
                    instance.advertisingId = id;
                } else {
                    instance.advertisingId = "";
                }

                // The time is refreshed here because the lookup may finish long after getInstance
                // stamped it.
                instance.time = getCurrentTime();
                instance.getAdvertisingIdTaskCompleted = true;

                if (callback != null) {
                    callback.onComplete(instance);
                }

            });
        } else {
            instance.time = getCurrentTime();
            if (callback != null) {
                callback.onComplete(instance);
            }
        }

    }

    /**
     * Asks Firebase for the instance id result and logs how long it took. The listener is called
     * only when the task succeeds with a non-empty token.
     */
    private static void getUpdatedFCMToken(final GetDeviceTokenListener tokenListener) {
        final long time = System.currentTimeMillis();

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        long current = System.currentTimeMillis();
                        Logger.info(MultiplayerApi.TAG, "Total time to get Firebase token: " + (current - time) + " ms");

                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult().getToken();

                        if (!TextUtils.isEmpty(token)) {
                            tokenListener.onTokenReceived(token);
                        }
                    }
                });

    }

    /**
     * Fills the device fields from Build, the default Locale and AppConfig. getInstance calls this
     * right after assigning the static instance, which the advertising-id lines at the end rely on
     * because they write through that static reference.
     */
    private void init() {
        Locale locale = Locale.getDefault();
        this.platform = "android";
        this.deviceName = Build.MODEL;
        this.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.appVersion = String.valueOf(AppConfig.getInstance().getVersionCode());
        this.locale = String.valueOf(locale);
        this.language = locale.getLanguage();
        this.fcmToken = ChallengeController.getToken();

        // The fresh token is pushed to ChallengeController as well as stored here, so both hold
        // the same value after the callback.
        getUpdatedFCMToken(new GetDeviceTokenListener() {
            @Override
            public void onTokenReceived(String fcmToken) {
                Logger.info(MultiplayerApi.TAG, "Updated FCM Token: " + fcmToken);
                ChallengeController.updateToken(fcmToken);
                DeviceInfo.this.fcmToken = fcmToken;
            }
        });

        String prefAdvertisingId = AppPrefs.getAdvertisingId();

        // A saved id lets getInstanceWithAdvertisingId skip the lookup on later launches.
        if (!TextUtils.isEmpty(prefAdvertisingId)) {
            instance.advertisingId = prefAdvertisingId;
        }
    }

    public JSONObject toJsonObject() {
        // Serializes the shared instance. If the serialized string can't be parsed, the
        // JSONException is printed and the result is null.
        String json = JsonSerializer.toJson(instance);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String toJsonString() {
        String json = JsonSerializer.toJson(instance);

        // A null from the serializer becomes an empty string, so callers always get a non-null
        // string.
        json = json != null ? json : "";

        return json;
    }
}
