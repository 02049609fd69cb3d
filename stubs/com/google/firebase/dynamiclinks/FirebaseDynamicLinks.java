package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links (links are resolved by a remote service): the link of an
 * opened intent is the intent's own data Uri.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // For an intent without a link, the link here is null; Firebase gives a null result
        // instead.
        return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
    }
}
