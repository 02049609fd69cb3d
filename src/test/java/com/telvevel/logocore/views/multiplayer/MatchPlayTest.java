/*
 * Tests that drive the app under Robolectric through whole matches against a SecondPlayer that is
 * signed in to the game server run by ServerTestRunner, and check how each match ends. Every test
 * builds the program with launch or startRandomMatch, which set the shared game and second fields,
 * and endTheProgram tears both down afterwards. Steps that hang on the server's real clock pair
 * game.idle with Thread.sleep, so the app's looper and the wall clock move forward together. The
 * private helpers sign in, start or answer a round, send invites, and read the result dialog's
 * texts and colours.
 */
package com.telvevel.logocore.views.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dialogs2.ConfirmLeaveDialog;
import app.dialogs2.GuestLoginDialogFragment;
import app.dialogs2.LoginOptionsDialogFragment;
import app.dialogs2.MatchInvitationDialog;
import app.dialogs2.MatchResultDialog;
import app.dialogs2.MatchWaitFragment;
import app.dialogs2.ServerMessageDialog;
import app.resources.ColorRes;
import app.resources.ViewIds;
import app.socket.SocketManager;

import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.helpers.thirdparty.firebase.FirebaseServiceListener;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainFragment;
import com.telvevel.logocore.views.SplashActivity;

import gameserver.SecondPlayer;
import gameserver.ServerTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import util.ResourceUtils;

/** A match against a second player on the game server stand-in, and the ways it ends. */
@RunWith(ServerTestRunner.class)
public class MatchPlayTest {

    /**
     * Set by launch; reassigned when a test turns the screen, so that later steps and
     * endTheProgram work on the recreated program.
     */
    private GameStart game;
    /**
     * The opponent, also set by launch; its socket stays open until endTheProgram closes it.
     */
    private SecondPlayer second;

    /** Ends the screens and the socket, so that none of them still hears the app's events in the next test. */
    @After
    public void endTheProgram() {
        // Pause, stop and destroy are called in lifecycle order, so the activity's own teardown
        // runs as it would on a device.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(game.activity);
        instrumentation.callActivityOnStop(game.activity);
        instrumentation.callActivityOnDestroy(game.activity);
        // SocketManager is a singleton that outlives the test, so it is disconnected here
        // explicitly.
        SocketManager.getInstance().disconnect(true);
        second.close();
        game.close();
    }

    /**
     * A random match is played round by round, each answer and the opponent's pick shown, and won in the
     * winner's colour; an answer that comes after the round's time is over earns nothing.
     */
    @Test
    public void randomMatchIsPlayedRoundByRoundAndWon() throws Exception {
        // The opponent answers wrong, but only after the player has answered; the player leaves
        // round 0 alone, so the opponent's only answer in it is the late one below.
        startRandomMatch(false);
        // the first round's question shows 6 s after the round began, for 10 s; the clocks of app and server keep pace
        second.answerLate(16500);
        // At most 170 steps of 100 ms each, roughly 17 s of both clocks, which is enough to pass
        // 16.5 s; the loop stops early once the server has answered the opponent.
        for (int i = 0; i < 170 && second.last("answerResult") == null; i++) {
            game.idle(100);
            Thread.sleep(100);
        }
        // Fails with its message if the result still has not come after the loop.
        game.waitFor("the late answer", () -> second.last("answerResult") != null);
        game.idle(500);
        // The late answer earned nothing, so the opponent's score stays at 0.
        assertEquals("0", text(game.activity.findViewById(ViewIds.tv_opponentScore)));
        for (int round = 1; round < 5; round++) {
            // The opponent picks (right + 1) % 4, the same index SecondPlayer picks from a list of
            // four options; for example, a right option of 3 puts its mark on child 0.
            View wrongMark = answer(round, second.rightAnswer(round)).answerList
                    .getChildAt((second.rightAnswer(round) + 1) % 4).findViewById(ViewIds.mp_answer_opponent_mark);
            // Round 0 went unanswered, so after round r the score is 100 × r: 100 after round 1,
            // up to 400 after round 4.
            String score = String.valueOf(100 * round);
            game.waitFor("the points", () -> score.equals(text(game.activity.findViewById(ViewIds.tv_your_score))));
            game.waitFor("the opponent's pick", () -> wrongMark.getVisibility() == View.VISIBLE);
        }
        assertEquals("You won!", result(ViewIds.OUTCOME));
        assertEquals("400", result(ViewIds.MY_SCORE));
        // The winner's score is drawn in the win colour and the loser's in the loss colour.
        assertEquals(ResourceUtils.getColor(ColorRes.COLOR_WIN), color(ViewIds.MY_SCORE));
        assertEquals(ResourceUtils.getColor(ColorRes.COLOR_LOSS), color(ViewIds.OPPONENT_SCORE));
        // The server sends its own endGame to the opponent, with the opposite outcome.
        game.waitFor("the opponent's result", () -> second.last("endGame") != null);
        assertEquals("Loss", second.last("endGame").get("outcome"));
    }

