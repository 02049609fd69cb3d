package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import api.ApiClient;

import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.MainActivity;

import gameserver.GameServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteConfig;
import util.ApiConstants;
import util.AppPrefs;

/**
 * The progress and content sync with the game server stand-in (stubs/server) on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private final List<AppEvent> events = new ArrayList<>();
    private GameServer server;
    private SyncManager syncManager;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(new File("src/main/assets/content.json"), new File("src/main/assets/prepackaged"));
        String url = server.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        Game.init(activity);
        ConfigManager.getInstance().applyRemoteConfigs(new RemoteConfig(Map.of("api_base_url", url, "cdn_url", server.getCdnUrl())));
        GameData.getInstance().reset();
        Game.reloadUserModels();

        // a guest session on the server
        JSONObject body = new JSONObject().put("device", DeviceInfo.getInstance().toJsonObject());
        String token = ApiClient.getInstance().create(NetworkService.class)
                .deauthorizeUser(ApiConstants.DEAUTHORIZE_USER,
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .blockingFirst().getAuthToken();
        AppPrefs.setAuthToken(token);

        syncManager = new SyncManager(activity);
        EventBus.subscribe(this, AppEvent.class, events::add);
    }

    @After
    public void tearDown() {
        EventBus.unsubscribe(this);
        server.stop();
    }

    private void syncAndWait(boolean withContent, AppEvent done) throws InterruptedException {
        events.clear();
        syncManager.syncUserData(true, withContent);
        for (int i = 0; i < 500 && !events.contains(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no " + done, events.contains(done));
    }

    @Test
    public void mergingKeepsTheHigherHintCountsOnBothSidesAndBringsTheContent() throws Exception {
        Logo falcon = Game.logos.getPackLogosArray(1).get(0);
        Logo mocha = Game.logos.getPackLogosArray(1).get(1);
        KBGameData local = GameData.getInstance().getKBGameData();
        local.setLogoHints(falcon.getLid(), 3);
        local.addAnswer(falcon, 1);
        syncAndWait(false, AppEvent.USER_SYNC_COMPLETED);

        // another device of the same player, with less used on one logo and more on another
        GameData.getInstance().reset();
        local = GameData.getInstance().getKBGameData();
        local.setLogoHints(falcon.getLid(), 1);
        local.setLogoHints(mocha.getLid(), 2);
        syncAndWait(true, AppEvent.LOGOS_SYNC_COMPLETED);

        assertEquals(3, KBGameData.getLogoHints(falcon));
        assertEquals(2, KBGameData.getLogoHints(mocha));
        assertTrue(falcon.isSolved());
        assertFalse(mocha.isSolved());
        assertNotEquals("1", ContentSyncResponse.getCurrent().getSince());

        // the server kept the higher counts too
        GameData.getInstance().reset();
        syncAndWait(false, AppEvent.USER_SYNC_COMPLETED);
        assertEquals(3, KBGameData.getLogoHints(falcon));
        assertEquals(2, KBGameData.getLogoHints(mocha));
    }
}
