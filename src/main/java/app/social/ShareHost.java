/*
 * Creates the three share channels for one activity and hands each out through a getter. The
 * activity must pass every onActivityResult here, and each result is offered to all three
 * channels. The two AppShare channels act only on their own request codes. cleanup clears their
 * pending listeners, so a later result with a matching code does not run them.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity's share channels for invites: the system chooser, Messenger and WhatsApp. The host
 * forwards its activity results, and each channel reacts only to its own request.
 */
public class ShareHost {
    private final ShareChooser shareChooser;
    private final MessengerShare messengerShare;
    private final WhatsAppShare whatsAppShare;

    /**
     * Lets code that holds only an Activity reach its ShareHost by casting to this interface.
     */
    public interface ShareHostActivity {
        ShareHost getShareHost();
    }

    public ShareHost(Activity activity) {
        shareChooser = new ShareChooser(activity);
        messengerShare = new MessengerShare(activity);
        whatsAppShare = new WhatsAppShare(activity);
    }

    public ShareChooser getShareChooser() {
        return shareChooser;
    }

    public MessengerShare getMessengerShare() {
        return messengerShare;
    }

    public WhatsAppShare getWhatsAppShare() {
        return whatsAppShare;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareChooser.onActivityResult(requestCode, resultCode, data);
        messengerShare.onActivityResult(requestCode, resultCode, data);
        whatsAppShare.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops the listeners of shares still waiting for their result.
     */
    public void cleanup() {
        shareChooser.clear();
        messengerShare.clear();
        whatsAppShare.clear();
    }
}
