package com.telvevel.logocore.helpers.network;

import S2.C_2;

import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.responses.FriendsResponse;
import com.telvevel.logocore.models.responses.KBGameDataResponse;
import com.telvevel.logocore.models.responses.MCGameDataResponse;

import g2.f_2;

import g3.b_2;

import j3.o_2;
import j3.t_2;
import j3.x_2;

/**
 * Methods taking a C_2 send it as the request payload. The others pass their values through
 * annotated string parameters.
 */
public interface NetworkService
{
    @o_2
    f_2<AuthResponse> authorizeUser(@x_2 String url, @j3.a_2 C_2 json);

    @o_2
    f_2<AuthResponse> deauthorizeUser(@x_2 String url, @j3.a_2 C_2 json);

    @j3.f_2
    b_2<FriendsResponse> getFriendsSPStats(@x_2 String url, @t_2("device") String device,
                                           @t_2("authToken") String authToken);


    /**
     * This call takes no auth token. Only a "since" string and the device info are sent.
     */
    @j3.f_2
    f_2<ContentSyncResponse> syncContentData(@x_2 String url,
                                             @t_2("since") String since,
                                             @t_2("device") String deviceInfo);

    @o_2
    f_2<KBGameDataResponse> updateKBGameData(@x_2 String url, @j3.a_2 C_2 json);

    @o_2
    f_2<MCGameDataResponse> updateMCGameData(@x_2 String url, @j3.a_2 C_2 json);

    @o_2
    f_2<Object> sendEvents(@x_2 String url, @j3.a_2 C_2 json);

    @o_2
    f_2<Object> resetUserAccountFromServer(@x_2 String url, @j3.a_2 C_2 json);

    @o_2
    f_2<Object> updateFriendsData(@x_2 String url, @j3.a_2 C_2 json);
}
