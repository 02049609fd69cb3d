/*
 * Runs one sync at a time, guarded by inProgress. The user sync uploads both kinds of progress as
 * a zipped request pair, merges both answers, saves them and stamps the time, then either starts
 * the content sync or ends. Network work runs on the io scheduler and results arrive on the main
 * thread. Any failure clears the guard and reports to a pending loading pass. The time is stamped
 * only on success, so the next check retries a failed sync.
 */
package sync;

import android.app.Activity;

import api.ApiClient;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.helpers.PacksHelper;
import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.responses.KBGameDataResponse;
import com.telvevel.logocore.models.responses.MCGameDataResponse;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApiConstants;
import util.AppPrefs;
import util.Logger;

/**
 * Syncs with the game server. The user sync uploads the local progress (keyboard and multiple
 * choice), merges what the server returns into it, and tells the activity; the
 * content sync fetches the content changed since the last one, merges it into the stored content
 * and reloads the content view models.
 */
public class SyncManager {

    /**
     * Implemented by the activity that owns the sync.
     */
    public interface SyncManagerProvider {
        SyncManager getSyncManager();
    }

    private static final String TAG = "SyncManager";
    private static final String PREF_LAST_SYNC = "sync_last_time";
    /**
     * 60 * 60 * 1000 is one hour; an unforced sync within that time is skipped.
     */
    private static final long SYNC_INTERVAL_MS = 60 * 60 * 1000;

    private final Activity activity;
    /**
     * Set before the device lookup and cleared only when the whole chain ends, on success or
     * failure, so overlapping calls are dropped.
     */
    private boolean inProgress;
    /**
     * The loading pass's callbacks, kept until endLoading hands them out once.
     */
    private Consumer<Throwable> loadError;
    private Runnable loadDone;

    private static class UserSyncResult {
        final KBGameDataResponse kb;
        final MCGameDataResponse mc;

        UserSyncResult(KBGameDataResponse kb, MCGameDataResponse mc) {
            this.kb = kb;
            this.mc = mc;
        }
    }

    public SyncManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Syncs user data and content when the last sync is older than the sync interval.
     */
    public void syncIfNeeded() {
        // Not forced, so the interval check decides; content follows the user data.
        syncUserData(false, true);
    }

    /**
     * Only with a session. force syncs even when the last sync is recent; withContent brings the
     * content up to date after the user data.
     */
    public void syncUserData(boolean force, boolean withContent) {
        String authToken = AppPrefs.getAuthToken();
        // An empty token means there is no session, so nothing is sent and the flag stays clear.
        if (inProgress || authToken.isEmpty()) {
            return;
        }
        // A last sync 20 minutes ago gives 1,200,000 ms, below 3,600,000, so unforced calls
        // return. With no stored time the default 0 makes the gap huge, so the first sync runs.
        if (!force && System.currentTimeMillis() - Game.pref.getLong(PREF_LAST_SYNC, 0) < SYNC_INTERVAL_MS) {
            return;
        }
        inProgress = true;
        DeviceInfo.getInstanceWithAdvertisingId(device -> syncUser(authToken, device, withContent));
    }

    /**
     * The loading pass after a login: a user sync with authToken now. onDone runs on the main
     * thread when it ends, after onError when it failed; at once when a sync is already running.
     */
    public void loadUserData(String authToken, Consumer<Throwable> onError, Runnable onDone) {
        // When busy or without a token, the caller is released at once and onError is not called.
        if (inProgress || authToken == null || authToken.isEmpty()) {
            onDone.run();
            return;
        }
        inProgress = true;
        loadError = onError;
        loadDone = onDone;
        // Content is never synced in this pass, so the pass ends with the user sync.
        DeviceInfo.getInstanceWithAdvertisingId(device -> syncUser(authToken, device, false));
    }

    private void endLoading(Throwable error) {
        Runnable done = loadDone;
        Consumer<Throwable> onError = loadError;
        // Cleared before any call, so the same callbacks cannot run twice, even if a handler
        // starts another load.
        loadDone = null;
        loadError = null;
        // A throwing error handler is logged and does not stop onDone from running.
        try {
            if (error != null && onError != null) {
                onError.accept(error);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Load error handler failed: " + e.getMessage());
        }
        if (done != null) {
            done.run();
        }
    }

    private static RequestBody body(String authToken, DeviceInfo device, Object gameData) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("authToken", authToken);
        json.put("device", device.toJsonObject());
        // The game data is serialised to a JSON string and parsed back, so it nests as an object
        // rather than a string.
        json.put("gameData", new JSONObject(JsonSerializer.toJson(gameData)));
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    private void syncUser(String authToken, DeviceInfo device, boolean withContent) {
        NetworkService service = ApiClient.getInstance().create(NetworkService.class);
        GameData data = GameData.getInstance();
        try {
            // zip waits for both uploads; if either one fails, the pair fails and onSyncFailed
            // runs once.
            Observable.zip(
                    service.updateKBGameData(ApiConstants.UPDATE_KB_GAME_DATA, body(authToken, device, data.getKBGameData())),
                    service.updateMCGameData(ApiConstants.UPDATE_MC_GAME_DATA, body(authToken, device, data.getMCGameData())),
                    UserSyncResult::new)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onUserSynced(result, device, withContent), this::onSyncFailed);
        } catch (JSONException e) {
            // Building a body can fail before any request is made, and that is treated as a sync
            // failure.
            onSyncFailed(e);
        }
    }

    /**
     * Merging keeps whatever is further along, locally or on the server: solved logos join, hint
     * and clue counts only move forward.
     */
    private void onUserSynced(UserSyncResult result, DeviceInfo device, boolean withContent) {
        GameData data = GameData.getInstance();
        data.getKBGameData().merge(result.kb.getGameData());
        data.getMCGameData().merge(result.mc.getGameData());
        data.save();
        Game.pref.edit().putLong(PREF_LAST_SYNC, System.currentTimeMillis()).apply();
        Logger.info(TAG, "User data synced");

        if (activity instanceof PacksHelper.SyncListener) {
            ((PacksHelper.SyncListener) activity).onUserSyncCompleted();
        }
        EventBus.post(AppEvent.USER_SYNC_COMPLETED);

        // When content follows, inProgress stays set until the content sync ends.
        if (withContent) {
            syncContent(device);
        } else {
            inProgress = false;
            // Releases a waiting loading pass with no error.
            endLoading(null);
        }
    }

    private void syncContent(DeviceInfo device) {
        ApiClient.getInstance().create(NetworkService.class)
                .syncContentData(ApiConstants.SYNC_CONTENT, ContentSyncResponse.getCurrent().getSince(), device.toJsonString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContentSynced, this::onSyncFailed);
    }

    private void onContentSynced(ContentSyncResponse delta) {
        // The delta is merged into the stored content before the view models are rebuilt from it.
        ContentSyncResponse.applyDelta(delta);
        Game.reloadContentModels();
        inProgress = false;
        Logger.info(TAG, "Content synced");
        EventBus.post(AppEvent.LOGOS_SYNC_COMPLETED);
    }

    private void onSyncFailed(Throwable error) {
        // Clearing the flag first lets the error handler or onDone start a new sync.
        inProgress = false;
        Logger.error(TAG, "Sync failed: " + error.getMessage());
        endLoading(error);
    }
}
