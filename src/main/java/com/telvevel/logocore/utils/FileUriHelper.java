package com.telvevel.logocore.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Gives other apps a content:// Uri for a file of the app's cache (the shared logo image), through
 * the FileProvider that the manifest declares under "&lt;package&gt;.fileprovider".
 */
public class FileUriHelper {

    public static Uri getUriForFile(Context context, File file) {
        // For a package named p the authority is "p.fileprovider", which must match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
