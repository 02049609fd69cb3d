/*
 * Has a single field that deserialization fills with the player's matches; the field stays null
 * when the payload has none.
 */
package com.telvevel.logocore.models.multiplayer.responses;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;

/**
 * The player's matches.
 */
public class OpponentMatchesResponse {

    private ArrayList<OpponentMatch> opponentMatches;
}
