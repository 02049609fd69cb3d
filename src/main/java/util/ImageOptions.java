/*
 * Keeps one lazily created instance whose only job is to turn the configured large logo size into
 * an image loader size.
 */
package util;

import android.graphics.Point;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.telvevel.logocore.models.config.ConfigManager;

/**
 * The size logo images are decoded at: the configured large logo size, so that a logo is decoded
 * the same way whether or not its view is laid out yet.
 */
public class ImageOptions {

    private static ImageOptions instance;

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized ImageOptions getInstance() {
        if (instance == null) {
            instance = new ImageOptions();
        }
        return instance;
    }

    public ImageSize getDefaults() {
        // Read from the config on every call, so a changed setting is picked up. Point's x becomes
        // the width and y the height.
        Point size = ConfigManager.getInstance().getLogoImageSizeLarge();
        return new ImageSize(size.x, size.y);
    }
}
