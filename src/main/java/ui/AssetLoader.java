/*
 * Indexes an image package shipped in the app's assets and serves its files in place of CDN
 * downloads. loadPackage walks the package's asset folders recursively and records each file under
 * its path relative to the package root. hasAsset and open remove the configured CDN address from
 * a URL and look the remainder up in that index. open returns a stream only after
 * setLoadingEnabled(true), while hasAsset answers whatever that setting is. The index is read and
 * written under the instance lock, and loadPackage should run before lookups are expected to
 * succeed.
 */
package ui;

import android.content.res.AssetManager;

import app.resources.AppContextHolder;

import com.telvevel.logocore.models.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import util.Logger;

/**
 * Indexes an image package shipped in the assets (assets/&lt;package&gt;/…, laid out like the
 * CDN), so images the CDN would serve can be read from the app itself once loading from the
 * package is enabled.
 */
public class AssetLoader {

    private static final String TAG = "AssetLoader";

    /**
     * Created lazily by getInstance under the class lock, so every caller shares one index.
     */
    private static AssetLoader instance;

    /**
     * CDN-relative path → asset path.
     */
    private final HashMap<String, String> index = new HashMap<>();
    /**
     * Written without the lock, so volatile makes a change visible to open on other threads;
     * hasAsset does not read it.
     */
    private volatile boolean loadingEnabled;

    public static synchronized AssetLoader getInstance() {
        if (instance == null) {
            instance = new AssetLoader();
        }
        return instance;
    }

    /**
     * Holds the lock for the whole walk so lookups never see a half-built index; a second package
     * adds its keys to the same map, and an equal relative path replaces the earlier entry.
     */
    public synchronized void loadPackage(String name) {
        AssetManager assets = AppContextHolder.getContext().getAssets();
        try {
            addFiles(assets, name, "");
        } catch (IOException e) {
            Logger.error(TAG, "Package " + name + " could not be read: " + e.getMessage());
        }
        // The count covers every package loaded so far, not only this one.
        Logger.info(TAG, "Package " + name + ": " + index.size() + " files");
    }

    /**
     * For package "pkg" holding pkg/logos/a.png, the recursion reaches relative "logos/a.png" and
     * stores it with the value "pkg/logos/a.png".
     */
    private void addFiles(AssetManager assets, String root, String relative) throws IOException {
        String path = relative.isEmpty() ? root : root + "/" + relative;
        String[] children = assets.list(path);
        // AssetManager.list gives an empty array for a file, so an empty listing is treated as a
        // leaf; an empty folder is indexed the same way.
        if (children == null || children.length == 0) {
            index.put(relative, path);
            return;
        }
        for (String child : children) {
            addFiles(assets, root, relative.isEmpty() ? child : relative + "/" + child);
        }
    }

    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    private static String relativePath(String url) {
        String cdn = ConfigManager.getInstance().getCdnUrl();
        // A URL that does not start with the CDN address, or any URL when none is configured, is
        // looked up unchanged.
        return cdn != null && url.startsWith(cdn) ? url.substring(cdn.length()) : url;
    }

    public synchronized boolean hasAsset(String url) {
        return url != null && index.containsKey(relativePath(url));
    }

    /**
     * The shipped copy of the image at url; null when the package does not hold it or loading
     * from it is not enabled.
     */
    public InputStream open(String url) throws IOException {
        String path;
        synchronized (this) {
            // Only the lookup is done under the lock; the asset itself is opened outside it, so
            // slow I/O does not block loadPackage or hasAsset.
            path = url == null || !loadingEnabled ? null : index.get(relativePath(url));
        }
        return path == null ? null : AppContextHolder.getContext().getAssets().open(path);
    }
}
