/*
 * Keeps three flags in the "rating" SharedPreferences: rated, prompted and prompt pending.
 * updateLogosSolved sets pending once the configured threshold is reached, unless the player rated
 * or was already prompted. The static showPendingPrompt takes the manager last resumed, through a
 * weak reference, clears pending, sets prompted, then shows the dialog. The dialog goes through
 * MarketHelper.show, so back closes it, and the listener hears when it is shown, rated or put off.
 */
package rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import app.resources.AppContextHolder;
import market.MarketHelper;

import com.telvevel.logocore.models.config.ConfigManager;

import java.lang.ref.WeakReference;

/**
 * The "rate us" flow: a dialog that sends the player to the app's store page. Once rated, it is not
 * offered again. After enough solved logos a prompt is made pending; the next correct answer shows
 * it (ShareHelper.promptRating) in the activity in front.
 */
public class RatingManager {
    private static final String PREFS = "rating";
    private static final String RATED = "rated";
    private static final String PROMPTED = "prompted";
    private static final String PROMPT_PENDING = "prompt_pending";

    /**
     * Weak, so a manager's activity can be collected; an empty reference makes showPendingPrompt
     * show nothing.
     */
    private static WeakReference<RatingManager> current = new WeakReference<RatingManager>(null);

    private final FragmentActivity activity;
    private final MarketHelper marketHelper;
    private Listener listener;

    public interface Provider {
        RatingManager getRatingManager();
    }

    public interface Listener {
        void onRated();

        void onShown();

        void onDismissed();
    }

    public RatingManager(FragmentActivity activity, MarketHelper marketHelper) {
        this.activity = activity;
        this.marketHelper = marketHelper;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * This activity's manager becomes the one that shows a pending prompt.
     */
    public void onResume() {
        // onResume must run for this manager to receive the pending prompt; the last activity
        // resumed wins.
        current = new WeakReference<RatingManager>(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isRated() {
        return prefs(activity).getBoolean(RATED, false);
    }

    public boolean isAvailable() {
        return !isRated();
    }

    /**
     * isAvailable and canRate both reduce to not yet rated.
     */
    public boolean canRate() {
        return isAvailable();
    }

    /**
     * Opens the store page and remembers that the player rated.
     */
    public void markRated() {
        marketHelper.openStorePage(activity, activity.getPackageName());
        // The rated flag is stored whatever openStorePage returned.
        prefs(activity).edit().putBoolean(RATED, true).apply();
    }

    public void showRating(String source) {
        Analytics.logEvent(activity, "rate_dialog_show", "source", source);
        marketHelper.show(new AlertDialog.Builder(activity)
                .setTitle(com.telvevel.logocore.R.string.rate_item)
                .setMessage(com.telvevel.logocore.R.string.rate_dialog_message)
                .setPositiveButton(com.telvevel.logocore.R.string.rate_dialog_rate, (dialog, which) -> {
                    markRated();
                    Analytics.logEvent(activity, "rate_dialog_rate", "source", source);
                    if (listener != null) {
                        listener.onRated();
                    }
                })
                .setNegativeButton(com.telvevel.logocore.R.string.dialog_later, (dialog, which) -> {
                    // Only the "later" button reports onDismissed; closing by back calls neither
                    // listener method.
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }));
        // onShown comes right after the dialog is shown; onRated and onDismissed come later, from
        // the buttons.
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Told the player's solved count at a quiet moment: reaching the configured minimum makes a
     * prompt pending, once.
     */
    public void updateLogosSolved(int logosSolved) {
        // With a minimum of 50, a count of 49 does nothing and 50 sets pending; further calls only
        // write true again until the prompt has been shown.
        if (!isRated() && !prefs(activity).getBoolean(PROMPTED, false) && ConfigManager.getInstance().isLogoSolveRateUsEnabled()
                && logosSolved >= ConfigManager.getInstance().getLogoSolveRateUsMinLogos()) {
            prefs(activity).edit().putBoolean(PROMPT_PENDING, true).apply();
        }
    }

    public static boolean isPromptPending() {
        // Static, so it reads through the application context rather than a manager's activity.
        return prefs(AppContextHolder.getContext()).getBoolean(PROMPT_PENDING, false);
    }

    /**
     * Shows the pending prompt in the activity in front, once.
     */
    public static void showPendingPrompt() {
        RatingManager manager = current.get();
        if (manager != null && !manager.activity.isFinishing() && isPromptPending()) {
            // Both flags are written before showing, so a second call finds nothing pending and
            // updateLogosSolved does not set it again.
            prefs(manager.activity).edit().putBoolean(PROMPT_PENDING, false).putBoolean(PROMPTED, true).apply();
            manager.showRating("logo_solve");
        }
    }
}
