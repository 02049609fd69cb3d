/*
 * Mostly static helpers that screens call directly. The only instance state is the shared display
 * options, reached through getInstance and copied by optionsBuilder. Guarded runs call their
 * Callback synchronously when the check passes and skip it otherwise, while the layout hooks defer
 * it to a view tree listener that removes itself before calling. Images go through the Universal
 * Image Loader singleton, drawable resources included through a URI scheme, so they share its
 * cache and threads. The intent helpers catch a missing target app instead of letting
 * startActivity throw.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telvevel.logocore.R;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.Collection;
import java.util.Locale;

import app.dialogs.DialogHelper;
import app.resources.AppContextHolder;
import app.resources.ResourceIdsExtended;
import config.AppConfig;
import config.AppInfo;

/**
 * The screens' small helpers: connectivity and activity checks, guarded and layout-timed runs,
 * units and formats, fragments, keyboard and toasts, image loading through the image loader,
 * button styling, and the intents to the store, Twitter and e-mail.
 */
public class ViewUtils {

    /**
     * Created eagerly with the class, so getInstance needs no lock and cacheConfig is built once.
     */
    private static final ViewUtils INSTANCE = new ViewUtils();
    /**
     * The image loader's scheme for drawable resources. The resource id is appended as decimal
     * digits.
     */
    private static final String DRAWABLE_URI = "drawable://";
    /**
     * Tried first by openStorePage. The web address below is the fallback when no app handles this
     * scheme.
     */
    private static final String MARKET_URI = "market://details?id=";
    private static final String STORE_WEB_URI = "https://play.google.com/store/apps/details?id=";
    private static final String TWITTER_URI = "https://twitter.com/";

    private final DisplayImageOptions cacheConfig = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * What runs once a check or a layout allows it.
     */
    public interface Callback {
        void call();
    }

    public static ViewUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the image loader's default display options: images are cached in memory and on disk
     * (the disk copy is what a shared image is read from)
     */
    public DisplayImageOptions getCacheConfig() {
        return cacheConfig;
    }

    // ---------- connectivity and state ----------

    public static boolean isOnline() {
        // Uses the application context, so callers need no context of their own. A missing service
        // counts as offline.
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * @return true while the activity is there and neither finishing nor destroyed
     */
    public static boolean isActivityValid(Activity activity) {
        // Both runWhenActivityAvailable and confirmAndRun stop here, so a finishing or destroyed
        // activity gets neither a callback nor a dialog.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isTablet() {
        // 600dp and above counts as a tablet, e.g. a 411dp-wide phone does not. The value is read
        // from the system resources, not the app's.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // ---------- guarded runs ----------

    /**
     * Runs the callback when the device is online, else tells the user there is no connection.
     */
    public static void runIfOnline(Context context, Callback callback) {
        if (isOnline()) {
            callback.call();
        } else if (context != null) {
            showToast(context, ResourceUtils.getString(ResourceIdsExtended.no_internet));
        }
    }

    /**
     * Runs synchronously on the caller's thread. An invalid activity silently drops the callback.
     */
    public static void runWhenActivityAvailable(Activity activity, Callback callback) {
        if (isActivityValid(activity)) {
            callback.call();
        }
    }

    /**
     * Asks the user first, since the callback leaves the game for another app.
     */
    public static void confirmAndRun(Activity activity, Callback callback) {
        if (!isActivityValid(activity)) {
            return;
        }
        // The callback runs only on OK. Cancel dismisses the dialog without calling it.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.confirm_leave_app)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.call())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---------- layout hooks ----------

    /**
     * Runs the callback once the view is laid out: now if it is, else after its next layout.
     */
    public static void runOnLayout(final View view, final Callback callback) {
        // isLaidOut alone is not enough: a view with a pending layout request may still change
        // size, so the callback waits for that layout too.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            callback.call();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the callback runs once even though global
                // layout fires on every layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.call();
            }
        });
    }

