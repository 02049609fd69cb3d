/*
 * Opens the settings dialog from the main screen and taps its rows by view id, reading the results
 * from the dialog's own views, the saved AppConfig, toasts and the activities it started. row()
 * reads a view of the shown SettingsDialog, so it is only valid after settings_button has been
 * tapped.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.R;
import com.telvevel.logocore.views.WikiActivity;

import config.AppConfig;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings dialog of the main screen: its option toggles, purchases and links (its login and logout:
 * LoginTest).
 */
@RunWith(ServerTestRunner.class)
public class SettingsDialogTest {

    private static View row(GameStart game, int viewId) {
        return game.dialogView(SettingsDialog.class, viewId);
    }

    @Test
    public void optionToggleIsKeptAndShownAgain() throws Exception {
        try (GameStart game = GameStart.launch()) {
            game.tap(ViewIds.settings_button);
            // At first P4 shows string H5; tapping U4 switches it to G5.
            assertEquals(game.activity.getString(R.string.H5), ((TextView) row(game, ViewIds.P4)).getText().toString());

            game.tap(row(game, ViewIds.U4));
            assertEquals(game.activity.getString(R.string.G5), ((TextView) row(game, ViewIds.P4)).getText().toString());

            game.tap(row(game, ViewIds.o0));
            // refresh is called before reading so the check sees the config as it stands after the
            // tap on o0.
            AppConfig.getInstance().refresh();
            assertFalse(AppConfig.getInstance().isFirstOptionEnabled());
            // Reopening the dialog must show G5 again, so the choice outlives the dialog.
            game.tap(ViewIds.settings_button);
            assertEquals(game.activity.getString(R.string.G5), ((TextView) row(game, ViewIds.P4)).getText().toString());
        }
    }

    @Test
    public void rowsLeadToTheirScreens() throws Exception {
        try (GameStart game = GameStart.launch()) {
            game.tap(ViewIds.settings_button);

            // the store stand-in owns nothing
            game.tap(row(game, ViewIds.r4));
            // With nothing owned, a restore only shows the restore_none toast and leaves isAdFree
            // false.
            assertEquals(game.activity.getString(R.string.restore_none), ShadowToast.getTextOfLatestToast());
            assertFalse(AppConfig.getInstance().isAdFree());

            game.tap(row(game, ViewIds.x1));
            // getNextStartedActivity removes and returns the oldest recorded intent, so each check
            // reads the intent its own row started, in tap order.
            Intent credits = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, credits.getAction());
            assertEquals("http://localhost:8080/image-credits", credits.getDataString());

            game.tap(row(game, ViewIds.W3));
            Intent privacy = shadowOf(game.activity).getNextStartedActivity();
            // The privacy row opens WikiActivity with the link passed as the link extra, not a
            // plain view intent.
            assertEquals(WikiActivity.class.getName(), privacy.getComponent().getClassName());
            assertEquals("http://localhost:8080/privacy", privacy.getStringExtra("link"));

            game.tap(row(game, ViewIds.T0));
            assertEquals(Intent.ACTION_SENDTO, shadowOf(game.activity).getNextStartedActivity().getAction());

            game.tap(row(game, ViewIds.t0));
            assertNotNull(game.find(TakedownDialog.class));
            // Row o opens AppInfoDialog, whose version text must not be empty.
            game.tap(row(game, ViewIds.o));
            TextView version = (TextView) game.dialogView(AppInfoDialog.class, ViewIds.app_info_dialog_version_number);
            assertFalse(version.getText().toString().isEmpty());
        }
    }
}
