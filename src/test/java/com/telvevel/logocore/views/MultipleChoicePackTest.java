/*
 * Plays one multiple-choice pack with a 60-second retry interval. A paid hint disables one option,
 * and five answers with the third one wrong give 80%. The balance must then equal the start minus
 * the first hint's cost plus the imperfect-score reward. The Config annotation instruments the
 * models package so that game.idle(60_000) moves their clock past the interval, and it fixes a 360
 * by 760 dp screen. The choose helper finds a right or wrong option by comparing each option's
 * text with the logo's name.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.HintCostDialog;
import app.dialogs.PackRetryDialog;
import app.dialogs.PackRewardDialog;
import app.logo.holder.LogoViewHolder;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * In multiple-choice mode the player answers a pack's logos by choosing an option (a hint
 * takes a wrong one out), gets the pack's result and its hints at the end, and may play the pack
 * again once the retry interval has passed. The models tell time by Robolectric's clock, which the
 * test moves on.
 */
@RunWith(ServerTestRunner.class)
@Config(instrumentedPackages = "com.telvevel.logocore.models", qualifiers = "w360dp-h760dp")
public class MultipleChoicePackTest {

    /** Taps the right option of the logo on that page, or a wrong one, then likes it to go on. */
    private static void choose(GameStart game, int position, boolean right) throws InterruptedException {
        LogoViewHolder page = Player.page(game, position);
        RecyclerView options = page.rootView.findViewById(ViewIds.answers_recycler);
        int i = 0;
        // Scans from the first child until an option's text matches the logo name exactly when
        // right is true. This finds the first right option or the first wrong one, so the wanted
        // option has to be among the laid-out children.
        while (((TextView) options.getChildAt(i)).getText().toString().equals(page.logo.getName()) != right) {
            i++;
        }
        game.tap(options.getChildAt(i));
        game.tap(page.rootView.findViewById(ViewIds.like_button));
    }

    @Test
    public void aPackAttemptEndsWithItsResultAndIsPlayedAgainAfterTheRetryInterval() throws Exception {
        try (GameStart game = Player.start("multiple_choice_mode", "true", "pack_retry_interval", "60")) {
            int hints = User.getInstance().getHints();
            game.tap(ViewIds.play_button);
            Player.openPack(game, 0);
            // the first hint takes one wrong answer out, as its cost dialog says
            LogoViewHolder page = Player.page(game, 0);
            RecyclerView options = page.rootView.findViewById(ViewIds.answers_recycler);
            game.tap(page.rootView.findViewById(ViewIds.next_hint_button));
            TextView cost = (TextView) game.dialogView(HintCostDialog.class, ViewIds.hint_text);
            assertEquals("Use 1 to remove one wrong answer?", cost.getText().toString());
            game.tap(game.dialogView(HintCostDialog.class, ViewIds.primary_button));
            int out = 0;
            for (int i = 0; i < options.getChildCount(); i++) {
                // Counts the disabled options; the removed wrong answer must be the only one.
                out += options.getChildAt(i).isEnabled() ? 0 : 1;
            }
            assertEquals(1, out);
            // Answers positions 0 to 4 with position 2 wrong, so 4 of 5 are right, which is the
            // 80% checked below.
            for (int i = 0; i < 5; i++) {
                choose(game, i, i != 2);
            }
            // Gives the reward dialog time to appear after the last answer.
            game.idle(2000);
            TextView result = (TextView) game.dialogView(PackRewardDialog.class, ViewIds.resultPercentage);
            assertEquals("80%", result.getText().toString());
            // Only the first hint's cost is taken off, and the imperfect-score reward is added
            // because the score is below 100%.
            assertEquals(hints - ConfigManager.getInstance().getFirstHintCost()
                    + ConfigManager.getInstance().getPackCompleteImperfectScoreHintsAmount(), User.getInstance().getHints());
            game.tap(game.dialogView(PackRewardDialog.class, ViewIds.closeButton));

            Player.openPack(game, 0);
            // The retry button is fetched while the interval is still running; the 60-second idle
            // then lets it pass before the tap.
            View retry = game.dialogView(PackRetryDialog.class, ViewIds.retryButton);
            game.idle(60_000);
            game.tap(retry);
            LogoViewHolder first = Player.page(game, 0);
            // The retry counts as the pack's first retake and starts it over, with its first logo
            // unanswered again.
            assertEquals(1, MCGameData.getPackRetakes(1));
            assertFalse(first.logo.isAnswered());
        }
    }
}