    /**
     * The opponent gives up; the result shows the win and why, and a rematch invites the opponent again.
     * The player plays it at once; the opponent plays it later, and its result then reaches the player.
     */
    @Test
    public void theResultOfAGivenUpMatchLeadsToARematch() throws Exception {
        // With null the opponent only loads, so the match stays at its first round until the
        // surrender.
        startRandomMatch(null);
        second.send("surrenderMatch");
        assertEquals("You won!", result(ViewIds.OUTCOME));
        assertEquals(second.name + " gave up", result(ViewIds.SURRENDER));

        // Only the result's first dialog is the MatchResultDialog; the dialog that follows is
        // dismissed with back.
        game.tap(game.dialogView(MatchResultDialog.class, ViewIds.REMATCH_BUTTON));
        ShadowDialog.getLatestDialog().onBackPressed(); // the interstitial, closed
        // The rematch sends a new invite to the opponent, who is recorded as having received it.
        game.waitFor("the rematch invite", () -> second.last("matchInvite") != null);
        game.tap(game.dialogView(MatchWaitFragment.class, ViewIds.rematch_button));
        game.waitFor("the opponent", () -> second.name.equals(text(game.dialogView(MatchWaitFragment.class, ViewIds.opponent_name))));
        // Waits both for the match screen and for the wait fragment to be gone, so the answers
        // below go to the match itself.
        game.waitFor("the match", () -> game.find(MPLogoFragment.class) != null && game.find(MatchWaitFragment.class) == null);
        for (int round = 0; round < 5; round++) {
            answer(round, 0);
        }
        // The opponent has not played the rematch yet, so the result shows as waiting.
        assertEquals("Waiting…", result(ViewIds.OUTCOME));
        // Kept so that it can be compared with the result that arrives later.
        String myScore = result(ViewIds.MY_SCORE);
        game.tap(game.dialogView(MatchResultDialog.class, ViewIds.CLOSE_BUTTON));
        ShadowDialog.getLatestDialog().onBackPressed(); // the interstitial, closed
        game.waitFor("the list", () -> game.find(MatchResultDialog.class) == null);

        // From here on the opponent answers each round wrong as soon as it starts, without waiting
        // for the player.
        second.playAlone(false);
        // Joins the match whose id came in the invite's opponentMatch, so the opponent plays the
        // same rematch that the player has already played.
        second.send("joinMatch", "matchId", ((Map<?, ?>) second.last("matchInvite").get("opponentMatch")).get("id"));
        game.waitFor("the opponent's result", () -> game.find(MatchResultDialog.class) != null);
        assertEquals(myScore, result(ViewIds.MY_SCORE));
        // Every one of the opponent's answers was wrong, so its score is 0.
        assertEquals("0", result(ViewIds.OPPONENT_SCORE));

        // shown once: a search that the player then cancels does not bring it back
        game.tap(game.dialogView(MatchResultDialog.class, ViewIds.CLOSE_BUTTON));
        ShadowDialog.getLatestDialog().onBackPressed(); // the interstitial, closed
        // Starting a search and then cancelling it brings the player back to the list, where the
        // result must not show again.
        game.tap(ViewIds.randomButton);
        game.tap(game.dialogView(MatchWaitFragment.class, ViewIds.cancel_button));
        assertNull(game.find(MatchResultDialog.class));
    }

