/*
 * Walks one logo page through the hint costs, starting from a balance of three hints set in
 * config. A letter costs one hint, and a clue then costs the two that remain. A further letter
 * asked for with no hints left leads through the no-hints dialog to the shop, and the keyboard's
 * revealed count stays unchanged.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import app.dialogs.ClueDialog;
import app.dialogs.UseClueDialog;
import app.dialogs.HintCostDialog;
import app.dialogs.NoHintsDialog;
import app.dialogs.StoreDialog;
import app.logo.holder.LogoViewHolder;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * On a logo's page the player buys a letter and a clue with hints, each after the dialog
 * that asks the cost; with too few hints left the no-hints dialog leads to the shop.
 */
@RunWith(ServerTestRunner.class)
public class HintsTest {

    @Test
    public void aLetterAndAClueCostHintsAndTooFewHintsLeadToTheShop() throws Exception {
        // Three hints is exactly the letter (1) plus the clue (2), which leaves nothing for the
        // last request.
        try (GameStart game = Player.start("start_hints_count", "3")) {
            game.tap(ViewIds.play_button);
            LogoViewHolder page = Player.openLogo(game, 0, 0);

            game.tap(page.rootView.findViewById(ViewIds.next_hint_button));
            TextView cost = (TextView) game.dialogView(HintCostDialog.class, ViewIds.hint_text);
            assertEquals("Use 1 for the first hint?", cost.getText().toString());
            game.tap(game.dialogView(HintCostDialog.class, ViewIds.primary_button));
            assertEquals(2, User.getInstance().getHints());
            // The bought hint revealed one letter on the keyboard.
            assertEquals(1, page.keyboard.getHintCount());

            game.tap(page.rootView.findViewById(ViewIds.clue1_button));
            game.tap(game.dialogView(UseClueDialog.class, ViewIds.primary_button));
            assertEquals(0, User.getInstance().getHints());
            // The clue text is read from view q2 of the clue dialog.
            TextView clue = (TextView) game.dialogView(ClueDialog.class, ViewIds.q2);
            assertEquals("An airline", clue.getText().toString());

            game.tap(page.rootView.findViewById(ViewIds.next_hint_button));
            game.tap(game.dialogView(NoHintsDialog.class, ViewIds.primary_button));
            assertNotNull(game.find(StoreDialog.class));
            // The refused hint leaves the keyboard at the single letter bought earlier.
            assertEquals(1, page.keyboard.getHintCount());
        }
    }
}
