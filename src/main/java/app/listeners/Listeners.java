/*
 * Groups small callback interfaces as nested types; the private constructor keeps the holder class
 * from being instantiated.
 */
package app.listeners;

/**
 * Holder of small listener interfaces shared by hosts and dialogs.
 */
public final class Listeners {

    private Listeners() {
    }

    /**
     * Lets a host ask a dialog to close itself, e.g. before a full-screen ad opens over it.
     */
    public interface DismissListener {
        void onDismissRequested();
    }
}
