/*
 * load looks up the pack's first logo and preloads its image. It then hands onReady to runIfAlive
 * from every outcome (no URL, success, failure, cancel), so the callback runs unless the activity
 * is null or finishing.
 */
package images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;

import util.ImageOptions;

/**
 * Prepares a pack before it opens: the image of its first logo, the first thing the logo screens
 * show, is loaded into the image cache; then the caller's callback runs on the UI thread, as long as
 * the activity is still there. A failed load still opens the pack.
 */
public class PackLoader {

    public static void load(final Activity activity, Pack pack, final Runnable onReady) {
        ArrayList<Logo> logos = Game.logos.getPackLogosArray(pack.getPid());
        // A null or empty list, or a first logo without a URL, skips the load and opens the pack
        // at once.
        String url = logos == null || logos.isEmpty() ? null : logos.get(0).getImageUrl();
        if (TextUtils.isEmpty(url)) {
            runIfAlive(activity, onReady);
            return;
        }
        ImageLoader.getInstance().loadImage(url, ImageOptions.getInstance().getDefaults(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                runIfAlive(activity, onReady);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                runIfAlive(activity, onReady);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                runIfAlive(activity, onReady);
            }
        });
    }

    private static void runIfAlive(Activity activity, Runnable onReady) {
        if (activity != null && !activity.isFinishing()) {
            // runOnUiThread runs the callback immediately when already on the UI thread and posts
            // it otherwise.
            activity.runOnUiThread(onReady);
        }
    }
}
