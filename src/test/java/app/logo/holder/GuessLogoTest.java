/*
 * Helpers walk from Play through the Starter pack's grid into a logo's page, then find the letter
 * keys on that page's keyboard and tap them one by one, so the page judges the answer as if a
 * player typed it. openLogo builds on openPack, page reads the view holder of the pager's first
 * visible item, and type needs that holder. Tests start past the tutorial and seed solved logos
 * through Game.answers before opening a page, so the page shows them as already solved.
 */
package app.logo.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.dashboard.LogosFragment;
import app.dialogs.CorrectAnswerDialog;
import app.dialogs.LogoImageDialog;
import app.dialogs.PackUnlockDialog;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.WikiActivity;

import gameserver.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * On a logo's page the player types the name on the letter keyboard; a right answer solves the logo.
 * Then the other branches of the page: a wrong answer; a solved logo's wiki text, wiki page and zoomed image.
 */
@RunWith(ServerTestRunner.class)
public class GuessLogoTest {

    /** Play, then the Starter pack: its grid of logos. */
    static GridView openPack(GameStart game) throws InterruptedException {
        game.tap(ViewIds.play_button);
        game.frames();
        ListView packs = game.activity.findViewById(ViewIds.PACKS_LIST);
        // Clicks row 0 with id 0; waitFor then polls until LogosFragment appears rather than
        // assuming it shows at once.
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        game.waitFor("the pack's logos", () -> game.find(LogosFragment.class) != null);
        game.frames();
        return game.activity.findViewById(ViewIds.logos_grid);
    }

    /** Opens the logo at that cell of the Starter pack's grid. */
    static LogoPagerFragment openLogo(GameStart game, int cell) throws InterruptedException {
        GridView grid = openPack(game);
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        game.frames();
        return game.find(LogoPagerFragment.class);
    }

    static LogoViewHolder page(LogoPagerFragment pager) {
        // The current page is the holder at the first visible position;
        // findViewHolderForLayoutPosition gives null if that item is not laid out.
        return (LogoViewHolder) pager.recyclerView.findViewHolderForLayoutPosition(pager.layoutManager.findFirstVisibleItemPosition());
    }

    /** Taps the letters' keys. */
    static void type(GameStart game, LogoViewHolder page, String letters) {
        ViewGroup keys = page.rootView.findViewById(ViewIds.keyboard_keys);
        for (char letter : letters.toCharArray()) {
            game.tap(key(keys, letter));
        }
    }

    private static View key(ViewGroup keys, char letter) {
        // Searches every key row for a visible key whose text is that one letter; hidden keys are
        // skipped, and no match fails the test with an AssertionError naming the letter.
        for (int row = 0; row < keys.getChildCount(); row++) {
            ViewGroup keyRow = (ViewGroup) keys.getChildAt(row);
            for (int k = 0; k < keyRow.getChildCount(); k++) {
                TextView key = (TextView) keyRow.getChildAt(k);
                if (key.getVisibility() == View.VISIBLE && key.getText().toString().equals(String.valueOf(letter))) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + letter);
    }

    private static String text(GameStart game, int id) {
        return ((TextView) game.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typingTheNameSolvesTheLogo() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            // three of the pack's logos solved before: the fourth solve unlocks the next pack, whose dialog gives hints
            List<Logo> starter = Game.logos.getPackLogosArray(1);
            // subList(1, 4) solves the logos at positions 1, 2 and 3, leaving the first, opened
            // below, unsolved.
            for (Logo logo : starter.subList(1, 4)) {
                Game.answers.processAnswer(logo, Game.packs.getPack(1), null, logo.getName(), null);
            }
            LogoPagerFragment pager = openLogo(game, 0);
            LogoViewHolder page = page(pager);
            assertEquals("Blue Falcon", page.getLogo().getName());

            type(game, page, "BLUEFALCON");

            assertTrue(page.getLogo().isSolved());
            // The fourth solve brings the score to 4.
            assertEquals(4, User.getInstance().getSpStats().getScore());
            // The expected hints are 10 plus the amount that unlocking a pack grants, since the
            // fourth solve opens the next pack.
            assertEquals(10 + ConfigManager.getInstance().getPackUnlockHintsAmount(), User.getInstance().getHints());
            assertEquals("4", text(game, ViewIds.scoreText));
            CorrectAnswerDialog correct = game.find(CorrectAnswerDialog.class);
            assertNotNull(correct);
            // Closing the correct-answer dialog moves the pager on to position 1.
            game.tap(correct.getDialog().findViewById(ViewIds.dialog_bottom_button));
            game.frames();
            assertEquals(1, pager.layoutManager.findFirstVisibleItemPosition());
            TextView unlocked = (TextView) game.dialogView(PackUnlockDialog.class, ViewIds.dialog_title_text);
            assertEquals("Everyday pack is open", unlocked.getText().toString());
        }
    }

    @Test
    public void aWrongAnswerShakesTheLogoAndSolvesNothing() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            LogoViewHolder page = page(openLogo(game, 0));
            int hints = User.getInstance().getHints();

            // BLUEFALCNO has the right letters in the wrong order, so every key is found but the
            // answer is wrong.
            type(game, page, "BLUEFALCNO");

            assertFalse(page.getLogo().isSolved());
            // An animation set on the image is the shake.
            assertNotNull(page.logoImage.getAnimation());
            assertEquals(0, User.getInstance().getSpStats().getScore());
            assertEquals(hints, User.getInstance().getHints());
            assertNull(game.find(CorrectAnswerDialog.class));
        }
    }

    @Test
    public void aSolvedLogoOpensItsWikiPageAndItsZoomedImage() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            Logo logo = Game.logos.getPackLogosArray(1).get(0);
            // Solving before opening makes the page show its solved state with the wiki text.
            Game.answers.processAnswer(logo, Game.packs.getPack(1), null, logo.getName(), null);
            LogoViewHolder page = page(openLogo(game, 0));
            TextView wikiText = page.rootView.findViewById(ViewIds.wiki_text);
            assertTrue(wikiText.isShown());
            // The wiki text starts with the logo's wiki and may hold more after it.
            assertTrue(wikiText.getText().toString().startsWith(logo.getWiki()));

            game.tap(page.rootView.findViewById(ViewIds.wiki_link_button));
            Intent wiki = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
            // Building WikiActivity from the recorded intent checks that its WebView loaded the
            // logo's link.
            WebView web = Robolectric.buildActivity(WikiActivity.class, wiki).setup().get().findViewById(ViewIds.webView);
            assertEquals(logo.getLink(), shadowOf(web).getLastLoadedUrl());

            // Tapping a solved logo's image opens LogoImageDialog.
            game.tap(page.logoImage);
            assertNotNull(game.find(LogoImageDialog.class));
        }
    }
}
