/*
 * Both methods ask the package manager for the package's launch intent. A null or empty name gives
 * false from isInstalled and no action from launch.
 */
package apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Checks for and starts other installed apps (the sister app).
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName)
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static void launch(Activity activity, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the package is missing or has no launcher activity.
        if (intent == null) {
            return;
        }
        // NEW_TASK starts the other app in its own task instead of on top of this app's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app went away between the check and the start.
        }
    }
}
