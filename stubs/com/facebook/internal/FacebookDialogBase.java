package com.facebook.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * Stand-in for the Facebook SDK's FacebookDialogBase (sharing is not rebuilt): showing content
 * completes at once, and the result is reported to the registered callback on the main thread.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected final Activity activity;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback, int requestCode) {
        // The callback manager and request code are ignored; the SDK routes the share result
        // through them.
        this.callback = callback;
    }

    public void show(CONTENT content) {
        RESULT result = completeShare(content);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
        }
    }

    /**
     * Makes the result of sharing the content.
     */
    protected abstract RESULT completeShare(CONTENT content);
}
