package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager. The login and share stand-ins start no Facebook
 * activity, so no activity result belongs to them: they report to their callbacks directly.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false, even for request codes that the SDK's own manager handles.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
