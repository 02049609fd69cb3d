/*
 * Holds a lazily created singleton that bundles both progress parts and persists them as one JSON
 * string under a single preferences key. getInstance parses the stored string on the first call
 * and falls back to empty progress when nothing is stored or parsing yields null. save, onPause
 * and reset all write the whole object back.
 */
package com.telvevel.logocore.models.sync;

import android.content.SharedPreferences;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.Game;

/**
 * The player's local progress: keyboard mode (KBGameData) and multiple choice (MCGameData). It is
 * read from the game preferences on first access and written back by save().
 */
public class GameData {

    private static final String PREF_KEY = "game_data";

    private static GameData instance;

    private KBGameData kbGameData = new KBGameData();
    private MCGameData mcGameData = new MCGameData();

    public static synchronized GameData getInstance() {
        if (instance == null) {
            // When Game.pref is not set yet, the read is skipped and the instance starts empty.
            String json = Game.pref != null ? Game.pref.getString(PREF_KEY, null) : null;
            instance = JsonSerializer.fromJson(json, GameData.class);
            if (instance == null) {
                instance = new GameData();
            }
        }
        return instance;
    }

    public KBGameData getKBGameData() {
        return kbGameData;
    }

    public MCGameData getMCGameData() {
        return mcGameData;
    }

    /**
     * Clears both parts and the stored copy, for a switch to another account.
     */
    public void reset() {
        kbGameData = new KBGameData();
        mcGameData = new MCGameData();
        save();
    }

    public void onPause() {
        save();
    }

    public void save() {
        SharedPreferences pref = Game.pref;
        if (pref != null) {
            // apply() writes asynchronously, so the call returns before the data reaches disk;
            // without preferences nothing is written.
            pref.edit().putString(PREF_KEY, JsonSerializer.toJson(this)).apply();
        }
    }
}
