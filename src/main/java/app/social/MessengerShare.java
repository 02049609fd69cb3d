/*
 * Fixes the target package and a request code that differs from WhatsAppShare's, so each result
 * reaches only its own owner.
 */
package app.social;

import android.app.Activity;

/**
 * Sends an invite with Messenger.
 */
public class MessengerShare extends AppShare {
    public MessengerShare(Activity activity) {
        super(activity, "com.facebook.orca", 1128);
    }
}
