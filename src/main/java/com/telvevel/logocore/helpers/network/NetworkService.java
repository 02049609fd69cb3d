/*
 * Declares the Retrofit endpoints for authorizing and deauthorizing a user, single-player friend
 * stats, content sync, game data updates, event upload, account reset and friend data updates.
 * Each method takes its request address through @Url when it is called. Most methods return an
 * RxJava Observable, which sends its request only when it is subscribed to.
 */
package com.telvevel.logocore.helpers.network;

import okhttp3.RequestBody;

import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.responses.FriendsResponse;
import com.telvevel.logocore.models.responses.KBGameDataResponse;
import com.telvevel.logocore.models.responses.MCGameDataResponse;

import io.reactivex.Observable;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Methods taking a RequestBody send it as the request payload. The others pass their values through
 * annotated string parameters.
 */
public interface NetworkService
{
    @POST
    Observable<AuthResponse> authorizeUser(@Url String url, @Body RequestBody json);

    @POST
    Observable<AuthResponse> deauthorizeUser(@Url String url, @Body RequestBody json);

    /**
     * Unlike the other methods, this returns a Call, which must be executed or enqueued, and it
     * sends the device string and the auth token as query parameters.
     */
    @GET
    Call<FriendsResponse> getFriendsSPStats(@Url String url, @Query("device") String device,
                                           @Query("authToken") String authToken);


    /**
     * The since value and the device string go in the query, and no auth token is sent with this
     * request.
     */
    @GET
    Observable<ContentSyncResponse> syncContentData(@Url String url,
                                             @Query("since") String since,
                                             @Query("device") String deviceInfo);

    @POST
    Observable<KBGameDataResponse> updateKBGameData(@Url String url, @Body RequestBody json);

    @POST
    Observable<MCGameDataResponse> updateMCGameData(@Url String url, @Body RequestBody json);

    @POST
    Observable<Object> sendEvents(@Url String url, @Body RequestBody json);

    @POST
    Observable<Object> resetUserAccountFromServer(@Url String url, @Body RequestBody json);

    @POST
    Observable<Object> updateFriendsData(@Url String url, @Body RequestBody json);
}
