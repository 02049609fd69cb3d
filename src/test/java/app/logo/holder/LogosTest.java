/*
 * Solves the first logo of pack 1 through the answers model before the grid opens, so the grid is
 * built with one solved logo. The test then checks the progress text and the solved marks of the
 * first two cells. It toggles the sort and checks that the solved logo moved to the last position.
 * Last, it taps a cell and checks that the pager opens on that cell's logo, with GuessLogoTest
 * supplying the pack opening and the current page.
 */
package app.logo.holder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.LogoPagerFragment;

import gameserver.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A pack's grid of logos marks the solved ones, the sort toggle puts them last, and a tap opens the logo
 * pager at the tapped logo.
 */
@RunWith(ServerTestRunner.class)
public class LogosTest {

    /**
     * The cell index counts the grid's laid-out child views, not adapter positions.
     */
    private static int solvedMark(GridView grid, int cell) {
        return grid.getChildAt(cell).findViewById(ViewIds.logo_solved_mark).getVisibility();
    }

    @Test
    public void theGridMarksSolvedLogosSortsThemLastAndOpensTheTappedOne() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            List<Logo> starter = Game.logos.getPackLogosArray(1);
            Logo first = starter.get(0);
            // Answered before the grid exists, so the progress text reads one solved out of the
            // pack size, e.g. "1/20" for a pack of 20 logos.
            Game.answers.processAnswer(first, Game.packs.getPack(1), null, first.getName(), null);
            GridView grid = GuessLogoTest.openPack(game);
            assertEquals("1/" + starter.size(), ((TextView) game.activity.findViewById(ViewIds.pack_progress)).getText().toString());
            assertEquals(View.VISIBLE, solvedMark(grid, 0));
            assertEquals(View.GONE, solvedMark(grid, 1));

            game.tap(ViewIds.sort_icon);
            // The sort redraws the grid, and these frames let it lay out again before cells are
            // read.
            game.frames();
            assertEquals(View.GONE, solvedMark(grid, 0));
            assertEquals(first.getName(), ((Logo) grid.getItemAtPosition(grid.getCount() - 1)).getName());

            // The item is read before the click, so its name can be compared with the page the
            // pager opens on.
            Logo tapped = (Logo) grid.getItemAtPosition(2);
            grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
            game.frames();
            assertEquals(tapped.getName(), GuessLogoTest.page(game.find(LogoPagerFragment.class)).getLogo().getName());
        }
    }
}
