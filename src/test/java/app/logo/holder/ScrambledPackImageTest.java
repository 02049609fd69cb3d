/*
 * Starts the game server and the main activity directly, without the launcher, and solves the
 * first logo of pack 3. It then opens the pager for a solved logo and for an unsolved one, and
 * compares what each page shows with the image decoded from the bundled prepackaged assets. A
 * solved logo must show its answer image pixel for pixel. The unsolved one must show a bitmap of
 * the question image's size whose pixels differ from it. The native graphics mode gives decoded
 * bitmaps real pixels, which these comparisons rely on.
 */
package app.logo.holder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import app.resources.ViewIds;
import gameserver.GameServer;
import gameserver.ServerTestRunner;

/**
 * The logo pager of a scrambled pack (pack 3 of the content) shows an unsolved logo's image
 * scrambled and a solved logo's answer image as it is.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrambledPackImageTest {

    /**
     * Pack number as passed to the packs and logos models and to the pager.
     */
    private static final int SCRAMBLED_PACK = 3;

    private GameServer server;
    private MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // Same content file and prepackaged folder as GameStart.launch uses. The base URL returned
        // by start is written into the settings before the activity is built.
        server = new GameServer(new File("src/main/assets/content.json"), new File("src/main/assets/prepackaged"));
        GameStart.pointSettingsAt(server, server.start());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of main-looper time let the start-up work posted by the activity run before
        // a test reads the models.
        settle(Duration.ofSeconds(2));
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so each one is stopped here.
        server.stop();
    }

    @Test
    public void onlyAnUnsolvedLogoIsScrambled() throws Exception {
        Pack pack = Game.packs.getPack(SCRAMBLED_PACK);
        Logo solved = Game.logos.getPackLogosArray(SCRAMBLED_PACK).get(0);
        Logo unsolved = Game.logos.getPackLogosArray(SCRAMBLED_PACK).get(1);
        // processAnswer returns true for the correct name, so the test stops here if the logo did
        // not get solved.
        assertTrue(Game.answers.processAnswer(solved, pack, null, solved.getName(), null));

        assertTrue(shownImage(solved).sameAs(asset(solved.getAnswerImageUrl())));
        Bitmap question = asset(unsolved.getImageUrl());
        Bitmap shown = shownImage(unsolved);
        // Same width and height but not sameAs: the unsolved page shows a bitmap of the question's
        // dimensions with different pixels.
        assertTrue(shown.getWidth() == question.getWidth() && shown.getHeight() == question.getHeight());
        assertFalse(shown.sameAs(question));
    }

    /**
     * Opens the logo pager on the logo, as the logos grid does, and returns the image its page shows.
     */
    private Bitmap shownImage(Logo logo) throws Exception {
        // The logo's position in the pack's list is what the pager is opened at, the same as a tap
        // in the grid.
        int index = Game.logos.getPackLogosArray(SCRAMBLED_PACK).indexOf(logo);
        // commitNow attaches the pager fragment synchronously, so its recycler can be looked up
        // right after.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragment_container, LogoPagerFragment.newInstance(SCRAMBLED_PACK, index), "LogoPagerFragment")
                .commitNow();
        RecyclerView pager = activity.findViewById(ViewIds.logo_pager_recycler);
        // Polls up to 100 times, each with 100 ms of looper time and a 20 ms real sleep, because
        // the image arrives later. The holder's logo is compared by reference, so it must be the
        // same instance the models list gave. Any drawable other than a BitmapDrawable is skipped.
        for (int i = 0; i < 100; i++) {
            settle(Duration.ofMillis(100));
            for (int child = 0; child < pager.getChildCount(); child++) {
                LogoViewHolder holder = (LogoViewHolder) pager.getChildViewHolder(pager.getChildAt(child));
                Drawable image = holder.logoImage.getDrawable();
                if (holder.logo == logo && image instanceof BitmapDrawable) {
                    return ((BitmapDrawable) image).getBitmap();
                }
            }
        }
        throw new AssertionError("the page of logo " + logo.getLid() + " shows no image");
    }

    /**
     * The image as the bundled package holds it.
     */
    private static Bitmap asset(String url) throws Exception {
        // Only the name after the last slash is kept, so a URL ending in "/logos/a.png" reads
        // "prepackaged/logos/a.png" from the assets.
        String name = url.substring(url.lastIndexOf('/') + 1);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("prepackaged/logos/" + name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A null bitmap would leave the later sameAs comparisons with nothing to compare
            // against.
            assertNotNull(bitmap);
            return bitmap;
        }
    }

    /**
     * Moves the main looper's clock, gives other threads 20 ms of real time to post their results,
     * then runs what they posted without moving the clock.
     */
    private static void settle(Duration duration) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
