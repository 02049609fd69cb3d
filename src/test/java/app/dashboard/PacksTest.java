/*
 * Drives the app through GameStart after the tutorial, opening the packs screen and checking its
 * two ListViews, its dialogs, the banner and the offline download. Each test starts with play(),
 * which taps Play and runs frames so the PacksFragment view exists before list() looks its lists
 * up. tapRow clicks a row the way the list's item listener expects and runs frames again, so the
 * reaction is drawn before rows are read. Each GameStart is closed by try-with-resources.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.OfflineModeDialog;
import app.dialogs.PackTypeBadgeDialog;
import app.dialogs.PackTypeInfoDialog;
import app.dialogs.PackTypeListDialog;
import app.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.MainFragment;

import config.AppConfig;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Play opens the packs of the first pack type with their progress and lock state; the drawer's list of
 * pack types switches to another type's packs. Then the dialogs of the packs screen and a pack's download.
 */
@RunWith(ServerTestRunner.class)
public class PacksTest {

    /**
     * Callers own the returned GameStart and must close it, as every test does through
     * try-with-resources.
     */
    private static GameStart play() throws Exception {
        GameStart game = GameStart.launchPastTutorial();
        game.tap(ViewIds.play_button);
        game.frames();
        return game;
    }

    /**
     * Depends on PacksFragment being found with a built view, so call it only after frames have
     * run.
     */
    private static ListView list(GameStart game, int id) {
        return game.find(PacksFragment.class).getView().findViewById(id);
    }

    /**
     * getChildAt counts only the rows currently laid out, so row is an index among visible
     * children and matches the adapter position only while the list sits at its top.
     */
    private static String text(ListView list, int row, int viewId) {
        return ((TextView) list.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    private static void tapRow(GameStart game, ListView list, int row) {
        // Passing the row's view, position and item id lets the click reach the list's item
        // listener as a real tap would.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        game.frames();
    }

    @Test
    public void playShowsThePacksOfEachPackType() throws Exception {
        try (GameStart game = play()) {
            // Starter shows 0 of 5 solved, and the second pack is locked with a line naming the 4
            // solves still needed.
            ListView packs = list(game, ViewIds.PACKS_LIST);
            assertEquals("Starter", text(packs, 0, ViewIds.pack_item_name));
            assertEquals("0/5", text(packs, 0, ViewIds.pack_item_progress));
            assertEquals("Solve 4 more Logos to unlock this pack.", text(packs, 1, ViewIds.pack_item_progress));

            game.tap(ViewIds.DRAWER_BUTTON);
            game.frames();
            ListView types = list(game, ViewIds.TYPES_LIST);
            assertEquals("Expert", text(types, 1, ViewIds.pack_type_name));
            // Choosing the second type swaps the packs list's contents in place, which is why the
            // same packs reference is read again below.
            tapRow(game, types, 1);

            assertEquals("Expert", ((TextView) game.activity.findViewById(ViewIds.SUBHEADER_TITLE)).getText().toString());
            assertEquals("Expert I", text(packs, 0, ViewIds.pack_item_name));
            assertEquals("Solve 10 more Logos to unlock this pack.", text(packs, 0, ViewIds.pack_item_progress));
            // The drawer list keeps the chosen type checked, at position 1.
            assertEquals(1, types.getCheckedItemPosition());
        }
    }

    @Test
    public void aLockedPackTellsWhatItTakesAndTheTrophiesTellOfEachType() throws Exception {
        try (GameStart game = play()) {
            ListView packs = list(game, ViewIds.PACKS_LIST);
            // A locked pack only shows a fragment tagged with its message and opens no logos
            // screen.
            tapRow(game, packs, 1);
            assertNotNull(game.activity.getSupportFragmentManager().findFragmentByTag("Solve 4 more Logos to unlock this pack."));
            assertNull(game.find(LogosFragment.class));

            // the trophies: a type not yet complete shows its info, a complete one its badge
            game.tap(ViewIds.SUBHEADER_COMPLETION);
            // Before any solves the first type is incomplete, so its row opens the info dialog.
            tapType(game, 0);
            assertNotNull(game.find(PackTypeInfoDialog.class));
            game.find(PackTypeInfoDialog.class).dismiss();

            // Every logo of packs 1 to 3 is answered with its own name; the test then expects the
            // first type to count as complete, so the same tap opens the badge dialog instead.
            for (int pid = 1; pid <= 3; pid++) {
                for (Logo logo : Game.logos.getPackLogosArray(pid)) {
                    Game.answers.processAnswer(logo, Game.packs.getPack(pid), null, logo.getName(), null);
                }
            }
            tapType(game, 0);
            assertNotNull(game.find(PackTypeBadgeDialog.class));
        }
    }

    /** Taps the row of the type in the trophies dialog. */
    private static void tapType(GameStart game, int type) {
        // Runs frames after finding the RecyclerView so its rows are bound before one is picked by
        // child index.
        RecyclerView types = game.dialogView(PackTypeListDialog.class, ViewIds.packTypeList).findViewById(ViewIds.packTypeList);
        game.frames();
        game.tap(types.getChildAt(type));
        game.frames();
    }

    /** With banners on, the play screen shows its banner again when it comes back from a screen opened over it. */
    @Test
    public void theBannerLoadsAgainWhenThePlayScreenComesBack() throws Exception {
        // Written into the config preferences before launch so banners are on from the start;
        // commit writes synchronously, so the launch sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("banner_ad_enabled_v2", "true").commit();
        try (GameStart game = play()) {
            ViewGroup banner = game.activity.findViewById(ViewIds.banner_ad_view);
            assertEquals(1, banner.getChildCount());
            // a link's match invite opens the multiplayer screen over it, as the game host does; back returns
            ((MainFragment) game.activity.getSupportFragmentManager().findFragmentByTag("MainFragment")).showMultiplayerFragment();
            game.frames();
            game.activity.onBackPressed();
            game.frames();
            // The banner is looked up afresh rather than reused, so the check holds even if the
            // view was recreated; exactly one child means one ad view, not none and not a stacked
            // second one.
            ViewGroup again = game.activity.findViewById(ViewIds.banner_ad_view);
            assertEquals(1, again.getChildCount());
        }
    }

    @Test
    public void offlineModeOffersAPackDownload() throws Exception {
        try (GameStart game = play()) {
            // Per the assertion that follows, tapping view d of OfflineModeDialog is what turns
            // offline mode on.
            game.tap(game.dialogView(OfflineModeDialog.class, ViewIds.d));
            assertTrue(AppConfig.getInstance().isOfflineMode());
            game.find(OfflineModeDialog.class).dismiss();
            game.frames();

            ListView packs = list(game, ViewIds.PACKS_LIST);
            // In offline mode the first, unlocked pack shows a download button while the locked
            // second row hides it.
            View download = packs.getChildAt(0).findViewById(ViewIds.pack_item_download);
            assertEquals(View.VISIBLE, download.getVisibility());
            assertEquals(View.GONE, packs.getChildAt(1).findViewById(ViewIds.pack_item_download).getVisibility());
            game.tap(download);
            // waitFor polls until the button is gone; then every logo image of pack 1 must be in
            // ImageLoader's disk cache.
            game.waitFor("the download", () -> download.getVisibility() == View.GONE);
            for (Logo logo : Game.logos.getPackLogosArray(1)) {
                assertNotNull(DiskCacheUtils.findInCache(logo.getImageUrl(), ImageLoader.getInstance().getDiskCache()));
            }
        }
    }
}
