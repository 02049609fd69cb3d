/*
 * Supplies empty RxJava callbacks, so a subclass may override just onNext and still get its errors
 * logged.
 */
package util;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer with a default for every callback, so subclasses override only what they need.
 * Errors are logged and not rethrown. Being disposable, it can be kept in a CompositeDisposable.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    private static final String TAG = "BaseObserver";

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf gives the throwable's class and message, and "null" for a null argument.
        Logger.error(TAG, String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
