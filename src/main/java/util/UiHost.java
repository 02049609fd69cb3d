/*
 * Lets shared helpers tie subscriptions to an activity's lifetime without knowing its class.
 */
package util;

import io.reactivex.disposables.CompositeDisposable;

/**
 * An activity that holds the subscriptions started for it, disposed when it is destroyed.
 */
public interface UiHost {
    CompositeDisposable getDisposables();
}
