/*
 * Passes the intent to Firebase Dynamic Links and attaches the listener to the returned task, so
 * the listener runs once the lookup succeeds or fails.
 */
package ui;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Resolves the deep link an intent was opened with (Firebase Dynamic Links) and hands the result to
 * the listener.
 */
public class DynamicLinkHelper {
    public static void getDynamicLink(Intent intent, OnCompleteListener<PendingDynamicLinkData> listener) {
        // The caller inspects the task in the listener to tell a found link from a failure.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnCompleteListener(listener);
    }
}
