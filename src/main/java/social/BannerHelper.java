/*
 * Receives the main activity's creation, result and release calls; every method is empty and
 * nothing is stored.
 */
package social;

import android.app.Activity;
import android.content.Intent;

/**
 * Bound to the main activity from creation to release. The game gives it no request of its own, so
 * no activity result is meant for it and it keeps nothing.
 */
public class BannerHelper {
    public BannerHelper(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
