/*
 * Drives sign-in through the program launched by GameStart. It then queries the game server
 * directly over HTTP with the auth token the program saved, so each check compares the program's
 * user state with what the server holds. The two public helpers, logInWithFacebook and server, are
 * shared with SessionExpiredTest. Standalone multiplayer is switched on in the config preferences
 * before launch, which makes the launched activity the multiplayer one with the login options
 * shown. Failure paths are covered by stopping the server and by handing ErrorHandler a bodiless
 * 502 directly.
 */
package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dialogs.SettingsDialog;
import app.dialogs2.LoginOptionsDialogFragment;
import app.resources.AppContextHolder;
import app.resources.ViewIds;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.helpers.DialogHelper;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.helpers.network.ErrorHandler;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.multiplayer.MPMainActivity;
import com.telvevel.logocore.views.multiplayer.MatchesFragment;

import gameserver.ServerTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import util.AppPrefs;

/**
 * Signing in with Facebook from the settings and out again; the guest sign-in of the multiplayer login
 * options (an expired session: SessionExpiredTest).
 */
@RunWith(ServerTestRunner.class)
public class LoginTest {

    @Before
    public void noFacebookSessionYet() {
        // as on a fresh install: no Facebook session kept by an earlier test of this JVM
        LoginManager.getInstance().logOut();
    }

    @Test
    public void facebookLoginFromSettingsReachesAServerUserAndLogoutEndsIt() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            // Hints are read before sign-in so the bonus is checked as a difference: 3 hints
            // before must be 53 after.
            int hints = User.getInstance().getHints();
            game.tap(ViewIds.settings_button);
            logInWithFacebook(game);

            // The server is asked by the token the program stored, so the record returned is the
            // account this sign-in reached.
            JSONObject user = server("GET", "mp/user?authToken=" + AppPrefs.getAuthToken(), null);
            assertEquals(AccessToken.getCurrentAccessToken().getUserId(), user.getString("facebookUserId"));
            assertEquals(user.getString("id"), User.getInstance().getId());
            assertEquals(hints + 50, User.getInstance().getHints());
            assertEquals(user.getString("name"),
                    ((TextView) game.activity.findViewById(ViewIds.user_name_text)).getText().toString());
            // the settings' account rows: log-out shown, log-in hidden
            assertEquals(View.VISIBLE, game.dialogView(SettingsDialog.class, ViewIds.g2).getVisibility());
            assertEquals(View.GONE, game.dialogView(SettingsDialog.class, ViewIds.U1).getVisibility());

