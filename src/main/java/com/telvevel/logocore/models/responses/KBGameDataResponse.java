/*
 * Carries one deserialized progress object; getGameData returns null when the response lacks it.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.sync.KBGameData;

/**
 * The server's keyboard-mode progress after it took in the uploaded one.
 */
public class KBGameDataResponse {

    private KBGameData gameData;

    public KBGameData getGameData() {
        return gameData;
    }
}
