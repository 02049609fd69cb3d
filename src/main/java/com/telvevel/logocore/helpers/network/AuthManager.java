/*
 * Signs the user in, or out to a guest account, with the game server, refreshes social friends
 * data, and reports results through the nested Callback. Each public entry point first waits for
 * DeviceInfo with the advertising id. It then builds a JSON body, calls the NetworkService created
 * from ApiClient, runs the Rx chain on the io scheduler and observes it on the main thread. After
 * a successful authorization, applyAuthResponse swaps the local User and stores the new auth token
 * and via. createAuthObserver then drives the loading UI, an optional socket reconnect and the
 * caller's callback. The singleton's inProgress flag lets only one doAuthorize request run at a
 * time, and failures go to ErrorHandler.
 */
package com.telvevel.logocore.helpers.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.resources.ResourceIdsPrimary;
import app.socket.SocketManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.responses.AuthResult;
import com.telvevel.logocore.models.responses.FriendsResponse;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.views.MainActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import retrofit2.Call;
import retrofit2.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import api.ApiClient;

import loading.LoadingHost;
import loading.LoadingUtils;

import analytics.AnalyticsSession;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import util.ApiConstants;
import util.AppPrefs;
import util.BaseObserver;
import util.Logger;
import util.ViewUtils;

/**
 * Authorizes the user with the server and syncs friends data.
 *
 * HTTP errors from the auth/friends flows are routed through {@link ErrorHandler}.
 */
public class AuthManager
{
    /**
     * Shared log tag; ErrorHandler also logs under it.
     */
    public static final String TAG = "c";

    /**
     * Set by doAuthorize before a request is sent and read by ErrorHandler through isInProgress,
     * so a reauth is not started while an authorization runs.
     */
    private boolean inProgress = false;
    /**
     * Created lazily by getInstance; the inProgress guard covers only calls made on this one
     * instance.
     */
    private static AuthManager instance;

    /** Caller-facing callback for auth+friends operations. */
    public interface Callback<T>
    {
        /**
         * sendFriendsUpdate passes null here because its request yields no data.
         */
        void onSuccess(T data);
        /**
         * Receives a user-facing message chosen by ErrorHandler, not the raw exception.
         */
        void onError(String message);
    }

    // --- Static methods ---

    public static AuthManager getInstance()
    {
        if (instance == null)
        {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Sends the access token to the friends-update endpoint once device info is ready; callback
     * may be null.
     */
    public static void updateFacebookFriends(Context context, String accessToken, final Callback<Void> callback)
    {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo ->
                sendFriendsUpdate(accessToken, callback, context, deviceInfo));
    }

    /**
     * Loads friends stats once device info is ready; the callback is required because
     * fetchFriendsStats calls it without a null check.
     */
    public static void fetchFriends(Context context, Callback<ArrayList<Friend>> callback)
    {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> fetchFriendsStats(callback, context, deviceInfo));
    }

