package com.telvevel.logocore.helpers.network;

import com.telvevel.logocore.models.multiplayer.responses.MPFriendsResponse;
import com.telvevel.logocore.models.multiplayer.responses.OpponentMatchesResponse;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.models.user.User;

import g3.b_2;

import j3.f_2;
import j3.t_2;
import j3.x_2;

/**
 * Every call receives its full url from the caller, along with the device info JSON string and the
 * stored auth token.
 */
public interface MPNetworkService
{
    @f_2
    b_2<MPFriendsResponse> getFriends(@x_2 String url,
                                    @t_2("device") String device,
                                    @t_2("authToken") String authToken);

    @f_2
    b_2<MatchesResponse> getMatches(@x_2 String url,
                                    @t_2("device") String device,
                                    @t_2("authToken") String authToken);

    @f_2
    b_2<OpponentMatchesResponse> getOpponentMatches(@x_2 String url,
                                                    @t_2("device") String device,
                                                    @t_2("authToken") String authToken);

    /**
     * Offset and count are declared as strings. MultiplayerApi converts its ints with "" + value
     * before calling.
     */
    @f_2
    b_2<MatchesResponse> getMatchesFindBy(@x_2 String url,
                                          @t_2("device") String device,
                                          @t_2("authToken") String authToken,
                                          @t_2("offset") String offset,
                                          @t_2("count") String count,
                                          @t_2("group") String group);

    @f_2
    b_2<User> getUser(@x_2 String url,
                      @t_2("device") String device,
                      @t_2("authToken") String authToken);
}
