/*
 * Plays a new player's first visit on a 360x760 dp screen. The test taps play, then on the packs
 * list, the logos grid and the logo pager it waits for that screen's overlay and touches the
 * highlighted element through it. On the logo page it touches every keyboard key in order. It then
 * expects the first logo of pack 1 solved, no overlay left, and the "tutorial" preference off.
 * overlay returns the topmost Overlay in the content view, and touch sends a tap at a view's
 * centre after a draw pass.
 */
package com.telvevel.logocore.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.dashboard.LogosFragment;
import app.dashboard.PacksFragment;
import app.logo.holder.LogoViewHolder;
import app.resources.ViewIds;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.LogoPagerFragment;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import spotlight.Overlay;

/**
 * A new player's first visit of the packs, logos and logo screens is guided by the overlay, one tap at a
 * time, through to the first answer; then the tutorial is over for good. On a phone's screen, where the keyboard
 * shows whole.
 */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TutorialTest {

    @Test
    public void theFirstVisitIsGuidedToTheFirstAnswer() throws Exception {
        try (GameStart game = GameStart.launch()) {
            game.tap(ViewIds.play_button);
            AbsListView packs = game.find(PacksFragment.class).getView().findViewById(ViewIds.PACKS_LIST);
            // The packs overlay must be present before the touch, because the first row is touched
            // through it.
            Overlay packsOverlay = waitForOverlay(game, null);
            touch(game, packs.getChildAt(0));

            game.waitFor("the logos", () -> game.find(LogosFragment.class) != null);
            // Passing the previous overlay makes the wait also require that one to be detached, so
            // a packs overlay that is still on screen is not mistaken for the logos one.
            Overlay logosOverlay = waitForOverlay(game, packsOverlay);
            AbsListView logos = game.find(LogosFragment.class).getView().findViewById(ViewIds.logos_grid);
            touch(game, logos.getChildAt(0));

            game.waitFor("the logo", () -> game.find(LogoPagerFragment.class) != null);
            waitForOverlay(game, logosOverlay);
            RecyclerView pages = game.find(LogoPagerFragment.class).recyclerView;
            LogoViewHolder holder = (LogoViewHolder) pages.getChildViewHolder(pages.getChildAt(0));
            // Index 0 of pack 1 is the logo whose solving the final assertion expects the key
            // touches to cause.
            Logo logo = Game.logos.getPackLogosArray(1).get(0);
            LogoKeyboard keyboard = holder.keyboard;
            // Keys are touched by index from 0 up to getLetterCount() - 1, and each touch ends
            // with a one-second idle.
            for (int i = 0; i < keyboard.getLetterCount(); i++) {
                touch(game, keyboard.getKey(i).getView());
            }

            assertTrue(logo.isSolved());
            assertNull(overlay(game));
            // The preference being off is what ends the tutorial for good, beyond this visit.
            assertFalse(TutorialHelper.readEnabledPref(game.activity, "tutorial"));
        }
    }

    /** Waits for the screen's overlay, once the one before it is gone. */
    private static Overlay waitForOverlay(GameStart game, Overlay before) throws InterruptedException {
        // For the first screen before is null, so only the presence of an overlay is required.
        game.waitFor("the tutorial", () -> overlay(game) != null && (before == null || before.getParent() == null));
        return overlay(game);
    }

    private static Overlay overlay(GameStart game) {
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        // Scanning from the last child down finds the most recently added child, the one drawn on
        // top, first.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof Overlay) {
                return (Overlay) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The player's finger on the middle of the view, through the overlay drawn over it. */
    private static void touch(GameStart game, View view) {
        View screen = game.activity.getWindow().getDecorView();
        // A full draw pass into a throwaway bitmap runs any work done while drawing before the
        // touch is aimed. createBitmap would reject a window that has a zero width or height.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre: a view at (20, 100) that is 200 by 80 is touched at
        // (120, 140).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching to the activity rather than to the view lets the overlay on top see the
        // event first, as it would a real finger.
        game.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes the pair a tap.
        game.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        game.idle(1000);
    }
}
