/*
 * A checked exception, so every start-up step that may fail must declare or handle it.
 */
package util;

/**
 * A start-up step of the game failed; the activity then shows the close dialog.
 */
public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure reachable through getCause.
     */
    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
