/*
 * Like MessengerShare, but with its own target package and request code.
 */
package app.social;

import android.app.Activity;

/**
 * Sends an invite with WhatsApp.
 */
public class WhatsAppShare extends AppShare {
    public WhatsAppShare(Activity activity) {
        super(activity, "com.whatsapp", 1129);
    }
}
