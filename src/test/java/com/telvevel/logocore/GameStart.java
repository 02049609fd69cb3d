/*
 * Each launch starts a game server on the content file and the prepackaged folder, and writes its
 * base and CDN URLs into the config preferences. It then builds the launcher activity and every
 * activity that one starts in turn, until one starts none, and keeps the last. The resulting
 * object holds that server and activity. Its helpers drive the main looper, tap views and find
 * fragments, and close stops the server. startAgain and turn rebuild the activity while keeping
 * the same server.
 */
package com.telvevel.logocore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import app.resources.AppContextHolder;
import app.socket.SocketManager;

import com.facebook.login.LoginManager;

import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.user.User;

import gameserver.GameServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The program started as a player starts it, for the tests: the game server stand-in on a free port of this
 * machine, the settings pointed at it, then the manifest's launcher activity, followed to the activity it opens.
 * Tests run with {@code @RunWith(ServerTestRunner.class)} and close it when done.
 */
public final class GameStart implements AutoCloseable {

    /**
     * Kept so tests can stop it early and so rebuilt activities keep talking to it.
     */
    public final GameServer server;
    public final FragmentActivity activity;

    private GameStart(GameServer server, FragmentActivity activity) {
        this.server = server;
        this.activity = activity;
    }

    /** Starts the server and the program from the launcher icon. */
    public static GameStart launch() throws Exception {
        return launch(new File("src/main/assets/content.json"));
    }

    /** The same, with the server serving the content of contentFile (an edited copy of content.json). */
    public static GameStart launch(File contentFile) throws Exception {
        GameServer server = new GameServer(contentFile, new File("src/main/assets/prepackaged"));
        // The settings hold the server's addresses before any activity is built.
        pointSettingsAt(server, server.start());
        return new GameStart(server, (FragmentActivity) followFromLauncher());
    }

    /**
     * Starts as a new player who has been through the tutorial (its own test: TutorialTest). The player's models are
     * singletons that outlive a test in Robolectric's shared sandbox, so they start over as after an install.
     */
    public static GameStart launchPastTutorial() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        GameData.getInstance().reset();
        User.getInstance().reset();
        // Written with commit, so the tutorial flag is stored before the launcher activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial", false).commit();
        return launch();
    }

    /**
     * Multiplayer open from the start (the settings' unlock at 0 solved logos), and no Facebook session kept by an
     * earlier test of this JVM, as on a fresh install.
     */
    public static void unlockMultiplayer() {
        // Stored as a string in the same config preferences that pointSettingsAt writes.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("multiplayer_unlock_at", "0").commit();
        LoginManager.getInstance().logOut();
    }

    /** The settings' server and CDN address, as the remote configuration would set them. */
    public static void pointSettingsAt(GameServer server, String url) {
        // Both addresses go in one commit, so no launch sees one without the other.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", url).putString("cdn_url", server.getCdnUrl()).commit();
    }

    /** Builds the launcher activity and each activity it starts; returns the last one. */
    public static Activity followFromLauncher() throws Exception {
        // The dialogs' endless pulse animations draw a frame only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // The first launcher entry of this package is taken, and the intent is made explicit so
        // follow can load the class by name.
        intent.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        return follow(intent);
    }

    /**
     * Closes the program (its screens and its connection), then starts it again from that intent, as a link opened
     * in another app does; the server and what the program keeps on this machine stay.
     */
    public GameStart startAgain(Intent intent) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        // The socket is disconnected after the activity is destroyed, so the next start opens its
        // own connection.
        SocketManager.getInstance().disconnect(false);
        // The intent is resolved through the manifest to the activity that handles it, then made
        // explicit for follow.
        ActivityInfo target = activity.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return new GameStart(server, (FragmentActivity) follow(intent.setClassName(target.packageName, target.name)));
    }

    /** The screen turns: the activity saves its state and is made again from it, as Android does; the rest stays. */
    public GameStart turn() {
        Bundle state = new Bundle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        // State is saved between pause and stop and then passed to the new activity's setup, so
        // what the activity saved comes back.
        instrumentation.callActivityOnSaveInstanceState(activity, state);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        // The new activity is of the same class and gets the same intent; only the server object
        // carries over.
        return new GameStart(server, Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get());
    }

    /**
     * Builds the activity named by the intent, runs two seconds of main looper, then takes the
     * next started intent. It stops at the first activity that starts none, e.g. splash, then
     * main, then null returns main.
     */
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            idleMain(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public void idle(long ms) {
        idleMain(Duration.ofMillis(ms));
    }

    private static void idleMain(Duration duration) {
        // Runs due tasks while moving the looper clock forward by the given time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets a new screen lay out and draw: the clock moves frame by frame (idle moves it in one step, which
     * gives one frame).
     */
    public void frames() {
        // Thirty frame delays, each moving the clock by one frame, give thirty chances to lay out
        // and draw.
        for (int i = 0; i < 30; i++) {
            idleMain(ShadowChoreographer.getFrameDelay());
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads), or fails. */
    public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries, each 100 ms of looper time plus 50 ms of real sleep: 20 s of looper
        // time and about 10 s of sleeping before it fails.
        for (int i = 0; i < 200; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives other threads time to post their replies to the main looper.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps the view with that id on the activity's screen. */
    public void tap(int viewId) {
        tap(activity.findViewById(viewId));
    }

    public void tap(View view) {
        // Fails when the view is missing or has no click listener, in which case performClick
        // returns false. Otherwise one second passes so the click's effects run.
        if (view == null || !view.performClick()) {
            throw new AssertionError("nothing to tap: " + view);
        }
        idle(1000);
    }

    /** The shown fragment of that class, searched through the activity's and every child fragment manager. */
    public <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: an added match on this level is returned; otherwise each added fragment's
        // children are searched in order.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T inChild = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }

    /** A view of the shown dialog fragment of that class. */
    public View dialogView(Class<? extends DialogFragment> type, int viewId) {
        DialogFragment dialog = find(type);
        // getDialog is null before the dialog is created, so a fragment that exists but shows
        // nothing also fails here.
        if (dialog == null || dialog.getDialog() == null) {
            throw new AssertionError(type.getSimpleName() + " is not shown");
        }
        return dialog.getDialog().findViewById(viewId);
    }

    @Override
    public void close() {
        server.stop();
    }
}
