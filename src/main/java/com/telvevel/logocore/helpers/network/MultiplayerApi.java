/*
 * Fetches multiplayer friends and matches from the server through MPNetworkService and hands the
 * results to AuthManager callbacks. Each fetch first asks DeviceInfo for an instance that carries
 * the advertising ID, and only inside that callback builds and enqueues the Retrofit request, so
 * the device JSON and the auth token read from AppPrefs are taken when the request is made. A
 * successful HTTP status passes the parsed body to onSuccess, and a non-2xx status goes to
 * ErrorHandler.handleHttpError. A transport or parsing failure goes to ErrorHandler.handleError
 * and is also recorded in Crashlytics. The friends and full-match fetches are static and take a
 * Context, while the paged opponent-match fetch is an instance method that uses the Activity given
 * to the constructor.
 */
package com.telvevel.logocore.helpers.network;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.multiplayer.responses.MPFriendsResponse;
import com.telvevel.logocore.models.responses.MatchesResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;

import api.ApiClient;

import util.ApiConstants;
import util.AppPrefs;
import util.Logger;

public class MultiplayerApi
{
    public static final String TAG = "a";
    /**
     * The paged lookup passes this to ErrorHandler, and fetchOpponentMatches sends nothing while
     * it is null.
     */
    private Activity activity;

    public MultiplayerApi(Activity activity)
    {
        this.activity = activity;
    }

    public static void fetchFriends(final Context context, final AuthManager.Callback<ArrayList<MPFriend>> callback)
    {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> requestFriends(callback, context, deviceInfo));
    }

    public static void fetchMatches(final Context context, final AuthManager.Callback<MatchesResponse> callback)
    {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> requestMatches(callback, context, deviceInfo));
    }

    /**
     * The callback is a raw type, so the list from getFriends() reaches onSuccess without a
     * compile-time check against the ArrayList<MPFriend> type that fetchFriends declares.
     */
    private static void requestFriends(final AuthManager.Callback callback, final Context context, DeviceInfo deviceInfo)
    {
        String authToken = AppPrefs.getAuthToken();
        ApiClient.getInstance().create(MPNetworkService.class)
                .getFriends(ApiConstants.MP_FRIENDS_URL, deviceInfo.toJsonString(), authToken)
                .enqueue(new retrofit2.Callback<MPFriendsResponse>()
                {
                    @Override
                    public void onResponse(Call<MPFriendsResponse> call, Response<MPFriendsResponse> response)
                    {
                        // isSuccessful() is true only for a 2xx status; other statuses still
                        // arrive here rather than in onFailure.
                        if (response.isSuccessful())
                        {
                            MPFriendsResponse body = response.body();
                            callback.onSuccess(body.getFriends());
                        }
                        else
                        {
                            ErrorHandler.handleHttpError(context, response, callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<MPFriendsResponse> call, Throwable t)
                    {
                        ErrorHandler.handleError(context, t, callback);
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
    }

    private static void requestMatches(final AuthManager.Callback callback, final Context context, DeviceInfo deviceInfo)
    {
        ApiClient.getInstance().create(MPNetworkService.class)
                .getMatches(ApiConstants.MP_MATCHES_URL, deviceInfo.toJsonString(), AppPrefs.getAuthToken())
                .enqueue(new retrofit2.Callback<MatchesResponse>()
                {
                    @Override
                    public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response)
                    {
                        if (response.isSuccessful())
                        {
                            MatchesResponse body = response.body();
                            // Only the size is logged; the whole response body, not just the
                            // opponent matches, is passed to the callback.
                            Logger.log(TAG, "Response size: " + body.getOpponentMatches().size());
                            callback.onSuccess(body);
                        }
                        else
                        {
                            ErrorHandler.handleHttpError(context, response, callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<MatchesResponse> call, Throwable t)
                    {
                        ErrorHandler.handleError(context, t, callback);
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
    }

    private void requestMatchesFindBy(int offset, int count, String group, final AuthManager.Callback callback, DeviceInfo deviceInfo)
    {
        // offset and count are turned into text by string concatenation, so offset 40 and count 20
        // are sent as "40" and "20".
        ApiClient.getInstance().create(MPNetworkService.class)
                .getMatchesFindBy(ApiConstants.MP_MATCHES_FIND_BY_URL, deviceInfo.toJsonString(), AppPrefs.getAuthToken(), "" + offset, "" + count, group)
                .enqueue(new retrofit2.Callback<MatchesResponse>()
                {
                    @Override
                    public void onFailure(Call<MatchesResponse> call, Throwable t)
                    {
                        ErrorHandler.handleError(activity, t, callback);
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }

                    @Override
                    public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response)
                    {
                        if (response.isSuccessful())
                        {
                            MatchesResponse body = response.body();
                            // Only the opponent match list reaches the callback, matching the
                            // ArrayList<OpponentMatch> type that fetchOpponentMatches declares.
                            callback.onSuccess(body.getOpponentMatches());
                        }
                        else
                        {
                            ErrorHandler.handleHttpError(activity, response, callback);
                        }
                    }
                });
    }

    public void fetchOpponentMatches(final int offset, final int count, final String group, final AuthManager.Callback<ArrayList<OpponentMatch>> callback)
    {
        // When no activity was given, no request is made and the callback is never called.
        if (activity != null)
        {
            DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> requestMatchesFindBy(offset, count, group, callback, deviceInfo));
        }
    }
}
