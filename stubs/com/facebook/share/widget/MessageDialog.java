package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's MessageDialog (sending with Messenger is not rebuilt): every content
 * type can be shown, and showing it sends it.
 */
public class MessageDialog {
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        Log.i("MessageDialog", "Sent " + content.getClass().getSimpleName());
    }
}
