/*
 * Hands the shared remote config to at most one waiting callback. A callback given before
 * startLoading is parked and delivered when startLoading runs; one given afterwards is delivered
 * at once. Delivery is always posted to the main looper, so the callback runs after the current
 * call returns.
 */
package social;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import remote.RemoteConfig;

/**
 * Loads the remote config for its activity and hands it to the callback on the main thread, at once
 * when loading has already finished. No remote-config service is used, so loading ends with the
 * last loaded config (an empty one at first): the packaged and cached settings stay in force.
 */
public class ConfigLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RemoteConfig config;
    private Callback pending;

    public interface Callback {
        void onLoaded(RemoteConfig config);
    }

    public ConfigLoader(Activity activity) {
    }

    public void startLoading() {
        config = RemoteConfig.getInstance();
        if (pending != null) {
            deliver(pending);
            pending = null;
        }
    }

    public void loadConfig(Callback callback) {
        if (config != null) {
            deliver(callback);
        } else {
            // Only one callback is parked: a second early call replaces the first.
            pending = callback;
        }
    }

    private void deliver(Callback callback) {
        RemoteConfig loaded = config;
        handler.post(() -> callback.onLoaded(loaded));
    }
}
