/*
 * Tests how User keeps hint counts, each test on a new User. The first test awards 5, 0 and -3
 * hints and then deducts 20 from the starting 10. The second turns on multiple-choice mode with an
 * award of 4 hints every second solve and solves four logos, the last one after a reveal.
 */
package com.telvevel.logocore.models.user;

import static org.junit.Assert.assertEquals;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteConfig;

/**
 * The user's hint rules: awards, deductions and the multiple-choice solve award.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHintsTest {

    @Test
    public void awardsAddOnlyPositiveAmountsAndDeductionsTakeTheFullAmount() {
        User user = new User();
        // the packaged settings start a player with 10 hints, counted as earned
        assertEquals(10, user.getHints());

        user.awardHints(5);
        user.awardHints(0);
        user.awardHints(-3);
        user.deductHints(20, "reveal");
        // Only the award of 5 counts, so 10 + 5 - 20 = -5. A deduction is not capped at the
        // balance.
        assertEquals(-5, user.getHints());
        // The starting 10 plus the 5 from the only positive award.
        assertEquals(15, user.getHintsEarned());
        assertEquals(20, user.getHintsSpent());
    }

    @Test
    public void multipleChoiceSolvesAwardOnEveryNthLogoUnlessARevealWasUsed() {
        HashMap<String, String> remote = new HashMap<>();
        remote.put("multiple_choice_mode", "true");
        remote.put("award_hint_every", "2");
        remote.put("award_hint_amount", "4");
        // Applied before the User is created and the solves run, so the solves below see these
        // settings.
        ConfigManager.getInstance().applyRemoteConfigs(new RemoteConfig(remote));
        User user = new User();

        Logo first = new Logo();
        user.updateLogoSolveStats(first);
        assertEquals(10, user.getHints());

        Logo second = new Logo();
        user.updateLogoSolveStats(second);
        // The second solve is the first multiple of 2, so it awards 4 (10 to 14) and records the
        // amount on the logo.
        assertEquals(14, user.getHints());
        assertEquals(4, second.getAwardedHintsAmount());

        user.updateLogoSolveStats(new Logo());
        Logo revealed = new Logo();
        revealed.setRevealUsed(true);
        user.updateLogoSolveStats(revealed);
        // The third solve is not a multiple of 2, and the fourth would be but used a reveal, so
        // the balance stays at 14.
        assertEquals(14, user.getHints());
        assertEquals(0, revealed.getAwardedHintsAmount());
    }
}
