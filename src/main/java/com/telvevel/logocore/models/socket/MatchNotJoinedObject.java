/*
 * Carries the refusal of a join request: the reason string and the match it concerned.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.Match;

/**
 * Joining a match failed ("matchNotJoined"): "alreadyPlayed", "full" or another reason.
 */
public class MatchNotJoinedObject {

    private String reason;
    private Match match;

    /**
     * Never null.
     */
    public String getReason() {
        // An absent reason becomes the empty string, so callers can call equals on it directly.
        return reason == null ? "" : reason;
    }

    public Match getMatch() {
        return match;
    }
}
