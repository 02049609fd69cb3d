/*
 * Launches the game from a cold start and checks where the start ends. It may reach the main
 * screen with its buttons and hint count, or reach the main screen without the promo button. It
 * may also stop at an error dialog whose neutral button finishes the activity. The failure cases
 * first write a setting into the "config" shared preferences, or a broken content file into the
 * files dir, before the launch reads them.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsExtended;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher icon opens the splash screen, which forwards to the main screen; a start that cannot go on
 * shows its error dialog, whose button closes the game.
 */
@RunWith(ServerTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        try (GameStart game = GameStart.launch()) {
            assertTrue(game.activity instanceof MainActivity);
            assertNotNull(game.find(MainFragment.class));
            // Play must be visible, while the daily and multiplayer buttons only need to exist.
            assertEquals(View.VISIBLE, game.activity.findViewById(ViewIds.play_button).getVisibility());
            assertNotNull(game.activity.findViewById(ViewIds.daily_puzzle_button));
            assertNotNull(game.activity.findViewById(ViewIds.multiplayer_button));
            TextView hints = game.activity.findViewById(ViewIds.progress_text);
            // The progress text shows the user's hint count as a plain number.
            assertEquals(String.valueOf(User.getInstance().getHints()), hints.getText().toString());
        }
    }

    /** The settings name a promo pack that the content does not hold: the main screen opens, without its button. */
    @Test
    public void aPromoPackThatIsNotLoadedLeavesItsButtonHidden() throws Exception {
        // Pack id 99 is one that the loaded content does not hold.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("promo_pid", "99").commit();
        try (GameStart game = GameStart.launch()) {
            assertNotNull(game.find(MainFragment.class));
            assertEquals(View.GONE, game.activity.findViewById(ViewIds.secondary_button).getVisibility());
        }
    }

    @Test
    public void aMissingServerSettingShowsTheConfigError() throws Exception {
        // Written before the launch, so the start finds no usable server setting.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("parse_server", "").commit();
        try (GameStart game = GameStart.launch()) {
            assertClosingError(game, ResourceIdsExtended.config_error_title);
        }
    }

    @Test
    public void unreadableContentShowsTheCloseDialog() throws Exception {
        // the content copy that an earlier sync stored, broken
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ContentSyncResponse.CONTENT_FILE).toPath(),
                "[".getBytes(StandardCharsets.UTF_8));
        // The one-character file written above cannot be read as content, so the start stops at
        // the init error.
        try (GameStart game = GameStart.launch()) {
            assertClosingError(game, ResourceIdsExtended.initErrorTitle);
        }
    }

    /** The start stopped at a dialog with that title, instead of the main screen; its button closes the game. */
    private static void assertClosingError(GameStart game, int title) {
        assertNull(game.find(MainFragment.class));
        // The error is an AlertDialog, found through Robolectric's record of the latest one shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(title), shadowOf(dialog).getTitle().toString());
        // The neutral button is the dialog's close action; after the tap, the activity must be
        // finishing.
        game.tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(game.activity.isFinishing());
    }
}
