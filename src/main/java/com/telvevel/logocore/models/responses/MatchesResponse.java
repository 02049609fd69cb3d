/*
 * Both getters replace missing parts with defaults: a new empty list, and a GroupCounts whose
 * three counts are zero. A page without totals therefore reads as zero matches in every group.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.multiplayer.GroupCounts;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;

/**
 * A page of the player's matches and the server's total per group.
 */
public class MatchesResponse {

    private ArrayList<OpponentMatch> opponentMatches;
    private GroupCounts groupCounts;

    public ArrayList<OpponentMatch> getOpponentMatches() {
        return opponentMatches == null ? new ArrayList<>() : opponentMatches;
    }

    public GroupCounts getGroupCounts() {
        return groupCounts == null ? new GroupCounts() : groupCounts;
    }
}
