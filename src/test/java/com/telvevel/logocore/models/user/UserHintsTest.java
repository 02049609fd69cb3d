package com.telvevel.logocore.models.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteConfig;

/**
 * The user's hint rules and the events they post, received as a screen receives them: through the
 * game's EventBus, on the main thread, while subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHintsTest {

    private final Object screen = new Object();
    private final List<String> seen = new ArrayList<>();

    @After
    public void unsubscribe() {
        EventBus.unsubscribe(screen);
    }

    private void subscribe() {
        EventBus.subscribe(screen, AppEvent.class, event -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            seen.add(event + " " + event.getData());
        });
    }

    @Test
    public void awardsAndDeductionsChangeTheBalanceAndReachSubscribersOnTheMainThread() throws Exception {
        User user = new User();
        subscribe();
        // the packaged settings start a player with 10 hints, counted as earned
        assertEquals(10, user.getHints());

        Thread background = new Thread(() -> user.awardHints(5));
        background.start();
        background.join();
        assertEquals(Collections.emptyList(), seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("HINTS_EARNED 5"), seen);

        user.awardHints(0);
        user.deductHints(20, "reveal");
        assertEquals(-5, user.getHints());
        assertEquals(15, user.getHintsEarned());
        assertEquals(20, user.getHintsSpent());
        HashMap<String, Object> data = new HashMap<>();
        data.put("hints", 20);
        data.put("source", "reveal");
        assertEquals(List.of("HINTS_EARNED 5", "HINTS_DEDUCTED " + data), seen);

        EventBus.unsubscribe(screen);
        user.awardHints(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertEquals(-2, user.getHints());
    }

    @Test
    public void multipleChoiceSolvesAwardOnEveryNthLogoUnlessARevealWasUsed() {
        HashMap<String, String> remote = new HashMap<>();
        remote.put("multiple_choice_mode", "true");
        remote.put("award_hint_every", "2");
        remote.put("award_hint_amount", "4");
        ConfigManager.getInstance().applyRemoteConfigs(new RemoteConfig(remote));
        User user = new User();

        Logo first = new Logo();
        user.updateLogoSolveStats(first);
        assertEquals(10, user.getHints());

        Logo second = new Logo();
        user.updateLogoSolveStats(second);
        assertEquals(14, user.getHints());
        assertEquals(4, second.getAwardedHintsAmount());

        user.updateLogoSolveStats(new Logo());
        Logo revealed = new Logo();
        revealed.setRevealUsed(true);
        user.updateLogoSolveStats(revealed);
        assertEquals(14, user.getHints());
        assertEquals(0, revealed.getAwardedHintsAmount());
    }
}
