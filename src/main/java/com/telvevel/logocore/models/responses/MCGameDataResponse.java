/*
 * Carries one deserialized progress object; getGameData returns null when the response lacks it.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.sync.MCGameData;

/**
 * The server's multiple-choice progress after it took in the uploaded one.
 */
public class MCGameDataResponse {

    private MCGameData gameData;

    public MCGameData getGameData() {
        return gameData;
    }
}
