/*
 * Pairs the share-completion listener type with a static call that forwards to
 * RatingManager.showPendingPrompt.
 */
package app.social;

import rating.RatingManager;

/**
 * Share-side helpers: the result listener of a share, and the rating prompt that may follow a solved
 * logo.
 */
public class ShareHelper {

    /**
     * Told when a share has been handed to the chosen app.
     */
    public interface ShareResultListener {
        void onComplete();
    }

    /**
     * Shows the pending rating prompt in the activity in front, once.
     */
    public static void promptRating() {
        RatingManager.showPendingPrompt();
    }
}