            game.tap(game.dialogView(SettingsDialog.class, ViewIds.h2));
            // Each check below reads a different holder of the session: the session listener, the
            // settings rows, the Facebook SDK's current token and the main screen's session view.
            assertFalse(SessionListener.isLoggedIn());
            assertEquals(View.GONE, game.dialogView(SettingsDialog.class, ViewIds.g2).getVisibility());
            assertEquals(View.VISIBLE, game.dialogView(SettingsDialog.class, ViewIds.U1).getVisibility());
            assertNull(AccessToken.getCurrentAccessToken());
            assertEquals(View.GONE, game.activity.findViewById(ViewIds.session_view).getVisibility());
        }
    }

    @Test
    public void guestLoginFromTheLoginOptionsReachesAServerGuest() throws Exception {
        // Written with commit before launch, so start-up already reads standalone mode.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("multiplayer_standalone_mode", "true").commit();
        try (GameStart game = GameStart.launchPastTutorial()) {
            assertTrue(game.activity instanceof MPMainActivity);
            game.tap(game.dialogView(LoginOptionsDialogFragment.class, ViewIds.guest_login_text));
            // The guest reply arrives on another thread, so the test polls until the matches
            // fragment is added.
            game.waitFor("the matches", () -> game.find(MatchesFragment.class) != null);

            assertNull(game.find(LoginOptionsDialogFragment.class));
            JSONObject user = server("GET", "mp/user?authToken=" + AppPrefs.getAuthToken(), null);
            assertEquals(user.getString("id"), User.getInstance().getId());
            // A guest gets a server name starting with "Guest" and no social session.
            assertTrue(user.getString("name").startsWith("Guest"));
            assertFalse(SessionListener.isLoggedIn());
        }
    }

    /** A guest sign-in that cannot reach the server takes its progress dialog down and tells the player. */
    @Test
    public void aFailedGuestLoginTakesItsProgressDialogDown() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("multiplayer_standalone_mode", "true").commit();
        try (GameStart game = GameStart.launchPastTutorial()) {
            // Only the server stops and the activity keeps running, so the guest request fails.
            game.server.stop();
            game.tap(game.dialogView(LoginOptionsDialogFragment.class, ViewIds.guest_login_text));
            // The timed dialog is the error shown to the player. Once it is up, the progress
            // dialog must already be gone.
            game.waitFor("the error", () -> game.find(DialogHelper.TimedDialogFragment.class) != null);
            assertFalse(progressShown());
        }
    }

    /** A Facebook sign-in asked for again while one runs: the first goes on, and no progress dialog stays. */
    @Test
    public void aSignInAskedForTwiceLeavesNoProgressDialog() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            game.tap(ViewIds.settings_button);
            logInWithFacebook(game);
            String token = AppPrefs.getAuthToken();
            // The activity hands out its helper through the HelperProvider interface.
            FacebookHelper facebook = ((FacebookHelper.HelperProvider) game.activity).getFacebookHelper();
            // Two calls in a row, the second while the first is still running. The wait passes
            // only when the token differs from the first sign-in's and AuthManager reports nothing
            // in progress.
            facebook.authenticateWithServer(false);
            facebook.authenticateWithServer(false);
            game.waitFor("the new session",
                    () -> !token.equals(AppPrefs.getAuthToken()) && !AuthManager.getInstance().isInProgress());
            // Checked only after the auth flow has settled, so a progress dialog left by either
            // call would still be found.
            game.waitFor("no progress dialog", () -> !progressShown());
        }
    }

    /** An error answer without a body still reaches the caller. */
    @Test
    public void anErrorAnswerWithoutABodyReachesTheCaller() {
        // ErrorHandler is called with no activity running, so the context holder is set first.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        List<String> errors = new ArrayList<>();
        // Status 502 with an empty body and no media type.
        Response<Object> answer = Response.error(502, ResponseBody.create(null, ""));
        ErrorHandler.handleHttpError(RuntimeEnvironment.getApplication(), answer, new AuthManager.Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });
        // Exactly one message means the error callback ran once even with no body to read.
        assertEquals(1, errors.size());
    }

    private static boolean progressShown() {
        // Searches every dialog recorded as shown and counts only progress dialogs still showing.
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /**
     * Taps the Facebook button of the open settings and comes back from the login screen; returns when the main
     * screen shows the session.
     */
    public static void logInWithFacebook(GameStart game) throws Exception {
        game.tap(game.dialogView(SettingsDialog.class, ViewIds.G));
        // A pause followed by a resume is what the activity sees on returning from the login
        // screen.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(game.activity);
        host.callActivityOnResume(game.activity);
        View session = game.activity.findViewById(ViewIds.session_view);
        // Returns only once the session view is visible, failing after waitFor's limit.
        game.waitFor("the session shown", () -> session.getVisibility() == View.VISIBLE);
    }

    /** A request to the game server stand-in, as another client of it. */
    public static JSONObject server(String method, String path, JSONObject body) throws Exception {
        // The base URL comes from the program's own configuration, which pointSettingsAt filled,
        // so the request reaches the same server the program uses.
        HttpURLConnection connection = (HttpURLConnection)
                new URL(ConfigManager.getInstance().getApiBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // Only a request with a body turns on output; a GET passes null.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws here for an error status of 400 or above, so an error reply
        // fails the test instead of being parsed.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
