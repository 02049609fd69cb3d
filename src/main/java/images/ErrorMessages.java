/*
 * A singleton keeps at most one preload batch as running, and starting another cancels the old
 * one, whose listener then gets onFinish(false). Each Batch asks the image loader for every URL at
 * a 1 by 1 decode size with disk caching only, so the effect is a filled disk cache rather than
 * bitmaps in memory. Loader callbacks funnel into synchronized methods guarded by an ended flag,
 * so a batch reports exactly one onFinish however it ends. The static methods map the three error
 * codes to string resources.
 */
package images;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.R;

import java.util.List;

import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

/**
 * Fetches batches of images into the image loader's disk cache ahead of their display (the logos
 * of a match, the logos of a pack), and gives the texts of the error codes it reports.
 */
public class ErrorMessages {

    public static final int ERROR_NO_NETWORK = 1;
    public static final int ERROR_DOWNLOAD = 2;
    public static final int ERROR_STORAGE = 3;

    private static final String TAG = "ErrorMessages";
    private static ErrorMessages instance;
    /**
     * Not cleared when a batch ends by itself; a later cancel on it does nothing because the
     * batch's ended flag is already set.
     */
    private Batch running;

    /**
     * The course of a batch. The callbacks may come on a background thread.
     */
    public interface ProgressListener {
        void onStart();

        /**
         * @param percent the share of the batch's images fetched so far, 0..100
         */
        void onProgress(int percent);

        void onComplete();

        /**
         * The first image that could not be fetched ends the batch with this code.
         */
        void onError(int errorCode);

        void onFinish(boolean success);
    }

    public static synchronized ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
        }
        return instance;
    }

    /**
     * Fetches the images into the disk cache; a batch that is still running is cancelled first.
     */
    public synchronized void preload(List<String> urls, ProgressListener listener) {
        if (running != null) {
            running.cancel();
        }
        running = new Batch(urls, listener);
        running.start();
    }

    /**
     * Stops the running batch: its listener hears no more than onFinish(false).
     *
     * @param reason the caller's code for the cancel, logged
     */
    public synchronized void cancel(int reason) {
        if (running != null) {
            Logger.log(TAG, "Preload cancelled: " + reason);
            running.cancel();
            running = null;
        }
    }

    public static String getErrorTitle(int errorCode) {
        // The code is ignored, so every error gets the same title.
        return ResourceUtils.getString(R.string.image_error_title);
    }

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_NO_NETWORK:
                return ResourceUtils.getString(R.string.image_error_no_network);
            case ERROR_DOWNLOAD:
                return ResourceUtils.getString(R.string.image_error_download);
            case ERROR_STORAGE:
                return ResourceUtils.getString(R.string.image_error_storage);
            default:
                // Any code other than the three constants falls back to the generic text.
                return ResourceUtils.getString(R.string.image_error_generic);
        }
    }

    /**
     * One batch of images, fetched in parallel by the image loader. It ends once: completed,
     * failed at its first error, or cancelled.
     */
    static class Batch {
        /** Images are decoded only to check them, so at the smallest size. */
        private static final ImageSize CHECK_SIZE = new ImageSize(1, 1);

        private final List<String> urls;
        private final ProgressListener listener;
        private int fetched;
        /**
         * Set once by cancel, the first failure or completion; every later callback checks it and
         * returns.
         */
        private boolean ended;

        Batch(List<String> urls, ProgressListener listener) {
            this.urls = urls;
            this.listener = listener;
        }

        void start() {
            listener.onStart();
            // An empty list reports onStart, onComplete and onFinish(true) at once, with no
            // onProgress. Returning here also keeps the percentage below from dividing by zero.
            if (urls.isEmpty()) {
                complete();
                return;
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            for (String url : urls) {
                // All loads are started together, so their callbacks can arrive in any order.
                ImageLoader.getInstance().loadImage(url, CHECK_SIZE, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        onFetched();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        onFailed(failReason);
                    }
                });
            }
        }

        synchronized void cancel() {
            if (!ended) {
                ended = true;
                listener.onFinish(false);
            }
        }

        private synchronized void onFetched() {
            if (ended) {
                return;
            }
            fetched++;
            // The percentage uses integer division: with 3 URLs the reports are 33, 66 and 100.
            listener.onProgress(fetched * 100 / urls.size());
            if (fetched == urls.size()) {
                complete();
            }
        }

        private synchronized void onFailed(FailReason reason) {
            if (ended) {
                return;
            }
            ended = true;
            int code;
            // Read failures and network-denied failures become a download error when the device is
            // online and a no-network error when it is not. Any other fail type, such as a decode
            // failure, is reported as a storage error.
            if (reason.getType() == FailReason.FailType.IO_ERROR || reason.getType() == FailReason.FailType.NETWORK_DENIED) {
                code = ViewUtils.isOnline() ? ERROR_DOWNLOAD : ERROR_NO_NETWORK;
            } else {
                code = ERROR_STORAGE;
            }
            listener.onError(code);
            // onError comes before onFinish(false), so listeners always see the code before the
            // end.
            listener.onFinish(false);
        }

        private void complete() {
            // Reached from start with an empty list, or from onFetched after the last fetch;
            // setting ended stops any further progress or failure report.
            ended = true;
            listener.onComplete();
            listener.onFinish(true);
        }
    }
}