    /** The standalone multiplayer app, which shows no interstitials: the result's random match searches. */
    @Test
    public void theStandaloneAppsResultStartsARandomMatch() throws Exception {
        // Written before launch so that the app reads standalone mode as it starts.
        config().putString("multiplayer_standalone_mode", "true").commit();
        // With null the opponent only loads.
        launch(null);
        game.tap(game.dialogView(LoginOptionsDialogFragment.class, ViewIds.guest_login_text));
        game.waitFor("the matches screen", () -> game.find(MatchesFragment.class) != null);
        game.tap(ViewIds.randomButton);
        second.send("startMatchmaking");
        game.waitFor("the match", () -> game.find(MPLogoFragment.class) != null);
        second.send("surrenderMatch");
        assertEquals("You won!", result(ViewIds.OUTCOME));

        // This app's result dialog offers a random match directly, and no dialog has to be
        // dismissed in between.
        game.tap(game.dialogView(MatchResultDialog.class, ViewIds.RANDOM_MATCH_BUTTON));
        game.waitFor("the search", () -> game.find(MatchWaitFragment.class) != null);
        // The search replaces the result dialog.
        assertNull(game.find(MatchResultDialog.class));
    }

    /** The screen turns in the first round; the match's next round still comes, and its answer counts. */
    @Test
    public void aMatchGoesOnAfterTheScreenTurns() throws Exception {
        // The opponent answers right after the player, so the player's one right answer in round 1
        // is the only thing that can move the score.
        startRandomMatch(true);
        game = game.turn();
        // the first round, no longer answered here, ends by its time (18 s by the server's clock)
        for (int i = 0; i < 220 && !text(game.activity.findViewById(ViewIds.tv_month)).startsWith("2/"); i++) {
            game.idle(100);
            Thread.sleep(100);
        }
        // Round index 1 is the second round; the screen's label reads "2/".
        answer(1, second.rightAnswer(1));
        // Any score other than 0 shows that the recreated screen still sends answers that count.
        game.waitFor("the points", () -> !"0".equals(text(game.activity.findViewById(ViewIds.tv_your_score))));
    }

