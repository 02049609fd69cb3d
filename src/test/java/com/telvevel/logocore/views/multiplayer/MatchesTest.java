/*
 * Tests of the multiplayer matches screen: how it lists, under group headings, the matches the
 * server holds for the player, and how it follows invites, declines and cancellations. It also
 * covers the page-by-page loading behind a pull to refresh, the standalone app's menu, and
 * starting a random match. Each test opens its own GameStart, and, when it needs an opponent, a
 * SecondPlayer; both are closed by try-with-resources. invite sends challenges one at a time and
 * waits for the server's answer to each before sending the next.
 */
package com.telvevel.logocore.views.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs2.GuestLoginDialogFragment;
import app.dialogs2.LoginOptionsDialogFragment;
import app.dialogs2.MatchInvitationDialog;
import app.dialogs2.MatchListFragment;
import app.dialogs2.MatchWaitFragment;
import app.dialogs2.SettingsDialogFragment;
import app.resources.ViewIds;
import app.socket.SocketManager;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.R;
import com.telvevel.logocore.models.user.User;

import game.GameHost;

import gameserver.SecondPlayer;
import gameserver.ServerTestRunner;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player's matches on the multiplayer screen, from the server, by group, page by page, refreshed;
 * the menu of the standalone multiplayer app; the random match that the screen starts.
 */
@RunWith(ServerTestRunner.class)
public class MatchesTest {

    /**
     * Runs before every test, so the multiplayer button is usable without playing up to it first.
     */
    @Before
    public void unlockMultiplayer() {
        GameStart.unlockMultiplayer();
    }

    @Test
    public void theListShowsTheMatchesTheServerHoldsByGroupAndFollowsThem() throws Exception {
        // Both resources close at the end of the block in reverse order: the friend first, then
        // the game.
        try (GameStart game = GameStart.launch(); SecondPlayer friend = new SecondPlayer(game.server, "fb2")) {
            signInAsGuest(game);
            // Back to the main screen, so that the invite below arrives while the matches screen
            // is closed.
            game.activity.onBackPressed();
            // Lets the pending frames run, so the back press completes before the invite.
            game.frames();
            invite(game, friend, 1);

            // Reopening the screen loads the list from the server, which by now holds the invite.
            game.tap(ViewIds.multiplayer_button);
            View screen = game.find(MatchesFragment.class).getView();
            RecyclerView list = screen.findViewById(ViewIds.matchList);
            // Two rows: the group heading and the one match under it.
            game.waitFor("the matches", () -> list.getChildCount() == 2);
            assertEquals("Requests", text(list.getChildAt(0), ViewIds.match_group_title));
            assertEquals(friend.name, text(list.getChildAt(1), ViewIds.player_name));
            assertEquals("Invitation received", text(list.getChildAt(1), ViewIds.match_state_text));
            assertEquals(User.getInstance().getName(), text(screen, ViewIds.nameView));
            // The menu button shows only in the standalone app.
            assertEquals(View.GONE, screen.findViewById(ViewIds.menuButton).getVisibility());

            game.tap(list.getChildAt(1));
            game.waitFor("the invitation", () -> game.find(MatchInvitationDialog.class) != null);
            game.tap(game.dialogView(MatchInvitationDialog.class, ViewIds.decline_button));
            // A declined invite moves into the "Finished" group.
            game.waitFor("the declined match", () -> "Finished".equals(text(list.getChildAt(0), ViewIds.match_group_title)));
            invite(game, friend, 1);
            // Four rows: a heading and a match each for "Requests" and "Finished".
            game.waitFor("the new invite", () -> list.getChildCount() == 4);
            friend.send("cancelMatch");
            // The friend cancels the new invite, and its rows leave the list.
            game.waitFor("the cancelled match gone", () -> list.getChildCount() == 2);

            // a random match: the search opens and the host holds a tapped notification's match meanwhile
            game.tap(ViewIds.randomButton);
            assertNotNull(game.find(MatchWaitFragment.class));
            // GameHost's private inMatch field, read by reflection, is true while the search is
            // open.
            assertEquals(true, ReflectionHelpers.getField(((GameHost.HostListener) game.activity).getGameHost(), "inMatch"));
        }
    }

    @Test
    public void aLongGroupOpensInFullAndAPullFetchesWhatTheSocketMissed() throws Exception {
        try (GameStart game = GameStart.launch(); SecondPlayer friend = new SecondPlayer(game.server, "fb2")) {
            signInAsGuest(game);
            // With the app's socket down, it hears nothing of the invites below, so the list stays
            // empty until a pull.
            SocketManager.getInstance().disconnect(false);
            // Eleven invites, enough for the group to have more than its first page shows.
            invite(game, friend, 11);
            RecyclerView list = game.find(MatchesFragment.class).getView().findViewById(ViewIds.matchList);
            assertEquals(0, list.getAdapter().getItemCount());

            // the pull's spinner animation ends only where views are drawn: its listener is called as it would
            SwipeRefreshLayout refresh = game.find(MatchesFragment.class).getView().findViewById(ViewIds.refreshLayout);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            // Waits until the adapter holds 11 items and at least one row has been laid out to
            // tap.
            game.waitFor("the first page", () -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 0);
            View more = list.getChildAt(0).findViewById(ViewIds.match_group_more);
            assertEquals(View.VISIBLE, more.getVisibility());

            // The more button opens the group in a dialog of its own.
            game.tap(more);
            RecyclerView group = (RecyclerView) game.dialogView(MatchListFragment.class, ViewIds.matchList);
            // The group's own list grows to 12 items.
            game.waitFor("the whole group", () -> group.getAdapter().getItemCount() == 12);
        }
    }

    @Test
    public void theStandaloneAppsMenuOpensTheSettings() throws Exception {
        // Written before launch so that the standalone app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("multiplayer_standalone_mode", "true").commit();
        try (GameStart game = GameStart.launch()) {
            // In standalone mode the app starts in MPMainActivity.
            assertEquals(MPMainActivity.class, game.activity.getClass());
            game.tap(game.dialogView(LoginOptionsDialogFragment.class, ViewIds.guest_login_text));
            game.waitFor("the matches screen", () -> game.find(MatchesFragment.class) != null);

            game.tap(ViewIds.menuButton);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The item with id rateItem is performed directly rather than tapped, since the popup
            // is not drawn in the test.
            menu.getMenu().performIdentifierAction(R.id.rateItem, 0);
            // Gives the dialog fragment's transaction time to run.
            game.idle(1000);
            assertNotNull(game.find(SettingsDialogFragment.class));
        }
    }

    private static void signInAsGuest(GameStart game) throws InterruptedException {
        game.tap(ViewIds.multiplayer_button);
        game.tap(game.dialogView(GuestLoginDialogFragment.class, ViewIds.guest_button));
        game.waitFor("the matches screen", () -> game.find(MatchesFragment.class) != null);
    }

    /** The friend invites the player to that many matches, one after the other. */
    private static void invite(GameStart game, SecondPlayer friend, int matches) throws InterruptedException {
        for (int i = 0; i < matches; i++) {
            // Kept as an object, so that any new matchUpdated payload, even one equal in content,
            // counts as a change.
            Map<String, Object> before = friend.last("matchUpdated");
            friend.send("createChallengeMatch", "opponentIds", List.of(User.getInstance().getId()), "size", 2);
            // Identity, not equality, marks the arrival of the server's answer to this invite.
            game.waitFor("the invite", () -> friend.last("matchUpdated") != before);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
