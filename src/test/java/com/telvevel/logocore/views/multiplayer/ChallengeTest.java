/*
 * Drives multiplayer challenges against SecondPlayer clients connected to the test server. Each
 * test signs in by tapping the Facebook button and faking the return from the login screen. It
 * then invites a friend from the invite dialog or searches for a random opponent. A SecondPlayer
 * sends messages by name and keeps the last message it received under each name, read with last,
 * so the tests wait on those to see what the game sent. The texts on the wait screen are read
 * through text, and match ids from invites through matchId.
 */
package com.telvevel.logocore.views.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.dialogs2.GuestLoginDialogFragment;
import app.dialogs2.MatchInvitationDialog;
import app.dialogs2.MatchInviteDialog;
import app.dialogs2.MatchWaitFragment;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.IntentCache;

import gameserver.SecondPlayer;
import gameserver.ServerTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import util.ApiConstants;

/**
 * Challenging a Facebook friend from the invite dialog, or a random opponent, and the wait screen that
 * follows the opponent: busy, joined, declined, or the player cancels.
 */
@RunWith(ServerTestRunner.class)
public class ChallengeTest {

    @Before
    public void unlockMultiplayer() {
        // Runs before each test, ahead of any launch in the test bodies.
        GameStart.unlockMultiplayer();
    }

    @Test
    public void theInviteReachesTheFriendFoundBySearchAndTheDeclineIsShown() throws Exception {
        // Two other players, "fb2" and "fb3", and try-with-resources closes them before the game,
        // in reverse order.
        try (GameStart game = GameStart.launch(); SecondPlayer other = new SecondPlayer(game.server, "fb2");
             SecondPlayer friend = new SecondPlayer(game.server, "fb3")) {
            signInWithFacebook(game);
            game.tap(ViewIds.inviteButton);
            game.tap(game.dialogView(MatchInviteDialog.class, ViewIds.facebook_tab));
            RecyclerView friends = (RecyclerView) game.dialogView(MatchInviteDialog.class, ViewIds.friends_list);
            // Both other players appear as friends before the search narrows the list.
            game.waitFor("the friends", () -> friends.getChildCount() == 2);
            ((SearchView) game.dialogView(MatchInviteDialog.class, ViewIds.search_view)).setQuery(friend.name, false);
            // Searching for the friend's name must leave exactly one row.
            game.waitFor("the search", () -> friends.getChildCount() == 1);
            game.tap(friends.getChildAt(0));

            game.waitFor("the invite", () -> friend.last("matchInvite") != null);
            // Only the searched friend may receive the invite.
            assertNull(other.last("matchInvite"));
            // The friend declines using the match id from the invite it received.
            friend.send("rejectMatch", "matchId", matchId(friend.last("matchInvite")));
            View headline = game.dialogView(MatchWaitFragment.class, ViewIds.headline_text);
            // The headline becomes visible once the decline arrives.
            game.waitFor("the decline", () -> headline.getVisibility() == View.VISIBLE);
            assertEquals("Declined", text(game, ViewIds.headline_text));
            assertEquals(friend.name + " declined the match.", text(game, ViewIds.subtitle_text));
        }
    }

    /** With the connection down, the friends fetch fails: its error shows and the spinner ends. */
    @Test
    public void aFailedFriendsFetchEndsTheSpinner() throws Exception {
        try (GameStart game = GameStart.launch()) {
            signInWithFacebook(game);
            // Stopping the server before the invite dialog opens makes its friends request fail.
            game.server.stop();
            game.tap(ViewIds.inviteButton);
            View error = game.dialogView(MatchInviteDialog.class, ViewIds.error_text);
            game.waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
            // The spinner must be hidden while the error shows.
            assertEquals(View.GONE, game.dialogView(MatchInviteDialog.class, ViewIds.loading_spinner).getVisibility());
        }
    }

