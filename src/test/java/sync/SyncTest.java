/*
 * Plays one sync round end to end. The game gets a copy of content.json with a renamed pack, this
 * device records progress and logs in, and the test posts another device's progress straight to
 * the server. The activity is then stopped and restarted with its last sync backdated. The checks
 * read the merged state from the game's static models.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import app.resources.ViewIds;
import app.social.LoginTest;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;

import gameserver.ServerTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import util.AppPrefs;

/**
 * A signed-in player who comes back to the game after the sync interval gets the server's content
 * changes and the progress made on another device (answers, and the higher hint count of each logo), and the
 * server keeps this device's.
 */
@RunWith(ServerTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void syncBringsTheContentChangeAndMergesTheProgress() throws Exception {
        File content = folder.newFile("content.json");
        // The path is relative to the working directory, so the test must run from the module
        // folder. If the exact text, with one space after the colon, is not found, replace changes
        // nothing and the wait for the new name never succeeds.
        Files.writeString(content.toPath(), Files.readString(Path.of("src/main/assets/content.json"))
                .replace("\"name\": \"Starter\"", "\"name\": \"Starter Plus\""));
        try (GameStart game = GameStart.launch(content)) {
            Logo falcon = Game.logos.getPackLogosArray(1).get(0);
            Logo mocha = Game.logos.getPackLogosArray(1).get(1);
            KBGameData local = GameData.getInstance().getKBGameData();
            local.addAnswer(falcon, 1);
            local.setLogoHints(falcon.getLid(), 3);
            game.tap(ViewIds.settings_button);
            LoginTest.logInWithFacebook(game);

            // the same player solves another logo on another device, with fewer hints used on the first one
            JSONObject answer = new JSONObject().put("lid", mocha.getLid()).put("pid", 1).put("tid", 1).put("time", 1);
            JSONObject hints = new JSONObject().put(String.valueOf(falcon.getLid()), 1).put(String.valueOf(mocha.getLid()), 2);
            JSONObject onServer = LoginTest.server("POST", "sync/kb", new JSONObject().put("authToken", AppPrefs.getAuthToken())
                    .put("gameData", new JSONObject().put("answers", new JSONArray().put(answer)).put("hints", hints)))
                    .getJSONObject("gameData");
            // Two answers: falcon, already uploaded by this device, and mocha, which was just
            // posted.
            assertEquals(2, onServer.getJSONArray("answers").length());
            // The server kept this device's count of 3 for falcon over the posted 1, because 3 is
            // the higher count.
            assertEquals(3, onServer.getJSONObject("hints").getInt(String.valueOf(falcon.getLid())));

            // away from the game for two hours (the program's clock is this machine's: its last sync is moved back)
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(game.activity);
            host.callActivityOnStop(game.activity);
            // The value is changed while the activity is stopped and written with commit, so it is
            // stored before the restart, start and resume calls read it.
            Game.pref.edit().putLong("sync_last_time", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)).commit();
            host.callActivityOnRestart(game.activity);
            host.callActivityOnStart(game.activity);
            host.callActivityOnResume(game.activity);

            game.waitFor("the content", () -> "Starter Plus".equals(Game.packs.getPack(1).getName()));
            assertTrue(Game.logos.getPackLogosArray(1).get(0).isSolved());
            assertTrue(Game.logos.getPackLogosArray(1).get(1).isSolved());
            // Falcon keeps max(3, 1) = 3, and mocha gets the server's 2, as this device never set
            // a count for it.
            assertEquals(3, KBGameData.getLogoHints(falcon));
            assertEquals(2, KBGameData.getLogoHints(mocha));
        }
    }
}
