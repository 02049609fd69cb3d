/*
 * Declares the Retrofit GET endpoints for multiplayer friends, matches, opponent matches, the
 * paged match lookup and the user record. Each method takes its request address through @Url when
 * it is called, and sends the device string and the auth token as query parameters. Every method
 * returns a Call, which sends nothing until it is executed or enqueued.
 */
package com.telvevel.logocore.helpers.network;

import com.telvevel.logocore.models.multiplayer.responses.MPFriendsResponse;
import com.telvevel.logocore.models.multiplayer.responses.OpponentMatchesResponse;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.models.user.User;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MPNetworkService
{
    @GET
    Call<MPFriendsResponse> getFriends(@Url String url,
                                    @Query("device") String device,
                                    @Query("authToken") String authToken);

    @GET
    Call<MatchesResponse> getMatches(@Url String url,
                                    @Query("device") String device,
                                    @Query("authToken") String authToken);

    @GET
    Call<OpponentMatchesResponse> getOpponentMatches(@Url String url,
                                                    @Query("device") String device,
                                                    @Query("authToken") String authToken);

    /**
     * offset, count and group are declared as strings, so callers turn numbers into text first;
     * for example, offset 20 is sent as "20".
     */
    @GET
    Call<MatchesResponse> getMatchesFindBy(@Url String url,
                                          @Query("device") String device,
                                          @Query("authToken") String authToken,
                                          @Query("offset") String offset,
                                          @Query("count") String count,
                                          @Query("group") String group);

    @GET
    Call<User> getUser(@Url String url,
                      @Query("device") String device,
                      @Query("authToken") String authToken);
}
