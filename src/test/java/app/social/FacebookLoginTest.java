package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.MainActivity;

import gameserver.GameServer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import remote.RemoteConfig;
import util.AppPrefs;

/**
 * Facebook login (the sign-in stand-in) through to the session with the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    private final GameServer server = new GameServer(new File("src/main/assets/content.json"), new File("src/main/assets/prepackaged"));

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginHandsTheTokenToTheSession() throws Exception {
        String url = server.start();
        ConfigManager.getInstance().applyRemoteConfigs(new RemoteConfig(Map.of("api_base_url", url, "cdn_url", server.getCdnUrl())));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        controller.get().getFacebookHelper().ensureLoginThenShare("test");
        idle();
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertNotNull(token);

        // back from the login screen
        controller.pause().resume();
        for (int i = 0; i < 100 && !"facebook".equals(AppPrefs.getAuthType()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("facebook", AppPrefs.getAuthType());
        assertFalse(AppPrefs.getAuthToken().isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
