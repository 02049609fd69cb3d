/*
 * Drives the launched game as a player would, by tapping views and alert-dialog buttons. Results
 * are checked through Robolectric's shadows: the data URI of the next activity the game started,
 * and whether dialogs show and can be cancelled. Settings are written with configure before
 * launch, and try-with-resources closes the game even when an assertion fails.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dialogs.SettingsDialog;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Rating the game, the sister app's button and the update notice, each leading to a store page.
 */
@RunWith(ServerTestRunner.class)
public class RatingTest {

    /**
     * Takes alternating keys and values for the "config" preferences. An odd count throws
     * ArrayIndexOutOfBoundsException when the last key looks for its value. commit writes
     * synchronously, so the values are in place before the next line launches the game.
     */
    private static void configure(String... pairs) {
        android.content.SharedPreferences.Editor config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < pairs.length; i += 2) {
            config.putString(pairs[i], pairs[i + 1]);
        }
        config.commit();
    }

    @Test
    public void rateUsOpensTheStorePageAndIsNotOfferedAgain() throws Exception {
        try (GameStart game = GameStart.launch()) {
            game.tap(ViewIds.rate_us_button);
            // The rate button opens an alert dialog, and its positive button is the one that leads
            // to the store.
            game.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

            // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each
            // later call sees a later start.
            assertEquals("market://details?id=com.telvevel.logocore",
                    shadowOf(game.activity).getNextStartedActivity().getDataString());
            // The button disappears only after its fade, so the test waits for GONE instead of
            // checking it at once.
            game.waitFor("the rate button to fade out",
                    () -> game.activity.findViewById(ViewIds.rate_us_button).getVisibility() == View.GONE);
            game.tap(ViewIds.settings_button);
            assertEquals(View.GONE, game.dialogView(SettingsDialog.class, ViewIds.a).getVisibility());
        }
    }

    @Test
    public void optionalUpdateIsPutOffForThatVersion() throws Exception {
        // the installed version is the lowest one still supported
        configure("update_new_version", "99", "update_min_version", "1");
        // A newer version is announced but the installed one is still supported, so the notice
        // shows at launch and can be cancelled.
        try (GameStart game = GameStart.launch()) {
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(update.isShowing());
            assertTrue(shadowOf(update).isCancelable());
            game.tap(update.getButton(DialogInterface.BUTTON_NEGATIVE));

            // back on the main screen
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(game.activity);
            // Pausing and resuming stands for leaving the game and coming back. The same dialog
            // object still being the latest, and hidden, shows that no new notice was made and the
            // old one was not shown again.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game.activity);
            game.idle(1000);
            assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(update.isShowing());
        }
    }

    @Test
    public void forcedUpdateOnlyOffersTheStorePage() throws Exception {
        // A minimum version above the installed one makes the update forced, and the target
        // package chooses the store page.
        configure("update_min_version", "99", "update_target_package_name", "com.example.next");
        try (GameStart game = GameStart.launch()) {
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog can't be cancelled and its negative button is hidden, so the positive one
            // is the only way out.
            assertFalse(shadowOf(update).isCancelable());
            assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            game.tap(update.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("market://details?id=com.example.next",
                    shadowOf(game.activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void sisterAppButtonOpensItsStorePageUntilInstalled() throws Exception {
        configure("sister_app_btn_enabled", "true", "sister_app_btn_label", "Sister",
                "sister_app_btn_package", "com.example.sister");
        try (GameStart game = GameStart.launch()) {
            game.tap(ViewIds.sister_app_button);
            // %3D and %26 are the encoded = and &, so the whole referrer is one query value naming
            // the button and the game's package.
            assertEquals("market://details?id=com.example.sister&referrer=utm_source%3Dsister_app_btn%26utm_medium%3Dcom.telvevel.logocore",
                    shadowOf(game.activity).getNextStartedActivity().getDataString());

            // Registering a launcher activity for the sister package lets the package manager find
            // it. The second tap then starts that activity instead of a store page.
            ResolveInfo sister = new ResolveInfo();
            sister.activityInfo = new ActivityInfo();
            sister.activityInfo.packageName = "com.example.sister";
            sister.activityInfo.name = "com.example.sister.Start";
            shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.sister"), sister);
            game.tap(ViewIds.sister_app_button);
            Intent launch = shadowOf(game.activity).getNextStartedActivity();
            assertEquals("com.example.sister.Start", launch.getComponent().getClassName());
            assertNull(launch.getData());
        }
    }
}
