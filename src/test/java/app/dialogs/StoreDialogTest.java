/*
 * Opens the store or the sale from the main screen and checks hint earning and buying through
 * User's hint count, AppConfig's ad-free flag and the latest AlertDialog. storeAction lays the
 * store list out so its rows exist, then finds a row by its button text; assertUnpaid checks the
 * refusal and that nothing was credited. complete builds a finished Purchase through reflection
 * and hands it to the activity's IapController as a billing update, so crediting is checked
 * without the purchase flow.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import billing.IapController;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.R;
import com.telvevel.logocore.models.user.User;

import config.AppConfig;

import gameserver.ServerTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store of the main screen: earning hints (the rewarded video of the ad stand-in, the periodic free
 * hints) and buying, which the billing stand-in answers unpaid.
 */
@RunWith(ServerTestRunner.class)
public class StoreDialogTest {

    /** The action button of the store row whose button text matches, laid out so that it can be tapped. */
    private static View storeAction(GameStart game, String regex) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views;
        // without it there would be no children to search.
        RecyclerView rows = (RecyclerView) game.dialogView(StoreDialog.class, ViewIds.earn_options_list);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView action = rows.getChildAt(i).findViewById(ViewIds.shop_item_action);
            // String.matches must match the whole button text; the first matching row wins, and
            // null means no row matched.
            if (action.getText().toString().matches(regex)) {
                return action;
            }
        }
        return null;
    }

    private static void assertUnpaid(GameStart game, int hints) {
        // Reads the most recent AlertDialog, so call this right after the tap that tried to buy.
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(R.string.purchase_unavailable), shadowOf(message).getMessage().toString());
        message.dismiss();
        // hints is the count taken before the purchase attempt and must be unchanged.
        assertEquals(hints, User.getInstance().getHints());
        assertFalse(AppConfig.getInstance().isAdFree());
    }

    @Test
    public void watchingTheStoreVideoEarnsItsHintsOnce() throws Exception {
        try (GameStart game = GameStart.launch()) {
            int hints = User.getInstance().getHints();
            game.tap(ViewIds.promo_button);
            game.tap(storeAction(game, game.activity.getString(R.string.watch_video_title)));
            // the store closes for the full-screen video
            assertNull(game.find(StoreDialog.class));

            // Idling past the video length plus a 500 ms margin lets the reward land: 3 hints.
            game.idle(MaxRewardedAd.VIDEO_MS + 500);
            assertEquals(hints + 3, User.getInstance().getHints());
            // Closing the finished video and idling again must not credit the 3 hints a second
            // time.
            ShadowDialog.getLatestDialog().dismiss();
            game.idle(1000);
            assertEquals(hints + 3, User.getInstance().getHints());
            // The main screen's counter shows the new total.
            assertEquals(String.valueOf(hints + 3),
                    ((TextView) game.activity.findViewById(ViewIds.progress_text)).getText().toString());
        }
    }

    @Test
    public void earnRowsGiveHintsOnlyOnceEarned() throws Exception {
        try (GameStart game = GameStart.launch()) {
            int hints = User.getInstance().getHints();
            game.tap(ViewIds.promo_button);

            // the periodic free hints, then their wait
            game.tap(storeAction(game, "\\+3"));
            assertEquals(hints + 3, User.getInstance().getHints());
            // After the claim the button counts down about four hours in h:mm:ss, so 4:00:00 or
            // 3:59:59 both match, allowing for a tick between the claim and the check.
            View waiting = storeAction(game, "(4:00|3:59):\\d\\d");
            assertFalse(waiting.isEnabled());
            // The disabled button ignores the tap, so the count stays at hints + 3.
            game.tap(waiting);
            assertEquals(hints + 3, User.getInstance().getHints());

            // a video closed before its end
            game.tap(storeAction(game, game.activity.getString(R.string.watch_video_title)));
            Dialog video = ShadowDialog.getLatestDialog();
            // A video dismissed before its end earns nothing, even after its full length has
            // passed.
            video.dismiss();
            game.idle(MaxRewardedAd.VIDEO_MS + 500);
            assertEquals(hints + 3, User.getInstance().getHints());
        }
    }

    @Test
    public void everyWayToBuyAnswersUnpaid() throws Exception {
        // Sales must be enabled with a sale id before launch so the sale dialog opens by itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("sales_enabled", "true").putString("sales_id", "spring").commit();
        try (GameStart game = GameStart.launch()) {
            int hints = User.getInstance().getHints();
            // the new sale opens at the start
            game.waitFor("the sale", () -> game.find(ShopDialog.class) != null);
            assertEquals("+100% hints on every pack", ((TextView) game.dialogView(ShopDialog.class, ViewIds.q2)).getText().toString());
            RecyclerView sale = (RecyclerView) game.dialogView(ShopDialog.class, ViewIds.shop_item_list);
            sale.measure(1080, 1920);
            sale.layout(0, 0, 1080, 1920);
            // The sale's +100% doubles the 50-hint pack, so the row reads 50 hints +50.
            assertEquals("50 hints +50", ((TextView) sale.getChildAt(0).findViewById(ViewIds.shop_item_title)).getText().toString());
            game.tap(sale.getChildAt(0).findViewById(ViewIds.shop_item_action));
            assertUnpaid(game, hints);
            game.tap(game.dialogView(ShopDialog.class, ViewIds.o0));

            game.tap(ViewIds.promo_button);
            game.tap(storeAction(game, "150 hints"));
            assertUnpaid(game, hints);
            game.tap(game.dialogView(StoreDialog.class, ViewIds.CLOSE_BUTTON));

            // Each way to buy ends at the same unpaid message: the sale row, the store's 150-hint
            // row, the main screen's remove ads button, and RemoveAdsDialog reached through play
            // and close.
            game.tap(ViewIds.remove_ads_button);
            assertUnpaid(game, hints);

            game.tap(ViewIds.play_button);
            game.tap(ViewIds.close_button);
            game.tap(game.dialogView(RemoveAdsDialog.class, ViewIds.primary_button));
            assertUnpaid(game, hints);
        }
    }

    @Test
    public void completedPurchaseCreditsWhatItHolds() throws Exception {
        try (GameStart game = GameStart.launch()) {
            // The activity itself supplies the IapController.
            IapController billing = ((IapController.Provider) game.activity).getIapController();
            int hints = User.getInstance().getHints();

            // hints_50 credits 50 hints, and after idling the HintsDialog shows.
            complete(billing, "hints_50");
            game.idle(1000);
            assertEquals(hints + 50, User.getInstance().getHints());
            assertNotNull(game.find(HintsDialog.class));

            // remove_ads sets ad-free, after which the store drops its Remove ads row but still
            // offers hint packs.
            complete(billing, "remove_ads");
            assertTrue(AppConfig.getInstance().isAdFree());
            game.tap(ViewIds.promo_button);
            assertNull(storeAction(game, "Remove ads"));
            assertNotNull(storeAction(game, "50 hints"));
        }
    }

    /** A purchase that the store completed, as only a test may make one with the billing stand-in. */
    private static void complete(IapController billing, String productId) throws Exception {
        // Reaches a Purchase constructor taking product ids and a state, and BillingResult's
        // static of, through reflection; setAccessible comes before each call.
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(List.class, int.class);
        purchase.setAccessible(true);
        Method result = BillingResult.class.getDeclaredMethod("of", int.class, String.class);
        result.setAccessible(true);
        // An OK result with one purchased item of the given product is what onPurchasesUpdated
        // credits.
        billing.onPurchasesUpdated((BillingResult) result.invoke(null, BillingClient.BillingResponseCode.OK, ""),
                List.of(purchase.newInstance(List.of(productId), Purchase.PurchaseState.PURCHASED)));
    }
}
