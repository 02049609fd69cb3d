/*
 * Signs in with Facebook through LoginTest's helper, then overwrites the stored auth token with
 * one the server does not know. Opening multiplayer then forces a new sign-in, and the new token
 * must map on the server to the same user id. The second test opens the session-expired dialog
 * with a null provider and checks that its Facebook button is visible.
 */
package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.dialogs.DialogHelper;
import app.dialogs.SessionExpiredDialog;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import util.AppPrefs;

/**
 * A session that the server no longer knows is signed in again with Facebook (in a class of its own: the
 * new sign-in goes on after the test); the dialog that asks to sign in again.
 */
@RunWith(ServerTestRunner.class)
public class SessionExpiredTest {

    @Test
    public void anExpiredSessionSignsInWithFacebookAgain() throws Exception {
        // Unlocking before launch makes the multiplayer button usable right away.
        GameStart.unlockMultiplayer();
        try (GameStart game = GameStart.launchPastTutorial()) {
            game.tap(ViewIds.settings_button);
            LoginTest.logInWithFacebook(game);
            String userId = User.getInstance().getId();
            // a token that the server no longer knows
            AppPrefs.setAuthToken("expired");

            game.tap(ViewIds.multiplayer_button);
            // Waits for a token that is neither empty nor the overwritten one.
            game.waitFor("a new session", () -> AppPrefs.getAuthToken().length() > 0 && !"expired".equals(AppPrefs.getAuthToken()));
            // The same id as before shows the new sign-in reached the existing account.
            assertEquals(userId, LoginTest.server("GET", "mp/user?authToken=" + AppPrefs.getAuthToken(), null).getString("id"));
            assertTrue(SessionListener.isLoggedIn());
        }
    }

    /** With no provider named, the sign-in dialog still opens with the layout's buttons. */
    @Test
    public void withNoProviderNamedTheDialogStillOpens() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            DialogHelper.showSessionExpiredDialog(game.activity.getSupportFragmentManager(), null);
            game.idle(1000);
            assertEquals(View.VISIBLE, game.dialogView(SessionExpiredDialog.class, ViewIds.facebook_button).getVisibility());
        }
    }
}
