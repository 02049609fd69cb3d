/*
 * Builds the share link from the configured share URL plus two query parameters and hands it to
 * the listener. For example, match m1 created by user u9 gives SHARE_URL followed by
 * "?match_id=m1&creator_id=u9".
 */
package com.telvevel.logocore.models.socket;

import android.net.Uri;

import com.telvevel.logocore.models.user.User;

import java.io.Serializable;

import util.ApiConstants;

/**
 * A friend challenge the server created ("challengeRequestCreated"); its invite link carries the
 * match id and the creator id that the app reads back when the link opens it.
 */
public class ChallengeRequestObject implements Serializable {

    public interface InviteLinkListener {
        void onLinkReady(String link);
    }

    private String matchId;

    public String getMatchId() {
        return matchId;
    }

    /**
     * The listener is called synchronously on the calling thread, before this method returns.
     * Uri.Builder encodes the parameter values. The creator id is read from User.getInstance at
     * call time, not from the payload.
     */
    public void getInviteLink(InviteLinkListener listener) {
        String link = Uri.parse(ApiConstants.SHARE_URL).buildUpon()
                .appendQueryParameter("match_id", matchId)
                .appendQueryParameter("creator_id", User.getInstance().getId())
                .build()
                .toString();
        listener.onLinkReady(link);
    }
}
