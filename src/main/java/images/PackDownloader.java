/*
 * download collects every non-empty question and answer image URL of the pack's logos and runs an
 * ErrorMessages.Batch over them. Each batch callback becomes a call on every registered listener.
 * The downloading set of pack ids allows one download per pack and is emptied again by the batch's
 * single onFinish. The batch is not registered with ErrorMessages, so a preload there neither
 * cancels it nor is cancelled by it.
 */
package images;

import android.app.Activity;
import android.text.TextUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a pack for offline play: the question and answer images of all its logos go into the
 * image loader's disk cache. Registered listeners hear how each download goes, possibly on a
 * background thread.
 */
public class PackDownloader {

    public interface DownloadListener {
        void onDownloadStarted(Pack pack);

        void onDownloadProgress(Pack pack, int percent);

        void onDownloadCompleted(Pack pack);

        void onDownloadReset(Pack pack, boolean successful);

        /**
         * @param errorCode one of ErrorMessages' codes, for ErrorMessages.getErrorMessage
         */
        void onDownloadFailed(Pack pack, int errorCode);
    }

    private static PackDownloader instance;
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener added or removed during a
     * callback, even from another thread, does not disturb the loop in progress.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> downloading = Collections.synchronizedSet(new HashSet<>());

    public static synchronized PackDownloader getInstance() {
        if (instance == null) {
            instance = new PackDownloader();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Starts the pack's download; a pack whose download is running is left to it.
     */
    public void download(Activity activity, final Pack pack) {
        // Set.add returns false for a pack id already present, so a second request during a
        // running download returns here.
        if (!downloading.add(pack.getPid())) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        // Each logo adds its question image and then its answer image. A pack of 10 logos with
        // both gives 20 URLs, so each fetch moves progress by 5.
        for (Logo logo : Game.logos.getPackLogosArray(pack.getPid())) {
            if (!TextUtils.isEmpty(logo.getImageUrl())) {
                urls.add(logo.getImageUrl());
            }
            if (!TextUtils.isEmpty(logo.getAnswerImageUrl())) {
                urls.add(logo.getAnswerImageUrl());
            }
        }
        new ErrorMessages.Batch(urls, new ErrorMessages.ProgressListener() {
            @Override
            public void onStart() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadStarted(pack);
                }
            }

            @Override
            public void onProgress(int percent) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadProgress(pack, percent);
                }
            }

            @Override
            public void onComplete() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadCompleted(pack);
                }
            }

            @Override
            public void onError(int errorCode) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadFailed(pack, errorCode);
                }
            }

            @Override
            public void onFinish(boolean success) {
                // Runs on completion and on failure alike, so a failed pack can be downloaded
                // again.
                downloading.remove(pack.getPid());
            }
        }).start();
    }
}