    /** In a match, an invite shows as a banner; back asks first, and leaving gives the match up. */
    @Test
    public void leavingAMatchGivesItUp() throws Exception {
        startRandomMatch(null);
        // The opponent was started with null, so it never answers; only the player scores in this
        // match.
        answer(0, second.rightAnswer(0));
        // The opponent invites the player while the player is in a match.
        invite();
        View banner = game.activity.findViewById(ViewIds.cl_invite);
        game.waitFor("the invite banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals(second.name, text(banner.findViewById(ViewIds.tv_invite_name)));

        // Both key events go through the activity, as a real back press would, so that the match
        // screen's own back handling runs.
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Gives the confirmation dialog time to show.
        game.idle(1000);
        assertEquals("Leave the match?", text(game.dialogView(ConfirmLeaveDialog.class, ViewIds.title)));
        game.tap(game.dialogView(ConfirmLeaveDialog.class, ViewIds.leave_button));
        assertEquals("You lost", result(ViewIds.OUTCOME));
        // Leaving the match shows 0 for the player, even though round 0 was answered right.
        assertEquals("0", result(ViewIds.MY_SCORE));
        game.waitFor("the opponent's result", () -> second.last("endGame") != null);
        // Leaving gives the win to the opponent.
        assertEquals("Win", second.last("endGame").get("outcome"));
    }

    /** An invite that comes over the socket is accepted; the opponent then drops out and the match is cancelled. */
    @Test
    public void anInvitedMatchThatTheOpponentDropsOutOfIsCancelled() throws Exception {
        // The opponent answers right after the player, which does not change the player's score
        // checked below.
        launch(true);
        signIn();
        // Sent while the player is on the matches screen, so the invite arrives over the socket
        // and shows as a dialog.
        invite();
        game.waitFor("the invitation", () -> game.find(MatchInvitationDialog.class) != null);
        assertEquals(second.name, text(game.dialogView(MatchInvitationDialog.class, ViewIds.player_name)));
        game.tap(game.dialogView(MatchInvitationDialog.class, ViewIds.accept_button));
        game.waitFor("the match", () -> game.find(MPLogoFragment.class) != null);

        answer(0, second.rightAnswer(0));
        // Waits for the points, so the cancellation below happens after a scored round.
        game.waitFor("the points", () -> !"0".equals(text(game.activity.findViewById(ViewIds.tv_your_score))));
        // Disconnecting the opponent's socket is what ends the match.
        second.close();
        assertEquals("Cancelled", result(ViewIds.OUTCOME));
        assertEquals(second.name + " cancelled", result(ViewIds.SURRENDER));
        // The cancelled match shows 0, even though points had been shown before it ended.
        assertEquals("0", result(ViewIds.MY_SCORE));
    }

    /** An invite that comes as a push while the connection is lost opens the match once tapped. */
    @Test
    public void aPushedInviteOpensTheMatch() throws Exception {
        tapAPushedInvite();
        game.waitFor("the match", () -> game.find(MPLogoFragment.class) != null);
    }

    /** Back, while the multiplayer screen that a tapped invite opened waits its second to show it: the main screen. */
    @Test
    public void backBeforeAPushedInviteShowsLeavesForTheMainScreen() throws Exception {
        tapAPushedInvite();
        // The connection is made again before back is pressed, so the test covers the window in
        // which the invite has not yet been shown.
        game.waitFor("the connection", () -> SocketManager.getInstance().getSocket().connected());
        game.activity.onBackPressed();
        // Two seconds is longer than the screen's wait to show the invite, so a late invite dialog
        // would already be visible here.
        game.idle(2000);
        assertNotNull(game.find(MainFragment.class));
        assertNull(game.find(MatchInvitationDialog.class));
    }

    /** Signs in, leaves the connection, and taps the notification of the invite that comes as a push meanwhile. */
    private void tapAPushedInvite() throws Exception {
        launch(null);
        signIn();
        // Back from the matches screen.
        game.activity.onBackPressed();
        SocketManager.getInstance().disconnect(false); // the connection drops: the invite comes as a push
        String me = User.getInstance().getId();
        // The server only sends a push once it sees the player offline; this waits for the
        // opponent to be told of the drop for this player's id.
        game.waitFor("the server to see the drop", () -> second.last("opponentStatusUpdated") != null
                && me.equals(second.last("opponentStatusUpdated").get("id"))
                && "Offline".equals(second.last("opponentStatusUpdated").get("status")));
        invite();
        // Pushes that the server would send are recorded per user; this waits for the first one
        // addressed to the player.
        game.waitFor("the push", () -> !game.server.pushesTo(me).isEmpty());
        // The messaging service is built and given the recorded push directly, since no real
        // messaging delivery runs in the test.
        Robolectric.buildService(FirebaseServiceListener.class).create().get()
                .onMessageReceived(new RemoteMessage(game.server.pushesTo(me).get(0), null));
        // The first notification that the service posted.
        Notification shown = shadowOf(game.activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);

        // its tap starts the launcher activity, which brings the game to the front
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The game is paused, as it would be when the notification is tapped from outside the app.
        instrumentation.callActivityOnPause(game.activity);
        // Starts the launcher activity with the notification's own intent; setup runs it to
        // resumed.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(shown.contentIntent).getSavedIntent())
                .setup().get();
        game.idle(1000);
        // Whatever the launcher started next is handed to the running game activity as a new
        // intent, and then the game is resumed.
        instrumentation.callActivityOnNewIntent(game.activity, shadowOf(splash).getNextStartedActivity());
        instrumentation.callActivityOnResume(game.activity);
    }

    /** The server's message to an old app shows on the matches screen as it opens; "exitMp" leaves. */
    @Test
    public void anUpdateMessageFromTheServerLeavesMultiplayer() throws Exception {
        // With the events version at 0, the server sends this message; it is written before launch
        // so the app sends it when it connects.
        config().putString("events_version", "0").commit();
        launch(null);
        signIn();
        game.waitFor("the server's message", () -> game.find(ServerMessageDialog.class) != null);
        assertEquals("Please update the app to play matches.",
                text(game.dialogView(ServerMessageDialog.class, ViewIds.message_text)));

        game.tap(game.dialogView(ServerMessageDialog.class, ViewIds.close_button));
        // Closing the message leaves the multiplayer screen for the main screen.
        assertNull(game.find(MPPlayFragment.class));
        assertNotNull(game.find(MainFragment.class));
    }

    /** The connection drops, and two screens ask for it at once: each server event is still heard once. */
    @Test
    public void aConnectionAskedForTwiceHearsEachEventOnce() throws Exception {
        // Written before launch, like the other settings.
        config().putString("events_version", "0").commit(); // the server sends a message at each connection
        launch(null);
        signIn();
        // The message sent on the first connection; the listener below only counts the messages
        // that come after it.
        game.waitFor("the server's message", () -> game.find(ServerMessageDialog.class) != null);
        AtomicInteger messages = new AtomicInteger();
        AtomicInteger connects = new AtomicInteger();
        // Registered under the key "test" on the singleton socket; endTheProgram disconnects that
        // socket afterwards.
        SocketManager.getInstance().addServerMessageListener("test", message -> messages.incrementAndGet());
        SocketManager.getInstance().disconnect(false);
        // Both connect calls are made before the first one completes, so the two requests overlap.
        SocketManager.getInstance().connect(game.activity, connects::incrementAndGet);
        SocketManager.getInstance().connect(game.activity, connects::incrementAndGet);
        game.waitFor("the message after the reconnect", () -> messages.get() > 0);
        // Gives any duplicate message a second to arrive before counting.
        game.idle(1000);
        assertEquals(1, messages.get());
        // Exactly one message arrives, yet both callers' callbacks run.
        assertEquals(2, connects.get());
    }

    /** The program as after an install, and the second player, who answers right, wrong or not at all (null). */
    private void launch(Boolean answersRight) throws Exception {
        // EventCache's static instance is cleared so that each test starts without events cached
        // by an earlier one.
        ReflectionHelpers.setStaticField(EventCache.class, "instance", null);
        // Written before GameStart launches the app, so the app reads it at startup.
        config().putString("multiplayer_unlock_at", "0").commit();
        game = GameStart.launchPastTutorial();
        second = new SecondPlayer(game.server, "fb2");
        // Called even with null, because a null player still loads each match's logos.
        second.play(answersRight);
    }

    /**
     * Each call returns a new editor, so callers chain their put onto it and must commit.
     */
    private static SharedPreferences.Editor config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
    }