    private static void sendFriendsUpdate(String accessToken, final Callback<Void> callback, Context context, DeviceInfo deviceInfo)
    {
        // An empty token makes updateFriendsRequest return an error Observable, so that case
        // reaches onError below and the callback gets ErrorHandler's generic unknown-error
        // message.
        updateFriendsRequest(accessToken, deviceInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>()
                {
                    @Override
                    public void onComplete()
                    {
                        super.onComplete();
                        if (callback != null)
                        {
                            callback.onSuccess(null);
                        }
                        // Posted even when no callback was given, so other listeners still learn
                        // of the refresh.
                        EventBus.post(AppEvent.FACEBOOK_FRIENDS_DATA_UPDATED);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        // handleError picks the message and calls callback.onError; the exception
                        // is then also recorded in Crashlytics.
                        ErrorHandler.handleError(context, e, callback);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
    }

    private static void fetchFriendsStats(final Callback callback, final Context context, DeviceInfo deviceInfo)
    {
        String authToken = AppPrefs.getAuthToken();
        NetworkService service = ApiClient.getInstance().create(NetworkService.class);
        // Uses Retrofit's enqueue rather than Rx; the device info goes as a JSON string and the
        // stored auth token as a separate argument.
        service.getFriendsSPStats(ApiConstants.FRIENDS_SP_STATS, deviceInfo.toJsonString(), authToken)
                .enqueue(new retrofit2.Callback<FriendsResponse>()
                {
                    @Override
                    public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response)
                    {
                        if (response.isSuccessful())
                        {
                            FriendsResponse body = response.body();
                            ArrayList<Friend> friendsList = body.getFriendsList();
                            // The list is persisted before the callback runs, so a callback that
                            // reads AppPrefs sees the new list.
                            AppPrefs.saveFriendsList(friendsList);
                            callback.onSuccess(friendsList);
                        }
                        else
                        {
                            // ErrorHandler parses the error body and may start a reauth instead of
                            // calling back.
                            ErrorHandler.handleHttpError(context, response, callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendsResponse> call, Throwable t)
                    {
                        // Transport failures map to a generic or no-connection message.
                        ErrorHandler.handleError(context, t, callback);
                    }
                });
    }

    /**
     * Returns Retrofit's cold Observable; nothing is sent until the chain in doAuthorize
     * subscribes.
     */
    private static Observable<AuthResponse> authorizeRequest(String via, String token, String prevAuthToken, DeviceInfo deviceInfo)
    {
        Map<String, Object> map = new ArrayMap<>();
        map.put("via", via);
        map.put("token", token);
        map.put("prevAuthToken", prevAuthToken);
        map.put("device", deviceInfo.toJsonObject());

        User user = User.getInstance();
        // The full local user JSON is added only while its id is the literal "default"; any other
        // id sends only tokens and device info.
        if (user.getId().equals("default"))
        {
            map.put("user", user.toJsonObject());
        }

        Logger.debug(TAG, "Authorize user request!");
        Logger.debug(TAG, "Via: " + via);
        // Only whether each token is present is logged, never its value.
        Logger.debug(TAG, "Token present: " + !TextUtils.isEmpty(token));
        Logger.debug(TAG, "PrevAuth present: " + !TextUtils.isEmpty(prevAuthToken));
        Logger.debug(TAG, "Device: " + deviceInfo.toJsonString());

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // RequestBody.create(MediaType, String) encodes the JSON with the charset named in the
        // media type.
        RequestBody body = RequestBody.create(mediaType, new JSONObject(map).toString());

        NetworkService service = ApiClient.getInstance().create(NetworkService.class);

        return service.authorizeUser(ApiConstants.AUTHORIZE_USER, body);
    }

    /**
     * Sends the current auth token with the device info; deauthorizeAsGuest treats the reply like
     * an authorize response.
     */
    private static Observable<AuthResponse> deauthorizeRequest(String token, DeviceInfo deviceInfo)
    {
        Map<String, Object> map = new ArrayMap<>();
        map.put("authToken", token);
        map.put("device", deviceInfo.toJsonObject());

        Logger.debug(TAG, "Deauthorize user request!");
        Logger.debug(TAG, "Token present: " + !TextUtils.isEmpty(token));
        Logger.debug(TAG, "Device: " + deviceInfo.toJsonString());

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, new JSONObject(map).toString());

        NetworkService service = ApiClient.getInstance().create(NetworkService.class);

        return service.deauthorizeUser(ApiConstants.DEAUTHORIZE_USER, body);
    }

    private static Observable<Object> updateFriendsRequest(String accessToken, DeviceInfo deviceInfo)
    {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(accessToken))
        {
            Logger.error(TAG, "Facebook Access Token is not present!");
            return Observable
                    .error(new Throwable("Facebook Access Token is not present!"));
        }
        else
        {
            Map<String, Object> map = new ArrayMap<>();
            map.put("via", "facebook");
            map.put("token", accessToken);
            // The stored server auth token is sent together with the social access token.
            map.put("authToken", AppPrefs.getAuthToken());
            map.put("device", deviceInfo.toJsonObject());

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, new JSONObject(map).toString());
            NetworkService service = ApiClient.getInstance().create(NetworkService.class);

            return service.updateFriendsData(ApiConstants.UPDATE_FRIENDS_DATA, body);
        }
    }

    /**
     * Waits for device info, then authorizeStored decides whether a loading step with the stored
     * previous token runs before the request.
     */
    public void authorize(final Activity activity,
                          final String via,
                          final String token,
                          boolean useStoredToken,
                          final boolean showServerErrorAlerts,
                          final Callback<AuthResult> callback)
    {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo ->
                authorizeStored(activity, useStoredToken, via, token, showServerErrorAlerts, callback, deviceInfo));
    }

