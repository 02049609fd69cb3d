/*
 * Tests when TutorialHelper draws a tutorial over the first row of a list. showList builds a bare
 * FragmentActivity, adds a ListHost, and wraps a three-item ArrayAdapter in a BaseAdapterWrapper
 * attached to the list. Its animator waits 250 ms and then runs for 300 ms. Each test sets the
 * adapter itself, after optionally disabling the animation, and then calls showTutorialOnFirstRow.
 * The tutorial's onDraw records into the fields how many draws happened, the row's alpha, and
 * whether the wrapper still held an animator for the row; the tests assert on these fields.
 */
package com.telvevel.logocore.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import app.dialogs.BaseAdapterWrapper;

/**
 * A tutorial on a list row is drawn only once the row's appearance animation (the effect of the
 * lists' adapter wrapper) has ended, and without waiting when the row plays none; one dismissed
 * before it is drawn leaves the list free to scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialHelperTest {

    /** A screen holding one list, as the packs and logos screens do. */
    public static class ListHost extends Fragment {
        /**
         * Assigned only in onCreateView, so it stays null until the fragment's view exists.
         * commitNow in showList guarantees it is set before attachTo uses it.
         */
        ListView list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            list = new ListView(inflater.getContext());
            return list;
        }
    }

    private ListHost host;
    private BaseAdapterWrapper wrapper;
    private int draws;
    /**
     * -1 lies outside the 0 to 1 alpha range, so it shows that onDraw never ran.
     */
    private float rowAlphaAtDraw = -1f;
    private boolean rowAnimatingAtDraw;

    @Before
    public void showList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new ListHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        wrapper = new BaseAdapterWrapper(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("first", "second", "third")));
        wrapper.attachTo(host.list);
        // 250 ms of delay plus 300 ms of animation end at 550 ms, well inside the 2-second idle
        // below. A tutorial that waits for the row therefore still draws within the test.
        wrapper.getAnimator().setInitialDelay(250);
        wrapper.getAnimator().setDuration(300);
    }

    private void showTutorialOnFirstRow(boolean dismissAtOnce) {
        TutorialHelper tutorial = new TutorialHelper(host, "tutorial", new TutorialHelper.TutorialHandler() {
            @Override
            public View getTutorialView(TutorialHelper helper) {
                // No tutorial view is needed here, because the tests only observe when onDraw is
                // called.
                return null;
            }

            @Override
            public void onTargetMissing(TutorialHelper helper, boolean listElement) {
            }

            @Override
            public void onDraw(TutorialHelper helper) {
                View row = host.list.getChildAt(0);
                draws++;
                rowAlphaAtDraw = row.getAlpha();
                // The wrapper's animator keys animations by the row's hashCode. A non-null result
                // means an animation for the row was still registered when the tutorial drew.
                rowAnimatingAtDraw = wrapper.getAnimator().getAnimator(row.hashCode()) != null;
            }
        }).withListView(host.list).withListItemIndex(0).show();
        if (dismissAtOnce) {
            // Dismissing before the looper has run means the tutorial goes away before the list is
            // laid out and before any draw.
            tutorial.dismiss();
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Released only after the idle, so the callbacks above have had their chance to run first.
        tutorial.release();
    }

    @Test
    public void waitsUntilTheRowHasAppeared() {
        // The adapter is set here rather than in showList so that the other tests can disable the
        // animation before any row is created.
        host.list.setAdapter(wrapper);

        showTutorialOnFirstRow(false);

        assertEquals(1, draws);
        assertFalse(rowAnimatingAtDraw);
        // An alpha of 1 shows the row's appearance had completed, not just started, when the
        // tutorial drew.
        assertEquals(1f, rowAlphaAtDraw, 0f);
    }

    @Test
    public void drawsWhenTheRowPlaysNoAnimation() {
        wrapper.getAnimator().disableAnimation();
        host.list.setAdapter(wrapper);

        showTutorialOnFirstRow(false);

        assertEquals(1, draws);
        assertEquals(1f, rowAlphaAtDraw, 0f);
    }

    @Test
    public void aTutorialDismissedBeforeTheListIsLaidOutLeavesTheListScrolling() {
        wrapper.getAnimator().disableAnimation();
        host.list.setAdapter(wrapper);

        showTutorialOnFirstRow(true);

        assertEquals(0, draws);
        // No touch listener left on the list means nothing remains to intercept the touches that
        // scroll it.
        assertNull(shadowOf(host.list).getOnTouchListener());
    }
}
