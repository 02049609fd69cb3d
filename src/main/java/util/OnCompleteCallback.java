/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package util;

/**
 * Called when a step, such as an ad shown before an action, has finished.
 */
public interface OnCompleteCallback {
    void onComplete();
}
