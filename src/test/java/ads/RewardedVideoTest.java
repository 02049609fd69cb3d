package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialogs.DialogHelper;
import app.resources.ViewIds;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Doubling a reward by watching a rewarded video (the ad network is the placeholder stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void watchedVideoGrantsItsHintsOnce() {
        // The dialogs' endless pulse animations draw frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ofSeconds(2));
        assertTrue(activity.getInterstitialAds().isRewardedReady());

        DialogHelper.showPackUnlockDialog(activity, Game.packs.getPacksList().get(0));
        idle(Duration.ofSeconds(1));
        int amount = ConfigManager.getInstance().getPackUnlockHintsAmount();
        int hints = User.getInstance().getHints();
        DialogFragment unlock = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pack_unlock");
        View videoButton = unlock.getDialog().findViewById(ViewIds.award_dialog_fourth_button);
        videoButton.performClick();
        idle(Duration.ofMillis(MaxRewardedAd.VIDEO_MS + 500));

        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        assertEquals(hints + amount, User.getInstance().getHints());

        video.dismiss();
        idle(Duration.ofSeconds(MaxRewardedAd.VIDEO_MS / 1000 + 1));
        assertEquals(hints + amount, User.getInstance().getHints());
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
