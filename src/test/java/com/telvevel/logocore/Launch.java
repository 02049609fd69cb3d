/*
 * Drives the app the way a tap on its launcher icon does and saves a picture of each screen it
 * reaches. launch starts a GameServer on the packaged content and prepackaged assets and hands
 * what start returns to GameStart.pointSettingsAt. It then runs launchFromIcon and stops the
 * server in a finally block, so a failing walk still shuts it down. launchFromIcon resolves the
 * app's own MAIN/LAUNCHER activity and builds it. It lets the main looper run, saves the window as
 * a PNG through save, and follows whichever activity that screen started, for at most five
 * screens.
 */
package com.telvevel.logocore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import gameserver.GameServer;
import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does what Android does when the player taps the launcher icon. It builds the activity that the
 * manifest names for MAIN / LAUNCHER, follows every activity that one starts, and saves a PNG of each screen it
 * reaches under target/screens/. The game server stand-in runs on a free port of this machine, and the settings
 * point the app at it. Run it with {@code mvn -B test -Dtest=Launch}.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        GameServer server = new GameServer(new File("src/main/assets/content.json"),
                new File("src/main/assets/prepackaged"));
        // server.start() is evaluated as an argument, so the server is already running before the
        // settings are pointed at it.
        GameStart.pointSettingsAt(server, server.start());
        try {
            launchFromIcon();
        } finally {
            server.stop();
        }
    }

    private void launchFromIcon() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // Only the first resolved launcher is used, and get(0) throws if the package declares
        // none. Setting the class name makes the intent explicit, so getComponent() in the loop is
        // never null for this first step.
        intent.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // The walk ends when a screen starts no further activity (getNextStartedActivity returns
        // null) or after five screens. This keeps screens that keep starting one another from
        // looping forever, and the saved files are numbered 0 to 4.
        for (int step = 0; intent != null && step < 5; step++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Twenty idles of 250 ms move the paused main looper 5 seconds of simulated time, so
            // delayed work such as loading and animations has run before the picture is taken.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            }
            save(activity, new File(screens, step + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from receiving a zero size, which it rejects. A
        // decor that was never laid out gives a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