    private void signIn() throws InterruptedException {
        game.tap(ViewIds.multiplayer_button);
        game.tap(game.dialogView(GuestLoginDialogFragment.class, ViewIds.guest_button));
        game.waitFor("the matches screen", () -> game.find(MatchesFragment.class) != null);
    }

    /** Searches a random opponent, whom the second player becomes; returns in round 1. */
    private void startRandomMatch(Boolean answersRight) throws Exception {
        launch(answersRight);
        signIn();
        game.tap(ViewIds.randomButton);
        second.send("startMatchmaking");
        game.waitFor("the match", () -> game.find(MPLogoFragment.class) != null);
    }

    private void invite() {
        second.send("createChallengeMatch", "opponentIds", List.of(User.getInstance().getId()), "size", 2);
    }

    /** Taps the option once the round's answers show and its countdown runs. */
    private MPLogoFragment answer(int round, int option) throws InterruptedException {
        MPLogoFragment match = game.find(MPLogoFragment.class);
        View view = match.getView();
        // The round label is 1-based while round is 0-based, so round 0 waits for "1/"; a progress
        // below 100 shows that the countdown has started.
        game.waitFor("round " + (round + 1), () -> text(view.findViewById(ViewIds.tv_month)).startsWith((round + 1) + "/")
                && view.findViewById(ViewIds.tv_timer).getVisibility() == View.VISIBLE
                && ((ProgressBar) view.findViewById(ViewIds.pb_timer)).getProgress() < 100);
        // The option is the index of the child row in the answer list.
        game.tap(match.answerList.getChildAt(option).findViewById(ViewIds.mp_answer_text));
        // Returned so that callers can look at the answer list afterwards.
        return match;
    }

    /** A view's text in the match's result, once it shows. */
    private String result(int viewId) throws InterruptedException {
        // Waits for the result dialog, which may come from the server after a delay.
        game.waitFor("the result", () -> game.find(MatchResultDialog.class) != null);
        return text(game.dialogView(MatchResultDialog.class, viewId));
    }

    private static String text(View view) {
        // The view is expected to be a TextView; any other view fails the cast.
        return ((TextView) view).getText().toString();
    }

    private int color(int viewId) {
        // The colour the view currently draws its text in, so it reflects any change the result
        // made.
        return ((TextView) game.dialogView(MatchResultDialog.class, viewId)).getCurrentTextColor();
    }
}
