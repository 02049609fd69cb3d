/*
 * Shared player steps for the view tests. start writes name/value pairs into the "config" shared
 * preferences, resets two static tooltip fields and launches past the tutorial. openPack, openLogo
 * and page then move from the pack list to a logo page, polling through waitFor until the pager
 * has bound the wanted holder. type clicks through the page's keyboard and idles so that the
 * solve's results can be asserted.
 */
package com.telvevel.logocore.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AdapterView;

import app.dashboard.LogosFragment;
import app.dashboard.PacksFragment;
import app.logo.holder.LogoViewHolder;
import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;

import org.robolectric.RuntimeEnvironment;

import shop.GameActivityHost;

/**
 * The steps of a player that several tests share: a first start with settings as a remote
 * config gives them, and the way from the play screen into a pack and onto a logo's page.
 */
final class Player {

    private Player() {
    }

    /**
     * Starts as a new player past the tutorial, with these settings ("name", "value", ...); the
     * play screen's tooltip clock starts over too.
     */
    static GameStart start(String... settings) throws Exception {
        SharedPreferences.Editor config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        // Reads the settings in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < settings.length; i += 2) {
            config.putString(settings[i], settings[i + 1]);
        }
        // commit writes synchronously, so the values are stored before the launch below reads
        // them.
        config.commit();
        // These statics outlive a single test, so they are reset before the launch; otherwise one
        // test's tooltip state would carry into the next.
        PlayFragment.lastHintTime = 0;
        GameActivityHost.periodicHintShown = false;
        return GameStart.launchPastTutorial();
    }

    /** On the play screen, the pack on that row of the pack list. */
    static void openPack(GameStart game, int row) {
        AdapterView<?> packs = game.find(PacksFragment.class).getView().findViewById(ViewIds.PACKS_LIST);
        // Clicks with a null view and with position and id both equal to the row.
        packs.performItemClick(null, row, row);
        game.idle(1000);
    }

    /** On the play screen, the pack on that row, then the logo at that place of its grid. */
    static LogoViewHolder openLogo(GameStart game, int row, int index) throws InterruptedException {
        openPack(game, row);
        // The logos screen is waited for, not assumed, after openPack's fixed one-second idle.
        game.waitFor("the pack's logos", () -> game.find(LogosFragment.class) != null);
        AdapterView<?> grid = game.find(LogosFragment.class).getView().findViewById(ViewIds.logos_grid);
        grid.performItemClick(null, index, index);
        return page(game, index);
    }

    /** The logo page at that position of the shown logo pager. */
    static LogoViewHolder page(GameStart game, int position) throws InterruptedException {
        // Polls until the pager's recycler has bound that position, then looks the holder up once
        // more to return it.
        game.waitFor("logo page " + position, () -> holder(game, position) != null);
        return holder(game, position);
    }

    private static LogoViewHolder holder(GameStart game, int position) {
        LogoPagerFragment pager = game.find(LogoPagerFragment.class);
        // Returns null while the pager, its recycler or the bound position is missing, which keeps
        // waitFor polling.
        return pager == null || pager.recyclerView == null ? null
                : (LogoViewHolder) pager.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Types the answer on the page's keyboard: the key of each letter not yet in its slot. */
    static void type(GameStart game, LogoViewHolder page) {
        // Clicks key i for each i below the keyboard's letter count, in order.
        for (int i = 0; i < page.keyboard.getLetterCount(); i++) {
            page.keyboard.getKey(i).getView().performClick();
        }
        // Lets the solve's dialogs and hint changes settle before the caller asserts.
        game.idle(1000);
    }
}