    /** The invite dialog closed before its (empty) friends list comes: the matches screen stays. */
    @Test
    public void theInviteDialogClosedBeforeItsFriendsComeLeavesTheMatches() throws Exception {
        try (GameStart game = GameStart.launch()) {
            signInWithFacebook(game);
            // Clicks the view directly, then idles in steps of 10 ms, about one second at most,
            // only until the dialog is found.
            game.activity.findViewById(ViewIds.inviteButton).performClick();
            for (int i = 0; i < 100 && game.find(MatchInviteDialog.class) == null; i++) {
                game.idle(10); // up, with its friends asked for, but not yet come
            }
            // If the dialog never came up, find returns null and this line throws, failing the
            // test.
            game.find(MatchInviteDialog.class).dismiss();
            // Gives the friends response time to arrive after the dismiss.
            game.idle(1000);
            assertNotNull(game.find(MatchesFragment.class));
        }
    }

    @Test
    public void theWaitScreenShowsTheFriendBusyThenFound() throws Exception {
        try (GameStart game = GameStart.launch(); SecondPlayer friend = new SecondPlayer(game.server, "fb2");
             SecondPlayer stranger = new SecondPlayer(game.server, "fb3")) {
            // Friend and stranger both search, so the server pairs them; startLoading reaching the
            // friend shows that their match has begun.
            friend.send("startMatchmaking");
            stranger.send("startMatchmaking");
            game.waitFor("their match", () -> friend.last("startLoading") != null);
            signInWithFacebook(game);
            challenge(game, friend);
            // While the friend is in a match, the wait screen says so and hides its invite button.
            game.waitFor("busy", () -> (friend.name + " is in a match").equals(text(game, ViewIds.result_text)));
            assertFalse(game.dialogView(MatchWaitFragment.class, ViewIds.invite_button).isShown());

            // Closing the stranger frees the friend, and the wait screen turns to "online".
            stranger.close();
            game.waitFor("online", () -> (friend.name + " is online").equals(text(game, ViewIds.result_text)));
            // Joining with the invite's match id ends the wait, showing the found title and the
            // friend's name.
            friend.send("joinMatch", "matchId", matchId(friend.last("matchInvite")));
            game.waitFor("found", () -> "Opponent found!".equals(text(game, ViewIds.title_text)));
            assertEquals(friend.name, text(game, ViewIds.opponent_name));
        }
    }

    @Test
    public void cancellingTellsTheFriendAndEndsTheRandomSearch() throws Exception {
        try (GameStart game = GameStart.launch(); SecondPlayer friend = new SecondPlayer(game.server, "fb2")) {
            signInWithFacebook(game);
            challenge(game, friend);
            // Cancelling tells the friend with reason "playerCancel" and closes the wait screen.
            game.tap(game.dialogView(MatchWaitFragment.class, ViewIds.cancel_button));
            game.waitFor("the cancel", () -> friend.last("matchCancelled") != null);
            assertEquals("playerCancel", friend.last("matchCancelled").get("reason"));
            assertNull(game.find(MatchWaitFragment.class));

            game.tap(ViewIds.randomButton);
            // The random search opens the wait screen again, now with its searching text.
            assertEquals("Waiting for a random opponent…", text(game, ViewIds.searching_text));
            game.tap(game.dialogView(MatchWaitFragment.class, ViewIds.cancel_button));
            // After the cancel, the friend starts searching and must not be joined with this
            // player within two seconds.
            friend.send("startMatchmaking");
            game.idle(2000);
            assertNull(friend.last("matchJoined"));
        }
    }

    /** A random opponent who searches already is paired at once; the match loads and starts. */
    @Test
    public void aRandomOpponentWhoSearchesAlreadyIsPlayed() throws Exception {
        try (GameStart game = GameStart.launch(); SecondPlayer stranger = new SecondPlayer(game.server, "fb2")) {
            // The stranger is set up and already searching before the player signs in, so the
            // random search finds it at once.
            stranger.play(null);
            stranger.send("startMatchmaking");
            signInWithFacebook(game);
            game.tap(ViewIds.randomButton);
            game.waitFor("the match", () -> game.find(MPLogoFragment.class) != null);
        }
    }

