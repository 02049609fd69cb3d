/*
 * Holds no state; the pause itself lives in the image loader singleton, which this static call
 * resumes.
 */
package images;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Called when a list screen of images resumes: image loading, which a scroll listener may have
 * paused, runs again.
 */
public class ResumeTracker {

    public static void trackResume() {
        ImageLoader.getInstance().resume();
    }
}
