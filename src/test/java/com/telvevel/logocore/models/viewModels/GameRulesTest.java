/*
 * Tests game rules on the shipped content through the Game view models. setUp initializes Game
 * with an unstarted MainActivity, resets GameData and User, reloads the user models and drains the
 * main looper. It then subscribes to AppEvents, which are collected into events, and tearDown
 * unsubscribes. The helpers find a logo by lid, build its hints, submit answers through
 * Game.answers.processAnswer, and solve packs in order. Where a rule waits on time, the tests move
 * Robolectric's clock with ShadowSystemClock.
 */
package com.telvevel.logocore.models.viewModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.LogoSingleHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.SPStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import remote.RemoteConfig;

/**
 * The game's rules on the shipped content (assets/content.json) and settings
 * (assets/config.properties): answers, levels, unlocks, multiple-choice attempts and the
 * daily puzzle, with the view models as Game.init builds them for MainActivity. The models are
 * instrumented so that their clock is Robolectric's, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telvevel.logocore.models")
public class GameRulesTest {

    /**
     * The tests call idle() before checking this list, so that events delivered through the main
     * looper have arrived.
     */
    private final List<AppEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // get() without setup() creates the activity without taking it through its lifecycle,
        // which is enough for Game.init.
        Game.init(Robolectric.buildActivity(MainActivity.class).get());
        // a fresh player, as after a switch of account
        GameData.getInstance().reset();
        User.getInstance().reset();
        Game.reloadUserModels();
        // Draining before subscribing keeps work queued by the reset out of events.
        idle();
        EventBus.subscribe(this, AppEvent.class, events::add);
    }

    @After
    public void tearDown() {
        EventBus.unsubscribe(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Logo logo(int lid) {
        // Lids below 10000 belong to pack lid / 10 (11 is in pack 1), and larger lids are searched
        // in the daily puzzle's pack (10001).
        for (Logo logo : Game.logos.getPackLogosArray(lid < 10000 ? lid / 10 : ConfigManager.getInstance().getDailyPuzzlePid())) {
            if (logo.getLid() == lid) {
                return logo;
            }
        }
        // Throwing makes a lid missing from the content fail the test instead of returning null.
        throw new AssertionError("no logo " + lid);
    }

    private static LogoHints hintsOf(Logo logo) {
        return new LogoSingleHints(logo, KBGameData.getLogoHints(logo), KBGameData.getLogoClues(logo));
    }

    private static boolean answer(Logo logo, String text, CurrentAttempt attempt) {
        // A null attempt is used for keyboard answers, while multiple-choice answers pass the
        // pack's CurrentAttempt.
        return Game.answers.processAnswer(logo, Game.packs.getPack(logo.getPid()), hintsOf(logo), text, attempt);
    }

    /** Solves every logo of the packs, in order, until count logos are solved. */
    private static void solve(int count, int... pids) {
        for (int pid : pids) {
            for (Logo logo : Game.logos.getPackLogosArray(pid)) {
                // count is decremented after the comparison, so solve(5, 1) answers five logos.
                // Because count carries across pids, solve(10, 1, 2) finishes pack 1's five logos
                // and then answers five of pack 2. Logos solved earlier are answered again and
                // still return true.
                if (count-- <= 0) {
                    return;
                }
                assertTrue(answer(logo, logo.getName(), null));
            }
        }
    }

    private static SPStats stats() {
        return User.getInstance().getSpStats();
    }

    @Test
    public void aRightAnswerSolvesTheLogoOnceAndAWrongOneNothing() {
        Logo falcon = logo(11);
        Pack starter = Game.packs.getPack(1);

        // A near miss such as an extra letter does not count as right.
        assertFalse(answer(falcon, "Blue Falcons", null));
        assertFalse(falcon.isSolved());
        assertEquals(0, starter.getAnswersCount());

        // case, spaces and punctuation do not count
        assertTrue(answer(falcon, " blue-FALCON ", null));
        // A second right answer still returns true, but the counts below show it was not counted
        // again.
        assertTrue(answer(falcon, "Blue Falcon", null));
        assertTrue(falcon.isSolved());
        assertEquals(1, starter.getAnswersCount());
        assertEquals(1, Game.answers.getTypeAnswersCount(1));
        assertEquals(1, stats().getLogosSolved());
        // The score grows by the rating of the logo solved.
        assertEquals(falcon.getRating(), stats().getScore());
        idle();
        assertTrue(events.contains(AppEvent.ANSWERS_UPDATED));
    }

    @Test
    public void solvesRaiseTheLevelAndEveryFifthEarnsHints() {
        int start = User.getInstance().getHints();

        solve(5, 1);
        assertEquals(5, stats().getScore());
        // Five solves reach the award threshold once, adding the configured amount.
        assertEquals(start + ConfigManager.getInstance().getAwardHintAmount(), User.getInstance().getHints());
        // the level follows the score of the solve before
        assertEquals(1, stats().getLevel());

        // The sixth solve, the first of pack 2, is the one that raises the level to 2.
        solve(1, 2);
        assertEquals(2, stats().getLevel());
        // After six solves the score is 6, and the next level is reached at 12, leaving 6.
        assertEquals(12 - 6, Game.user_levels.calcScoreUntilNextLevel(2, stats().getScore()));
    }

    @Test
    public void packsAndTypesUnlockWithSolvedLogos() {
        Pack everyday = Game.packs.getPack(2);
        assertTrue(everyday.isLocked());
        assertEquals(4, everyday.getUnlockRemainingAnswersCount());
        assertEquals(2, Game.packs.getNextPackToUnlock().getPid());
        assertTrue(Game.packTypesViewModel.getByTid(2).isLocked());

        // Four solves of pack 1 use up the remaining count of 4, so pack 2 unlocks and pack 3
        // becomes the next to unlock.
        solve(4, 1);
        assertFalse(everyday.isLocked());
        assertEquals(3, Game.packs.getNextPackToUnlock().getPid());

        // Five solves in each of packs 1 and 2 unlock type 2.
        solve(10, 1, 2);
        assertFalse(Game.packTypesViewModel.getByTid(2).isLocked());
    }

    @Test
    public void aMultipleChoiceAttemptScoresAndItsRetakeWaitsTheRetryInterval() {
        ConfigManager.getInstance().applyRemoteConfigs(new RemoteConfig(Map.of("multiple_choice_mode", "true")));
        Pack starter = Game.packs.getPack(1);
        // the attempt starts as the packs screen starts it
        MCGameData game = GameData.getInstance().getMCGameData();
        // The pack's data is created, added and saved the way the packs screen starts an attempt.
        MCPackData data = MCPackData.create(1);
        game.getPackDataList().add(data);
        game.saveGameDataInPref(true);
        CurrentAttempt attempt = data.getCurrentAttempt();

        List<Logo> logos = Game.logos.getPackLogosArray(1);
        for (int i = 0; i < logos.size(); i++) {
            Logo logo = logos.get(i);
            // Picks an option that is not the name: index 1 if option 0 is the name, otherwise
            // index 0.
            String wrong = logo.getAnswers().get(logo.getAnswers().get(0).equals(logo.getName()) ? 1 : 0);
            // Only the third logo gets a wrong answer, so processAnswer returns false just for i
            // == 2.
            assertEquals(i != 2, answer(logo, i == 2 ? wrong : logo.getName(), attempt));
        }
        // Progress counts all five answers, but only the four right ones count for the pack.
        assertEquals(5, attempt.getProgress());
        assertEquals(4, starter.getAnswersCount());
        // The right answers at 0 and 1 give a streak of 2, the wrong one resets it, and 3 and 4
        // give 2 again. So the current and longest streaks are both 2.
        assertEquals(2, stats().getMcCorrectStreak());
        assertEquals(2, stats().getMcLongestCorrectStreak());

        Game.answers.processPackComplete(starter);
        assertTrue(starter.isCompleted());
        // Four right out of five is a result of 80.
        assertEquals(80, MCGameData.getPackResult(1));
        assertFalse(MCGameData.isPackPerfectScore(1));
        assertEquals(4, stats().getLogosSolved());
        long interval = ConfigManager.getInstance().getPackRetryInterval();
        // The retake opens after the full retry interval, with a tolerance of 1.
        assertEquals(interval, MCGameData.calcRetakeAvailableIn(1), 1);

        // The interval is in seconds here, consistent with the comparison just above.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(interval));
        assertTrue(MCGameData.calcRetakeAvailableIn(1) <= 0);

        // the retake, as the packs screen starts it
        data.incrementAttempts();
        // The attempt is reset so that the retake counts its answers from scratch.
        attempt.reset();
        assertEquals(1, MCGameData.getPackRetakes(1));
        assertFalse(starter.isCompleted());
        for (Logo logo : logos) {
            answer(logo, logo.getName(), attempt);
        }
        Game.answers.processPackComplete(starter);
        // All five are right this time, so the score is perfect.
        assertTrue(MCGameData.isPackPerfectScore(1));
        // only the right answers beyond the best attempt count again
        assertEquals(5, stats().getLogosSolved());
    }

    @Test
    public void theDailyPuzzleUnlocksAfterEnoughSolvesAndMovesOnEachDay() {
        DailyPuzzleViewModel daily = Game.daily_puzzle;
        int unlockAt = ConfigManager.getInstance().getDailyPuzzleUnlockAmount();

        // One solve short of the unlock amount keeps the daily puzzle hidden.
        solve(unlockAt - 1, 1, 2, 3, 4, 5);
        assertFalse(daily.isDailyAvailable());
        // This call repeats the unlockAt - 1 logos already solved and adds one new solve, reaching
        // the amount exactly.
        solve(unlockAt, 1, 2, 3, 4, 5);
        idle();
        assertTrue(events.contains(AppEvent.DAILY_UPDATED));
        assertTrue(daily.isDailyAvailable());
        assertEquals(0, daily.getDailyNumber());
        Logo first = daily.getLogo();
        assertEquals(10001, first.getLid());
        // checkAnswerWithoutProcess only compares the answer and records no solve.
        assertTrue(Game.answers.checkAnswerWithoutProcess(first, null, "fizzlo"));

        // Completing the daily puzzle advances the number to 1 and makes the puzzle unavailable
        // until the next day.
        daily.dailyComplete(null, true);
        assertFalse(daily.isDailyAvailable());
        assertEquals(1, daily.getDailyNumber());
        assertEquals(10002, daily.getNextDaily(1).get(0).getLid());

        // Moving one second past the remaining wait makes sure the day boundary is crossed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(daily.getTimeUntilNextDaily() + 1000));
        assertTrue(daily.getTimeUntilNextDaily() <= 0);
        assertTrue(daily.isDailyAvailable());
        assertEquals(10002, daily.getLogo().getLid());
        // Once the next daily puzzle is shown, a new wait begins.
        assertTrue(daily.getTimeUntilNextDaily() > 0);
    }
}