    /**
     * Runs the callback once, just before the view is next drawn.
     */
    public static void runOnPreDraw(final View view, final Callback callback) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                callback.call();
                // Returning true lets the pending draw go ahead. The callback has run before it,
                // so sizes are final but nothing is painted yet.
                return true;
            }
        });
    }

    // ---------- units and formats ----------

    public static float dpToPx(float dp) {
        // Uses the system display density, e.g. 16dp on a density-2.75 screen gives 44.0.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp, Context context) {
        // Follows the density of the given context's resources, including any configuration that
        // context carries.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @return "m:ss", e.g. 65000 gives "1:05"
     */
    public static String formatTime(long millis) {
        // Negative times clamp to zero. Minutes are not capped, e.g. 3725000 gives "62:05".
        long seconds = Math.max(0, millis) / 1000;
        // Locale.US keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @return "hh:mm:ss", e.g. 3723000 gives "01:02:03"
     */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // Hours are not capped at 24, e.g. 90000000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * @return the duration in its largest whole unit, e.g. "8 hours", "30 minutes"
     */
    public static String formatDuration(int millis) {
        Resources resources = AppContextHolder.getContext().getResources();
        // Each unit is floored, e.g. 5400000 (90 minutes) gives 1 hour, and zero falls through to
        // the seconds plural with 0. An int of milliseconds limits the input to about 24 days.
        int seconds = Math.max(0, millis) / 1000;
        if (seconds >= 3600) {
            // The count is passed twice: once to pick the plural form, once to fill the number
            // into the text.
            return resources.getQuantityString(R.plurals.duration_hours, seconds / 3600, seconds / 3600);
        }
        if (seconds >= 60) {
            return resources.getQuantityString(R.plurals.duration_minutes, seconds / 60, seconds / 60);
        }
        return resources.getQuantityString(R.plurals.duration_seconds, seconds, seconds);
    }

    public static Spanned formatHtml(String html) {
        // Legacy mode separates block-level elements such as paragraphs with blank lines.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be set. For example, flags 0b0110 with flag 0b0100 is true, but
        // with flag 0b0101 it is false. A zero flag is always true.
        return (flags & flag) == flag;
    }

    public static boolean allContained(Collection<String> required, Collection<String> granted) {
        // A null granted collection counts as nothing granted and gives false. An empty required
        // collection with a non-null granted one gives true.
        return granted != null && granted.containsAll(required);
    }

    // ---------- fragments, keyboard, toasts ----------

    /**
     * @return the fragment with the tag while it is added and visible, else null
     */
    public static Fragment findFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // The view, added and visible checks exclude a fragment that is still found by its tag but
        // is being removed, hidden or has no view yet.
        if (fragment != null && fragment.getView() != null && fragment.isAdded() && fragment.isVisible()) {
            return fragment;
        }
        return null;
    }

    /**
     * @return the deepest fragment manager under a visible fragment that has entries to pop, or the
     * given one when none has
     */
    public static FragmentManager getStackManager(FragmentManager fragmentManager) {
        // Depth first over visible fragments, in list order. The first child manager at any depth
        // that has back stack entries is returned, deeper ones winning over their parents.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible()) {
                FragmentManager child = getStackManager(fragment.getChildFragmentManager());
                if (child.getBackStackEntryCount() > 0) {
                    return child;
                }
            }
        }
        return fragmentManager;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The view's window token is used, so the view must be attached for the keyboard to
            // close.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String text) {
        // Must be called on a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets go of the images and backgrounds of a view tree that is no longer shown.
     */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        // Clearing the drawable drops the view's reference to a possibly large bitmap.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // Clearing the callback first means the drawable no longer asks this view to redraw.
            background.setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses through the whole tree, so one call on the root releases every descendant.
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }

    // ---------- images ----------

    public static void loadImage(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view);
    }

    public static void loadImage(String uri, ImageLoadingListener listener) {
        // Loads without a view. The listener receives the decoded bitmap in onLoadingComplete.
        ImageLoader.getInstance().loadImage(uri, listener);
    }

    public static void loadImage(int drawableRes, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(DRAWABLE_URI + drawableRes, listener);
    }

    /**
     * Shows a drawable resource through the image loader, so that it is decoded off the UI thread
     * and cached.
     */
    public static void loadDrawable(int drawableRes, ImageView view) {
        ImageLoader.getInstance().displayImage(DRAWABLE_URI + drawableRes, view);
    }

    /**
     * @return a builder that starts from the default display options
     */
    public static DisplayImageOptions.Builder optionsBuilder() {
        // cloneFrom copies the settings into a fresh builder, so whatever the caller changes
        // leaves the shared cacheConfig untouched.
        return new DisplayImageOptions.Builder().cloneFrom(INSTANCE.cacheConfig);
    }

    public static void setBackground(View view, Bitmap bitmap) {
        // A null view or bitmap leaves the background as it is.
        if (view != null && bitmap != null) {
            // Wrapping the bitmap with the view's resources gives the drawable the screen's
            // density for scaling.
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    // ---------- buttons ----------

    /**
     * Puts the drawable on the given side ("left", "top", "right" or "bottom") of the button's text.
     */
    public static void setButtonIcon(Context context, int drawableRes, String side, TextView button) {
        // Any other side string, or null, clears all four compound drawables. Intrinsic bounds
        // mean the icon is drawn at its own size.
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        button.setCompoundDrawablesWithIntrinsicBounds(
                "left".equals(side) ? icon : null,
                "top".equals(side) ? icon : null,
                "right".equals(side) ? icon : null,
                "bottom".equals(side) ? icon : null);
    }

    public static void setButtonPadding(TextView button, int horizontal, int vertical) {
        // The same padding goes on the left and right and on the top and bottom, in pixels.
        button.setPadding(horizontal, vertical, horizontal, vertical);
    }

    public static void setProgressTint(ProgressBar progressBar, int color) {
        // ColorStateList.valueOf gives one color for every state, so the tint does not change when
        // the bar is disabled.
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    // ---------- intents ----------

    /**
     * Opens this app's page in the store.
     */
    public static void openStore(Context context) {
        // No referrer, so the store query is just this package name.
        openStorePage(context, context.getPackageName(), null);
    }

    /**
     * Opens another app's page in the store, with the install referrer.
     */
    public static void openStore(Activity activity, String packageName, String referrer) {
        openStorePage(activity, packageName, referrer);
    }

    public static void openHelp(Context context) {
        // Needs a FragmentActivity for its fragment manager. Any other context does nothing.
        if (context instanceof FragmentActivity) {
            DialogHelper.showAppInfoDialog(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public static void openTwitter(Activity activity) {
        if (activity != null) {
            // A null activity does nothing. The screen name is read from the config on each call.
            startView(activity, TWITTER_URI + ConfigManager.getInstance().getTwitterScreenName());
        }
    }

    /**
     * A support e-mail whose body holds the app's and the device's details.
     */
    public static void sendEmail(Activity activity, String subject) {
        // The same as sendRequest with details.
        sendRequest(activity, subject, true);
    }

    public static void sendEmail(Activity activity, String subject, String body) {
        if (activity == null) {
            return;
        }
        // SENDTO with a bare mailto: limits the choice to e-mail apps and leaves the recipient to
        // the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an e-mail app the request is only logged, and the user sees nothing.
            Logger.log("ViewUtils", "No e-mail app: " + e.getMessage());
        }
    }

    /**
     * An e-mail with the subject, with the app's and the device's details in its body or with an
     * empty body.
     */
    public static void sendRequest(Activity activity, String subject, boolean withDetails) {
        String body = "";
        if (withDetails) {
            // AppInfo's text comes first through its toString, then the device lines, each ending
            // in a newline.
            body = new AppInfo(AppConfig.getInstance(), User.getInstance())
                    + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                    + "Android: " + Build.VERSION.RELEASE + "\n";
        }
        sendEmail(activity, subject, body);
    }

    private static void openStorePage(Context context, String packageName, String referrer) {
        // The referrer is joined with "&" as a further query parameter, e.g. "a.b" and "x=1" give
        // "a.b&x=1".
        String query = packageName + (referrer != null ? "&" + referrer : "");
        // The store app is tried first. The browser address is opened only when nothing handles
        // the market scheme, and a failure there is ignored.
        if (!startView(context, MARKET_URI + query)) {
            startView(context, STORE_WEB_URI + query);
        }
    }

    /**
     * @return false when no app can show the URI
     */
    public static boolean startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught. Other failures still propagate to the caller.
            return false;
        }
    }
}
