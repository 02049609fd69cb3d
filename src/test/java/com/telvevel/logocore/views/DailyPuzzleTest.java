/*
 * Drives the daily puzzle through the shared Player steps and reads the daily's free letters, hint
 * reward, countdown text and reminder. Each test starts the game with config strings, then taps
 * the daily button or a logo page. Two tests move the JVM default time zone to put the local clock
 * at a chosen hour or day. They restore it in finally, because the default zone is process-wide
 * and would otherwise leak into later tests.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.dashboard.LogoDailyViewHolder;
import app.dialogs.DailyChallengeDialog;
import app.dialogs.DailyPuzzleDialog;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.helpers.DialogHelper.TimedDialogFragment;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.DailyPuzzleViewModel;

import gameserver.ServerTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * With the configured number of solved logos reached (here none), the daily button opens
 * the daily dialog; its logo comes with free letters once the assist hour has come (here from
 * midnight); solving it earns the daily hints and the countdown to the next one starts. A logo
 * page reminds of an open daily, and the reminder opens it from the main screen.
 */
@RunWith(ServerTestRunner.class)
public class DailyPuzzleTest {

    /**
     * Name/value pairs that Player.start reads two at a time. An unlock amount of 0 opens the
     * daily without any solves. An assist time of 0 lets free letters show from midnight on.
     */
    private static final String[] UNLOCKED = {"daily_puzzle_unlock_amount", "0", "daily_puzzle_assist_notification_time", "0"};

    @Test
    public void theDailyLogoComesWithFreeLettersAndItsSolveStartsTheCountdown() throws Exception {
        try (GameStart game = Player.start(UNLOCKED)) {
            int hints = User.getInstance().getHints();
            game.tap(ViewIds.daily_puzzle_button);
            LogoDailyViewHolder daily = (LogoDailyViewHolder) Player.page(game, 0);
            assertEquals("Fizzlo", daily.logo.getName());
            // The expected count comes from the view model's own calculation for this logo, so the
            // assertion follows the config rather than a fixed number.
            assertEquals(DailyPuzzleViewModel.calcLogoFreeLetters(daily.logo), daily.keyboard.getHintCount());

            Player.type(game, daily);
            // Solving adds exactly the configured daily hints to the count taken before the first
            // tap.
            assertEquals(hints + ConfigManager.getInstance().getDailyHintsAmount(), User.getInstance().getHints());
            TextView countdown = (TextView) game.dialogView(DailyPuzzleDialog.class, ViewIds.unlock_timer);
            // Only the hh:mm:ss shape is checked, because the remaining time depends on when the
            // test runs.
            assertTrue(countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
            // After the challenge dialog's header is tapped, no daily dialog may remain.
            game.tap(game.dialogView(DailyChallengeDialog.class, ViewIds.header_text));
            assertNull(game.find(DailyPuzzleDialog.class));

            // A second tap on the same day must give the timed toast with the wait, not the daily
            // dialog.
            game.tap(ViewIds.daily_puzzle_button);
            TextView locked = (TextView) game.dialogView(TimedDialogFragment.class, ViewIds.timed_toast_text);
            assertTrue(locked.getText().toString().matches("The next Daily Logo opens in \\d\\d:\\d\\d:\\d\\d\\."));
            assertNull(game.find(DailyPuzzleDialog.class));
        }
    }

    /** Evening (21:00 here), with an assist hour that never comes: the daily's letters stay hidden. */
    @Test
    public void theDailyLogoWaitsForTheConfiguredAssistHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Hours to add to UTC so the local clock reads 21:00, kept in 0..23 by adding 24 before
        // the modulo. For example, at 05:xx UTC, (21 - 5 + 24) % 24 = 16.
        int offset = (21 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // Etc/GMT names carry the inverted sign and only reach 14 hours east, so an offset above
        // 14 goes the other way round. Offset 16 becomes Etc/GMT+8, which is UTC-8, and 05:00 UTC
        // reads 21:00 there. Offset 3 becomes Etc/GMT-3.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", offset > 14 ? 24 - offset : -offset)));
        // With an assist time of 24, no hour of the day reaches it, so the page must open with
        // zero free letters.
        try (GameStart game = Player.start("daily_puzzle_unlock_amount", "0", "daily_puzzle_assist_notification_time", "24")) {
            game.tap(ViewIds.daily_puzzle_button);
            assertEquals(0, ((LogoDailyViewHolder) Player.page(game, 0)).logo.getFreeHintLetters());
        } finally {
            // Restored even when an assertion fails, so later tests see the original zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Yesterday's daily was solved in this session, and the next day began while the game stayed open. */
    @Test
    public void aLogoPageRemindsOfTheOpenDailyAndTheReminderOpensIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Starts in Etc/GMT+12 so that the later switch to Etc/GMT-14 moves the local date forward
        // without waiting.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try (GameStart game = Player.start(UNLOCKED)) {
            // Records the daily as solved while the local date is still the earlier day.
            Game.daily_puzzle.dailyComplete(game.activity, true);
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14")); // 26 hours on: another day
            game.tap(ViewIds.play_button);
            game.frames();
            Player.openLogo(game, 0, 0);
            // The logo page raises the reminder as a timed toast, and its button is the tap that
            // the main screen acts on.
            game.tap(game.dialogView(TimedDialogFragment.class, ViewIds.timed_toast_button));
            // back on the main screen, which opens the daily once and forgets the tap
            assertNotNull(game.find(MainFragment.class));
            assertNotNull(game.find(DailyPuzzleDialog.class));
            assertFalse(Game.daily_puzzle.reminderClicked);

            // solved there, the main screen's daily button turns to the countdown at once
            Player.type(game, Player.page(game, 0));
            // Closing the challenge dialog shows the main screen, whose daily hint text must then
            // read hh:mm:ss. The text is passed as the failure message so that a wrong value shows
            // up in the report.
            game.tap(game.dialogView(DailyChallengeDialog.class, ViewIds.header_text));
            TextView hint = game.activity.findViewById(ViewIds.daily_hint_text);
            assertTrue(hint.getText().toString(), hint.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        } finally {
            // Restores the zone that the test replaced, whatever the outcome.
            TimeZone.setDefault(zone);
        }
    }
}
