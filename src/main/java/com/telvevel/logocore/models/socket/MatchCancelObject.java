/*
 * Filled only by deserialization. EventCache files it under getMatch().getId(), so the match must
 * be present for it to be stored, whereas player and reason may be absent.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;

import java.io.Serializable;

/**
 * A match was cancelled or rejected ("matchCancelled", "matchRejected"): by whom and why
 * ("playerCancel", "playerReject", "playerDisconnect"); player and reason may be null.
 */
public class MatchCancelObject implements Serializable {

    private Match match;
    private MPPlayer player;
    private String reason;

    public Match getMatch() {
        return match;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public String getReason() {
        return reason;
    }
}
