/*
 * withLoading finds the activity's SyncManager through the provider interface and starts
 * loadUserData with two callbacks: one for server errors and one that finishes the pass.
 */
package loading;

import android.app.Activity;

import com.telvevel.logocore.helpers.DialogHelper;
import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.helpers.network.ErrorHandler;

import sync.SyncManager;

/**
 * The loading pass of an auth token: the user's saved game data is synced with the server
 * through the activity's SyncManager.
 */
public final class LoadingUtils {

    private LoadingUtils() {
    }

    /**
     * onDone is called on the main thread when the pass ends, also when it failed or the activity
     * has no SyncManager. Server errors are shown only with showServerErrorAlerts.
     */
    public static void withLoading(Activity activity, String authToken, boolean showServerErrorAlerts, LoadingHost.Listener onDone) {
        // An activity that does not implement the provider, or that provides null, ends the pass
        // at once with no sync.
        SyncManager syncManager = activity instanceof SyncManager.SyncManagerProvider
                ? ((SyncManager.SyncManagerProvider) activity).getSyncManager() : null;
        if (syncManager == null) {
            onDone.onFinished();
            return;
        }
        syncManager.loadUserData(authToken, error -> {
            // With the flag off the error is dropped. With it on, only the handler's onError path
            // shows anything, since onSuccess is empty.
            if (showServerErrorAlerts) {
                ErrorHandler.handleError(activity, error, new AuthManager.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onError(String message) {
                        // The dialog is skipped when the activity is gone by the time the error
                        // arrives.
                        if (ErrorHandler.isActivityAlive(activity)) {
                            DialogHelper.showErrorDialog(activity, message);
                        }
                    }
                });
            }
        }, onDone::onFinished);
    }
}
