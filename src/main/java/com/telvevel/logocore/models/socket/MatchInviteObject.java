/*
 * Comes from one of three paths: deserialized from a friend's invite, built from a bare match id,
 * or built from an OpponentJoinedObject. The type field records the path, and a deserialized
 * invite without a type counts as a default invite. Each path supplies an OpponentMatch, which
 * EventCache needs to key the invite.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.io.Serializable;

/**
 * An invitation to a match: sent by a friend, or built when an opponent joined the player's match
 * or when an invite link opened the app.
 */
public class MatchInviteObject implements Serializable {

    public enum InvitationType {
        DEFAULT_MATCH_INVITE,
        OPPONENT_JOINED
    }

    private InvitationType invitationType;
    private MPPlayer creator;
    private OpponentMatch opponentMatch;

    /**
     * Only the id is known here, so getCreator returns null. The OpponentMatch has no opponents,
     * group or status, and it returns empty lists for them.
     */
    public MatchInviteObject(String matchId) {
        this.invitationType = InvitationType.DEFAULT_MATCH_INVITE;
        this.opponentMatch = new OpponentMatch(matchId);
    }

    /**
     * The player who joined becomes the creator of the invitation.
     */
    public MatchInviteObject(OpponentJoinedObject joined) {
        this.invitationType = InvitationType.OPPONENT_JOINED;
        this.creator = joined.getPlayer();
        // The joined payload's OpponentMatch is shared, not copied.
        this.opponentMatch = joined.getOpponentMatch();
    }

    /**
     * DEFAULT_MATCH_INVITE when the payload names none.
     */
    public InvitationType getInvitationType() {
        return invitationType == null ? InvitationType.DEFAULT_MATCH_INVITE : invitationType;
    }

    public MPPlayer getCreator() {
        return creator;
    }

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}
