package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import app.resources.ViewIds;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import config.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buying through the store stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void removeAdsPurchaseLeavesThePlayerUnpaid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int hints = User.getInstance().getHints();

        View removeAds = activity.findViewById(ViewIds.remove_ads_button);
        assertNotNull(removeAds);
        removeAds.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(AppConfig.getInstance().isAdFree());
        assertEquals(hints, User.getInstance().getHints());
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(message);
        assertEquals(activity.getString(com.telvevel.logocore.R.string.purchase_unavailable),
                shadowOf(message).getMessage().toString());
    }
}