    /**
     * The current token goes to the deauthorize endpoint, and the returned user and token replace
     * the local ones with via "guest".
     */
    public void authorizeGuest(final Activity activity,
                               final Callback<AuthResult> callback)
    {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> deauthorizeAsGuest(activity, callback, deviceInfo));
    }

    /**
     * The listener is notified whatever the activity state, but the dialog is dismissed only while
     * the activity is valid and the dialog is showing; a null dialog from showProgressDialog is
     * skipped.
     */
    private static void finishLoading(LoadingHost.Listener loadingListener, Activity activity, ProgressDialog dialog)
    {
        if (loadingListener != null)
        {
            loadingListener.onFinished();
        }

        if (ViewUtils.isActivityValid(activity))
        {
            if (dialog != null && dialog.isShowing())
            {
                dismissDialogSafely(dialog);
            }
        }
    }

    /**
     * An IllegalArgumentException from dismiss is recorded to Crashlytics; any other exception is
     * ignored so teardown continues.
     */
    private static void dismissDialogSafely(ProgressDialog dialog)
    {
        try
        {
            dialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        catch (Exception e)
        {
            // no-op
        }
    }

    private Observable<AuthResult> buildAuthResult(Activity activity, String via, AuthResponse response)
    {
        // The local state change runs when flatMap subscribes, on the io thread, and any exception
        // applyAuthResponse throws is turned into onError by Observable.create.
        return Observable.create(e -> applyAuthResponse(response, activity, via, e));
    }

    private static void applyAuthResponse(AuthResponse response, Activity activity, String via, ObservableEmitter<AuthResult> emitter) throws Exception
    {
        if (response != null)
        {
            Logger.debug(TAG, "Authorize user response: " + response.toString());
            String currentId = User.getInstance().getId();
            User newUser = response.getUser();
            // Example: a local "default" id with server id "abc" gives true but skips the reset
            // below, while local "u1" and server "u2" also clear game and user data first.
            boolean userChanged = !newUser.getId().equals(currentId);

            if (userChanged && !currentId.equals("default"))
            {
                GameData.getInstance().reset();
                User.getInstance().reset();
            }

            // Runs after any reset, so on an account switch the new user's data lands on a cleared
            // instance.
            User.getInstance().updateFrom(newUser);

            // Every game activity (MainActivity, MPMainActivity) provides the analytics.
            AnalyticsSession analytics2 = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();

            // A null analytics session is skipped; the cast just above requires the activity to
            // implement AnalyticsProvider, or the chain ends in onError.
            if (analytics2 != null)
            {
                analytics2.setUserId(newUser.getId());
            }

            // Token and via are stored before onNext, so the observer and later requests read the
            // new token from AppPrefs.
            AppPrefs.setAuthToken(response.getAuthToken());
            AppPrefs.setVia(via);
            emitter.onNext(new AuthResult(response.getUser(), userChanged));
            emitter.onComplete();
        }
        else
        {
            // A null response becomes an error rather than an empty stream, so the observer's
            // onError runs and clears the flag.
            emitter.onError(new Throwable("Response is null!"));
        }
    }

    private void deauthorizeAsGuest(final Activity activity,
                                    final Callback<AuthResult> callback,
                                    DeviceInfo deviceInfo)
    {
        // The dialog is null when the activity is not valid; later steps accept that.
        ProgressDialog dialog = showProgressDialog(activity);
        String authToken = AppPrefs.getAuthToken();

        // Passes false for server error alerts, so the loading step after success runs with them
        // off.
        deauthorizeRequest(authToken, deviceInfo)
                .flatMap(authResponse -> buildGuestResult(activity, "guest", authResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createAuthObserver(activity, dialog, false, callback));
    }

    private static ProgressDialog showProgressDialog(Activity activity)
    {
        // Returns null when the activity cannot show a dialog; finishLoading and runWithProgress
        // accept null.
        ProgressDialog dialog = null;
        if (ViewUtils.isActivityValid(activity))
        {
            dialog = new ProgressDialog(activity);
            // show() comes before setContentView because ProgressDialog builds its own layout when
            // first shown, and setting the view afterwards replaces it.
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(ResourceIdsPrimary.progress_dialog);
        }
        return dialog;
    }

    private Observable<AuthResult> buildGuestResult(final Activity activity, final String via, final AuthResponse authResponse) throws Exception
    {
        return buildAuthResult(activity, via, authResponse);
    }

    /**
     * The completion action given to LoadingUtils.withLoading runs finishLoading; authorizeStored
     * passes a lambda as the listener, so its follow-up step runs from that completion.
     */
    private static void runWithProgress(final Activity activity,
                                        String authToken,
                                        final ProgressDialog dialog,
                                        boolean showServerErrorAlerts,
                                        final LoadingHost.Listener loadingListener)
    {
        LoadingUtils.withLoading(activity, authToken, showServerErrorAlerts,
                () -> finishLoading(loadingListener, activity, dialog));
    }

    private void doAuthorize(final Activity activity,
                             final String via,
                             final String token,
                             final String prevAuthToken,
                             final boolean showServerErrorAlerts,
                             final DeviceInfo deviceInfo,
                             final ProgressDialog dialog,
                             final Callback<AuthResult> callback)
    {
        // Only one authorization may run at a time: a second call while the flag is set takes its
        // progress dialog down and is dropped without calling its callback. The flag is cleared
        // only by the auth observer's onError or onComplete.
        if (inProgress)
        {
            finishLoading(null, activity, dialog);
            return;
        }

        // Set on the caller's thread before subscribing, so a call arriving while the request is
        // in flight is rejected.
        inProgress = true;
        // The response is applied by buildAuthResult on the io thread, then the observer receives
        // the AuthResult on the main thread.
        authorizeRequest(via, token, prevAuthToken, deviceInfo)
                .flatMap(authResponse -> buildAuthResult(activity, via, authResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createAuthObserver(activity, dialog, showServerErrorAlerts, callback));
    }

    // Applies the AuthResult to the UI and delivers it to the callback;
    // every onError() is delegated to ErrorHandler.handleError.
    private Observer<? super AuthResult> createAuthObserver(final Activity activity,
                                                            final ProgressDialog dialog,
                                                            final boolean showServerErrorAlerts,
                                                            final Callback<AuthResult> callback)
    {
        return new BaseObserver<AuthResult>()
        {
            @Override
            public void onNext(AuthResult authResult)
            {
                super.onNext(authResult);

                // The listener call and the USER_CHANGED event happen only when the activity
                // implements UserDataListener and is still valid.
                if (authResult.isUserChanged())
                {
                    if (activity instanceof User.UserDataListener && ViewUtils.isActivityValid(activity))
                    {
                        ((User.UserDataListener) activity).onUserChanged();
                        EventBus.post(AppEvent.USER_CHANGED);
                    }
                }

                // Read after applyAuthResponse stored it, so this is the token just issued.
                final String authToken = AppPrefs.getAuthToken();
                // Only a MainActivity that is not finishing gets onFinished when loading ends.
                final LoadingHost.Listener loadingListener = (activity instanceof MainActivity && !activity.isFinishing())
                        ? (LoadingHost.Listener) activity : null;

                runWithProgress(activity, authToken, dialog, showServerErrorAlerts, loadingListener);

                // In multiplayer mode the socket is dropped and reconnected, and the callback
                // fires only when the connect callback runs; otherwise it fires at once, while the
                // loading step may still be running.
                if (ConfigManager.getInstance().isMultiplayerModeActive())
                {
                    SocketManager.getInstance().disconnect(false);
                    SocketManager.getInstance().connect(activity, () -> deliver(callback, authResult));
                }
                else if (callback != null)
                {
                    callback.onSuccess(authResult);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                finishLoading(null, activity, dialog);
                ErrorHandler.handleError(activity, e, callback);
                inProgress = false;
            }

            @Override
            public void onComplete()
            {
                super.onComplete();
                // onComplete follows onNext for the single response, so in multiplayer the flag
                // may clear before the socket connect delivers the result.
                inProgress = false;
            }

            private void deliver(Callback<AuthResult> callback, AuthResult authResult)
            {
                if (callback != null)
                {
                    callback.onSuccess(authResult);
                }
            }
        };
    }

    /**
     * Read by ErrorHandler before it starts a reauth.
     */
    public boolean isInProgress()
    {
        return inProgress;
    }

    private void authorizeStored(final Activity activity,
                                 boolean useStoredToken,
                                 final String via,
                                 final String token,
                                 final boolean showServerErrorAlerts,
                                 final Callback<AuthResult> callback,
                                 DeviceInfo deviceInfo)
    {
        ProgressDialog dialog = showProgressDialog(activity);
        // The previous auth token is sent as prevAuthToken on both paths below.
        String authToken = AppPrefs.getPrevAuthToken();

        // With no stored token, or with useStoredToken false, the request goes out at once;
        // otherwise the loading step runs first with that token, no dialog and alerts off, and its
        // completion continues in continueAuthorize with the dialog shown here.
        if (TextUtils.isEmpty(authToken) || !useStoredToken)
        {
            doAuthorize(activity, via, token, authToken, showServerErrorAlerts, deviceInfo, dialog, callback);
            return;
        }

        runWithProgress(activity, authToken, null, false,
                () -> continueAuthorize(activity, via, token, authToken, showServerErrorAlerts, deviceInfo, dialog, callback));
    }

    @SuppressWarnings("unchecked")
    private void continueAuthorize(Activity activity,
                                   String via,
                                   String token,
                                   String prevAuthToken,
                                   boolean showServerErrorAlerts,
                                   DeviceInfo deviceInfo,
                                   ProgressDialog dialog,
                                   Callback callback)
    {
        // Tells a non-finishing MainActivity that the stored-token loading step ended, then sends
        // the authorization while the original dialog is still up.
        final LoadingHost.Listener loadingListener = (activity instanceof MainActivity)
                ? (LoadingHost.Listener) activity : null;

        if (loadingListener != null && !activity.isFinishing())
        {
            loadingListener.onFinished();
        }

        doAuthorize(activity, via, token, prevAuthToken, showServerErrorAlerts, deviceInfo, dialog, callback);
    }

}
