/*
 * Checks the rewards around one solve that earns a hint, reaches level 2 and completes a pack, and
 * which tooltip the play screen shows. The first test records four answers directly through
 * Game.answers, bypassing the UI, then solves the remaining logo on its page. It then reads the
 * dialogs in the order they follow each other: correct answer, level, pack complete. Both tests
 * idle five seconds on the play screen and use GameActivityHost.periodicHintShown, reset by
 * Player.start, to tell which tooltip appeared.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.dialogs.CorrectAnswerDialog;
import app.dialogs.LevelDialog;
import app.dialogs.PackCompleteDialog;
import app.logo.holder.LogoViewHolder;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import shop.GameActivityHost;

import util.AppPrefs;

/**
 * The play screen's first-hint tooltip offers the free hints; a solve that earns hints
 * (every fifth) shows them on the correct-answer dialog, and a solve whose score reaches the next
 * level shows the level dialog after it, then the dialog of the pack it completed, with its hints.
 * With the first hint taken today, the periodic hints get the tooltip instead.
 */
@RunWith(ServerTestRunner.class)
public class LevelUpTest {

    @Test
    public void theFirstHintTooltipShowsAndALevelUpSolveShowsItsRewards() throws Exception {
        try (GameStart game = Player.start()) {
            // the player solved four logos of the first pack before (level 2 begins at a score of 5)
            for (Logo logo : Game.logos.getPackLogosArray(1).subList(1, 5)) {
                // Passing the logo's own name as the answer records each of these as a correct
                // solve.
                Game.answers.processAnswer(logo, Game.packs.getPack(1), null, logo.getName(), null);
            }
            game.tap(ViewIds.play_button);
            // Five seconds of idling gives the tooltip time to show.
            game.idle(5000);
            assertTrue(game.find(PlayFragment.class).isTooltipShowing());
            // With no hint taken yet, the tooltip is the first-hint one, not the periodic one.
            assertFalse(GameActivityHost.periodicHintShown);

            // the fifth solve earns a hint, reaches level 2 and completes the pack
            LogoViewHolder page = Player.openLogo(game, 0, 0);
            int hints = User.getInstance().getHints();
            int award = ConfigManager.getInstance().getAwardHintAmount();
            Player.type(game, page);
            // The balance counts both the solve award and the pack-complete hints, while the
            // dialog below shows only the solve award.
            assertEquals(hints + award + ConfigManager.getInstance().getPackCompleteHintsAmount(), User.getInstance().getHints());
            TextView earned = (TextView) game.dialogView(CorrectAnswerDialog.class, ViewIds.hint_dialog_amount);
            assertEquals("+" + award, earned.getText().toString());

            // Each bottom button leads on to the next dialog: correct answer, then level, then
            // pack complete.
            game.tap(game.dialogView(CorrectAnswerDialog.class, ViewIds.dialog_bottom_button));
            TextView title = (TextView) game.dialogView(LevelDialog.class, ViewIds.dialog_title_text);
            assertEquals("Level 2", title.getText().toString());
            game.tap(game.dialogView(LevelDialog.class, ViewIds.dialog_bottom_button));
            TextView complete = (TextView) game.dialogView(PackCompleteDialog.class, ViewIds.dialog_title_text);
            assertEquals("You finished Starter pack", complete.getText().toString());
        }
    }

    @Test
    public void withTheFirstHintTakenTodayThePeriodicHintTooltipShows() throws Exception {
        try (GameStart game = Player.start()) {
            // Recording the last hint time as now marks the first hint as taken today, so the
            // periodic tooltip shows instead.
            AppPrefs.setLastHintTime(System.currentTimeMillis());
            game.tap(ViewIds.play_button);
            game.idle(5000);
            assertTrue(game.find(PlayFragment.class).isTooltipShowing());
            assertTrue(GameActivityHost.periodicHintShown);
        }
    }
}
