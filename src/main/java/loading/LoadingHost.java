/*
 * Only a namespace for the Listener interface; the private constructor keeps it from being
 * instantiated.
 */
package loading;

/**
 * Callbacks of the post-login loading pass.
 */
public final class LoadingHost {

    private LoadingHost() {
    }

    /**
     * Told that the loading pass is over, whether or not it loaded anything.
     */
    public interface Listener {
        void onFinished();
    }
}
