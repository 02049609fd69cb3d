/*
 * Feeds the image loader. The bundled asset package is asked for each URI first. The base
 * downloader's URI handling is used only when that package returns null.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import ui.AssetLoader;

/**
 * The image loader's source of image data: an image that ships in the bundled asset package is read
 * from there, any other comes from its URI (http(s), drawable://, assets://, file://, content://).
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // Every image URI is tried against the bundle first, whatever its scheme.
        InputStream bundled = AssetLoader.getInstance().open(imageUri);
        return bundled != null ? bundled : super.getStream(imageUri, extra);
    }
}
