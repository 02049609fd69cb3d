/*
 * Builds a plain-text send intent aimed at one package and starts it for a result under this
 * instance's request code. The listener saved by share runs from onActivityResult whenever the
 * request code matches, whatever the result code. It stays set until clear() runs or a later share
 * that finds the app replaces it, so a failed share leaves the earlier listener in place.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

/**
 * Sends the invite text to one messaging app, as ShareChooser does through the system chooser, and
 * calls the listener when that app returns. When the app is not installed, a toast says so and the
 * listener is not called.
 */
abstract class AppShare {
    private final Activity activity;
    private final String targetPackage;
    private final int requestCode;
    private ShareHelper.ShareResultListener pendingListener;

    AppShare(Activity activity, String targetPackage, int requestCode) {
        this.activity = activity;
        this.targetPackage = targetPackage;
        this.requestCode = requestCode;
    }

    public void share(String name, String link, ShareHelper.ShareResultListener listener) {
        // The format takes the name and an extra string as its two arguments, and the link goes on
        // its own line after them.
        String shareBody = String.format(ResourceUtils.getString(ResourceIdsExtended.shareTurnFormat), name, ResourceUtils.getString(ResourceIdsExtended.shareTurnExtra));
        shareBody += "\n" + link;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(targetPackage);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // resolveActivity returns null when nothing in the target package accepts the intent.
        // Checking first avoids an ActivityNotFoundException from startActivityForResult.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, requestCode);
            pendingListener = listener;
        } else {
            Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();
        }
    }

    void onActivityResult(int request, int result, Intent data) {
        if (request == requestCode && pendingListener != null) {
            pendingListener.onComplete();
        }
    }

    void clear() {
        pendingListener = null;
    }
}
