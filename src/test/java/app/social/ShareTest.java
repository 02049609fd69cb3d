/*
 * Reaches a logo's actions dialog through the real play, pack and logo taps, then inspects the
 * intents the activity starts. The package-manager shadow decides which share apps appear to be
 * installed. The invite test signs in and reads the link from the invite dialog, then checks the
 * chooser's wrapped send intent and feeds a result back. Finally it opens the link as an outside
 * app would and follows it from the splash activity into the running game.
 */
package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dashboard.LogosFragment;
import app.dashboard.PacksFragment;
import app.dialogs.LogoActionsDialog;
import app.dialogs2.GuestLoginDialogFragment;
import app.dialogs2.MatchInvitationDialog;
import app.dialogs2.MatchInviteDialog;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.R;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.SplashActivity;
import com.telvevel.logocore.views.multiplayer.MatchesFragment;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import util.ApiConstants;

/**
 * Sharing a logo from its actions dialog with WhatsApp and Facebook (the share stand-in), and the
 * multiplayer invite link through the system chooser and back into the game as an invitation.
 */
@RunWith(ServerTestRunner.class)
public class ShareTest {

    /** Opens the first logo of the first pack and taps its actions button. */
    private static void openLogoActions(GameStart game) throws InterruptedException {
        // Play leads to the packs list, and then the first pack and its first logo are tapped at
        // position 0.
        game.tap(ViewIds.play_button);
        tapItem(game.find(PacksFragment.class).getView().findViewById(ViewIds.PACKS_LIST));
        game.waitFor("the pack's logos", () -> game.find(LogosFragment.class) != null);
        tapItem(game.find(LogosFragment.class).getView().findViewById(ViewIds.logos_grid));
        // The pager fragment is added before its view exists, so both are waited for. One more
        // second of looper time passes before the info button is tapped.
        game.waitFor("the logo", () -> game.find(LogoPagerFragment.class) != null
                && game.find(LogoPagerFragment.class).getView() != null);
        game.idle(1000);
        game.tap(game.find(LogoPagerFragment.class).getView().findViewById(ViewIds.info_button));
    }

    private static void tapItem(AdapterView<?> list) {
        // Calls the item click directly on the first child, so the list needs at least one
        // laid-out item.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }

    @Test
    public void logoIsSharedWithWhatsApp() throws Exception {
        try (GameStart game = GameStart.launch()) {
            // Registering a match for an image send intent aimed at that package makes the package
            // look installed to the program's query.
            ResolveInfo whatsApp = new ResolveInfo();
            whatsApp.activityInfo = new ActivityInfo();
            whatsApp.activityInfo.packageName = "com.whatsapp";
            whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
            shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("image/*"), whatsApp);
            openLogoActions(game);

            game.tap(game.dialogView(LogoActionsDialog.class, ViewIds.actionTwo));
            // getNextStartedActivity removes the intent it returns, so a later call would not see
            // it again.
            Intent share = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("com.whatsapp", share.getPackage());
            // The text ends with the share URL, and an image stream is attached.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ApiConstants.SHARE_URL));
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void missingAppIsToldAndFacebookReportsTheShare() throws Exception {
        try (GameStart game = GameStart.launch()) {
            openLogoActions(game);

            game.tap(game.dialogView(LogoActionsDialog.class, ViewIds.actionTwo));
            // With no app registered, no activity starts and a toast tells the player.
            assertNull(shadowOf(game.activity).getNextStartedActivity());
            assertEquals(game.activity.getString(R.string.shareAppNotAvailable), ShadowToast.getTextOfLatestToast());

            game.tap(game.dialogView(LogoActionsDialog.class, ViewIds.actionOne));
            // The other action reports success with a toast.
            assertEquals(game.activity.getString(R.string.shareSucceeded), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void inviteLinkGoesThroughTheChooser() throws Exception {
        GameStart.unlockMultiplayer();
        try (GameStart game = GameStart.launch()) {
            game.tap(ViewIds.multiplayer_button);
            // Facebook sign-in from the guest login dialog, followed by the same pause and resume
            // as LoginTest's helper.
            game.tap(game.dialogView(GuestLoginDialogFragment.class, ViewIds.facebook_button));
            // back from Facebook's login screen
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(game.activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game.activity);
            game.waitFor("the matches screen", () -> game.find(MatchesFragment.class) != null);
            game.tap(ViewIds.inviteButton);
            TextView link = (TextView) game.dialogView(MatchInviteDialog.class, ViewIds.link_text);
            // The link comes from the server, so it stays empty until the reply arrives.
            game.waitFor("the invite link", () -> link.getText().length() > 0);

            game.tap(game.dialogView(MatchInviteDialog.class, ViewIds.image_share_system));
            Intent chooser = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text must end with the link on a line of its own.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link.getText()));

            // back from the chosen app, the invite dialog opens again
            shadowOf(game.activity).receiveResult(chooser, Activity.RESULT_OK, null);
            // A different link view shows the dialog was made again rather than left showing. Its
            // text must be filled in as well.
            game.waitFor("the invite dialog again", () -> game.find(MatchInviteDialog.class) != null
                    && game.find(MatchInviteDialog.class).getDialog() != null
                    && ((TextView) game.dialogView(MatchInviteDialog.class, ViewIds.link_text)).getText().length() > 0
                    && game.dialogView(MatchInviteDialog.class, ViewIds.link_text) != link);

            // the link, opened from another app while the game is at its main screen, goes through the launcher
            // activity to the multiplayer screen and the invitation
            View spinner = game.dialogView(MatchInviteDialog.class, ViewIds.loading_spinner);
            // Waits for the spinner to go before dismissing, so the dialog's loading is done.
            game.waitFor("the friends", () -> spinner.getVisibility() == View.GONE);
            game.find(MatchInviteDialog.class).dismiss();
            game.activity.onBackPressed();
            game.idle(1000);
            // After the back press the matches fragment is gone, leaving the main screen.
            assertNull(game.find(MatchesFragment.class));
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getText().toString())).addCategory(Intent.CATEGORY_BROWSABLE);
            // The manifest must route a browsable view intent for this link to the splash
            // activity.
            assertEquals(SplashActivity.class.getName(), game.activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(game.activity);
            // The splash is built as a separate activity from the link. The intent it starts is
            // then delivered to the existing game activity as a new intent, between pause and
            // resume.
            Activity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
            game.idle(1000);
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game.activity, shadowOf(splash).getNextStartedActivity());
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game.activity);
            game.waitFor("the invitation", () -> game.find(MatchInvitationDialog.class) != null);
        }
    }
}
