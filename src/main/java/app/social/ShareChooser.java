/*
 * Shares a turn invitation as plain text through the system chooser and tells a listener when the
 * chooser returns. share stores the listener only after startActivityForResult succeeds.
 * onActivityResult calls it for code 1127 whatever the result, and clear drops it.
 */
package app.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

public class ShareChooser {
    private Activity activity;
    private ShareHelper.ShareResultListener pendingListener;

    public ShareChooser(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int request, int result, Intent intent) {
        // Any result code counts as completion, including a cancel.
        if (request == RQ_CHOOSER && pendingListener != null) {
            pendingListener.onComplete();
        }
    }

    public void clear() {
        pendingListener = null;
    }

    private static final int RQ_CHOOSER = 1127;

    public void share(String name, String link, ShareHelper.ShareResultListener listener) {

        if (activity == null) {
            return;
        }

        // The body is the formatted line, then the link on its own line.
        String shareBody = String.format(ResourceUtils.getString(ResourceIdsExtended.shareTurnFormat), name, ResourceUtils.getString(ResourceIdsExtended.shareTurnExtra));
        shareBody += "\n" + link;


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Your turn");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);

        try {
            // If nothing can handle the chooser, the exception is ignored and the listener is not
            // stored.
            activity.startActivityForResult(Intent.createChooser(intent, "Share via"), RQ_CHOOSER);
            pendingListener = listener;
        } catch (ActivityNotFoundException ignored) {

        }
    }
}
