package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's ShareDialog (sharing to Facebook is not rebuilt): every content
 * type can be shown, and a share completes as posted, with a post id made on this machine.
 */
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    protected Sharer.Result completeShare(ShareContent content) {
        Log.i("ShareDialog", "Shared " + content.getClass().getSimpleName());
        return new Sharer.Result(UUID.randomUUID().toString());
    }
}