    /** A friend's invite link, opened while the game is closed, starts it at the invitation; accepting plays it. */
    @Test
    public void aFriendsLinkStartsTheGameAtTheInvitation() throws Exception {
        try (GameStart game = GameStart.launch(); SecondPlayer friend = new SecondPlayer(game.server, "fb2")) {
            signInWithFacebook(game);
            friend.play(null);
            // The friend creates a challenge request, and the created message carries the match id
            // used in the link.
            friend.send("createChallengeRequest");
            game.waitFor("the friend's match", () -> friend.last("challengeRequestCreated") != null);
            // The link is the share URL with match_id and creator_id query parameters, as a
            // browser would open it.
            Uri link = Uri.parse(ApiConstants.SHARE_URL).buildUpon()
                    .appendQueryParameter("match_id", (String) friend.last("challengeRequestCreated").get("matchId"))
                    .appendQueryParameter("creator_id", friend.userId).build();
            // startAgain launches the game again with the link as a browsable view intent.
            GameStart opened = game.startAgain(new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE));
            opened.waitFor("the invitation", () -> opened.find(MatchInvitationDialog.class) != null);
            opened.tap(opened.dialogView(MatchInvitationDialog.class, ViewIds.accept_button));
            opened.waitFor("the match", () -> opened.find(MPLogoFragment.class) != null);
        }
    }

    /** A friend's invite link is told to the game once, as an invite. */
    @Test
    public void aFriendsLinkIsToldOnceAsAnInvite() {
        List<Boolean> told = new ArrayList<>();
        Uri link = Uri.parse(ApiConstants.SHARE_URL).buildUpon().appendQueryParameter("match_id", "m1").build();
        // told::add records each value that the cache passes back for the stored intent.
        IntentCache.getInstance().storeIntent(new Intent(Intent.ACTION_VIEW, link), false, told::add);
        // Running the main looper's queued work delivers the stored intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The cache is a singleton, so it is cleared before the assertion, leaving nothing behind
        // for later tests.
        IntentCache.getInstance().clear();
        // A list holding a single true shows one call; a second delivery or a false value would
        // fail.
        assertEquals(Arrays.asList(true), told);
    }

    private static void signInWithFacebook(GameStart game) throws InterruptedException {
        game.tap(ViewIds.multiplayer_button);
        game.tap(game.dialogView(GuestLoginDialogFragment.class, ViewIds.facebook_button));
        // back from Facebook's login screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game.activity);
        // Pausing and then resuming the activity brings the game back to the foreground, after
        // which the matches screen is waited for.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game.activity);
        game.waitFor("the matches screen", () -> game.find(MatchesFragment.class) != null);
    }

    /** Picks the friend in the invite dialog's Facebook tab: the wait screen opens. */
    private static void challenge(GameStart game, SecondPlayer friend) throws InterruptedException {
        game.tap(ViewIds.inviteButton);
        game.tap(game.dialogView(MatchInviteDialog.class, ViewIds.facebook_tab));
        RecyclerView friends = (RecyclerView) game.dialogView(MatchInviteDialog.class, ViewIds.friends_list);
        // Waits for at least one row, then taps every row whose name view matches the friend. If
        // none matches, no tap happens and the invite wait below has nothing to find.
        game.waitFor("the friends", () -> friends.getChildCount() > 0);
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (friend.name.equals(((TextView) friends.getChildAt(i).findViewById(ViewIds.player_name)).getText().toString())) {
                game.tap(friends.getChildAt(i));
            }
        }
        game.waitFor("the invite", () -> friend.last("matchInvite") != null);
    }

    @SuppressWarnings("unchecked")
    private static String matchId(Map<String, Object> invite) {
        // The invite keeps the id under opponentMatch.id, and the unchecked cast expects a map
        // there.
        return (String) ((Map<String, Object>) invite.get("opponentMatch")).get("id");
    }

    private static String text(GameStart game, int id) {
        // Always reads from the wait screen dialog.
        return ((TextView) game.dialogView(MatchWaitFragment.class, id)).getText().toString();
    }
}
