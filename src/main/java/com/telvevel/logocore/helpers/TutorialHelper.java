package com.telvevel.logocore.helpers;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.LogoPagerFragment;

import adapters.AdapterDecorator;
import animation.AnimatedGridAdapter;
import spotlight.Overlay;
import spotlight.OverlayStyle;
import spotlight.PointerStyle;
import util.AppLog;
import util.Logger;
import util.ResourceUtils;
import util.ViewCallback;
import util.ViewUtils;

/**
 * Shows an overlay tutorial over one target view of a fragment. Whether it is enabled is kept in
 * the default shared preferences under mPrefKey and is true until disabled. Construction
 * subscribes this helper to EventBus, so release() must be called to unsubscribe it.
 */
public class TutorialHelper
{
    /**
     * An interface for dynamically displaying tutorials within the app.
     */
    public interface TutorialHandler
    {
        /**
         * The implementing helper should return the view to be highlighted in the tutorial. This is only called
         * if a target view has not been explicitly set.
         *
         * @param helper The calling TutorialHelper object.
         * @return The view to be returned or null if no valid view exists.
         */
        View getTutorialView(TutorialHelper helper);

        /**
         * This method is called when the target view is missing. Implementing classes can retry the action that
         * caused the tutorial to show or display an additional prompt for the user to perform the action.
         *
         * @param helper The calling TutorialHelper object.
         * @param listElement Flag indicating if this target is a list element.
         */
        void onTargetMissing(TutorialHelper helper, boolean listElement);

        /**
         * Use this callback to display the tutorial once target view to be highlighted has been set/returned.
         *
         * @param helper The calling TutorialHelper object.
         */
        void onDraw(TutorialHelper helper);
    }

    private static final String TAG = "TutorialHelper";
    /**
     * Starts true and is overwritten from preferences only when an activity is available.
     */
    private boolean mEnabled = true;
    /**
     * Records that this helper set FLAG_NOT_TOUCHABLE, so enableScreenInteractions() clears only
     * a flag it set itself.
     */
    private boolean mScreenInteractionsDisabled = false;
    private FragmentActivity mActivity;
    private View mTargetView;
    private AbsListView mListView;
    private Fragment mFragment;
    private String mPrefKey;
    /**
     * Null until show() obtains it and reset to null by dismiss(). performDrawTutorial() treats
     * null as "already dismissed".
     */
    private Overlay mOverlay = null;
    private TutorialStyle mTutorialStyle = null;
    private TutorialHandler mTutorialHandler;
    private Handler mUiHandler;
    private int mListItemIndex = 0;
    /**
     * mShownCount starts at 1 because the first show() counts. With the default max of 1,
     * showAgain() never shows again. With withMaxCount(3), two more showAgain() calls show it,
     * bringing the count to 2 and then 3.
     */
    private int mMaxCount = 1;
    private int mShownCount = 1;
    /**
     * Zero means draw right after layout without posting.
     */
    private int mDelayMillis = 0;

    public TutorialHelper(Fragment fragment, String prefKey)
    {
        this(fragment, prefKey, null);
    }

    public TutorialHelper(Fragment fragment, String prefKey, TutorialHandler tutorialHandler)
    {
        mPrefKey = prefKey;
        mFragment = fragment;
        // Null if the fragment is not attached yet. Preference reads and writes are then skipped,
        // and mEnabled keeps its default.
        mActivity = fragment.getActivity();
        mTutorialHandler = tutorialHandler;

        if (getActivity() != null)
        {
            mEnabled = readEnabledPref(getActivity(), mPrefKey);
        }

        EventBus.subscribe(this, AppEvent.class, this::onAppEvent);
        // The no-argument Handler binds to the looper of the constructing thread, so the helper
        // must be built on the UI thread.
        mUiHandler = new Handler();
    }

    /**
     * Checks the shared preferences for this tutorial to determine if the tutorial is enabled.
     *
     * @param activity The calling activity.
     * @param prefKey  The tutorial's preferences key.
     * @return True if the tutorial is enabled, false if not.
     */
    public static boolean readEnabledPref(Activity activity, String prefKey)
    {
        // An absent key reads as true, so every tutorial is on until disableEnabledPref() writes
        // false.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(prefKey, true);
    }

    /**
     * Disable the provided tutorial.
     *
     * @param activity The calling activity.
     * @param prefKey  The tutorial's shared preferences key.
     */
    public static void disableEnabledPref(Activity activity, String prefKey)
    {
        // apply() writes asynchronously. Reads through the same SharedPreferences instance still
        // see false right away.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(prefKey, false).apply();
    }

    /**
     * Show the tutorial after a provided time delay.
     */
    private void showDelayed()
    {
        if (mDelayMillis > 0)
        {
            // release() removes this pending draw through removeCallbacksAndMessages(null).
            mUiHandler.postDelayed(this::performDrawTutorial, mDelayMillis);
        }
        else
        {
            performDrawTutorial();
        }
    }

    /**
     * Draws the tutorial for the item in the list specified by {@link #withListItemIndex(int)}. This method
     * should be called once the list view has been laid out, so the item bounds are measured.
     */
    private void drawListItemTutorial()
    {
        if (mListView == null) return;
        // getChildAt() indexes the currently visible children, not adapter positions, so index 0
        // is the first visible row. An out-of-range index gives null.
        mTargetView = mListView.getChildAt(mListItemIndex);

        // if the target view is null, abort the tutorial
        if (mTargetView == null)
        {
            Log.e(TAG, "Cannot draw tutorial, list/grid item not found!");
            // Aborting restores touches blocked by disableScreenInteractions(), so the window is
            // not left untouchable.
            enableScreenInteractions();
            return;
        }

        // disable list view scrolling while the tutorial is displayed
        disableListViewScroll();

        // the item might still be loading through the adapter's loader, so wait for it if necessary
        if (mListView.getAdapter() instanceof AdapterDecorator)
        {
            AnimatedGridAdapter.ItemAnimator loader = ((AdapterDecorator) mListView.getAdapter()).getAnimator();

            // If the loader has an entry for this view's hashCode, drawing waits for its result.
            // Otherwise it draws at once.
            if (loader != null && loader.getAnimator(mTargetView.hashCode()) != null)
            {
                loader.getAnimator(mTargetView.hashCode()).addListener(new ViewCallback()
                {
                    @Override
                    public void onResult(android.animation.Animator result)
                    {
                        // The fragment may have been hidden or dismissed while waiting. Scrolling
                        // is then restored so the list is not left frozen.
                        if (!performDrawTutorial())
                        {
                            // tutorial didn't display -- we need to undo the scroll disabling we did above
                            enableListViewScroll();
                        }
                    }
                });
            }
            else if (!performDrawTutorial())
            {
                enableListViewScroll();
            }
        }
        else if (!performDrawTutorial())
        {
            enableListViewScroll();
        }
    }

    /**
     * Set up the tutorial for the target view and call the {@link TutorialHandler#onDraw(TutorialHelper)}
     * method.
     *
     * @see #drawListItemTutorial()
     *
     * @return True if the tutorial is launched successfully, either from calling the
     * {@link TutorialHandler#onDraw(TutorialHelper)} callback or the default implementation.
     */
    private boolean performDrawTutorial()
    {
        boolean tutorialSet = false;

        // check one more time that the fragment is still valid, in case the fragment was disposed of
        // while the above callback was waiting
        if (mOverlay != null && mFragment.isVisible())
        {
            if (mTutorialStyle != null)
            {
                // Both configs are rebuilt from resources on every draw. findViewById on the
                // target searches only the target and its descendants, so the configured ids must
                // lie inside it.
                mOverlay.setPointerStyle(mTutorialStyle.buildPointer(mTargetView));
                mOverlay.setOverlayStyle(mTutorialStyle.buildOverlay(mTargetView));
            }

            // A handler takes precedence over the style's default drawing and is then responsible
            // for presenting the overlay.
            if (mTutorialHandler != null)
            {
                mTutorialHandler.onDraw(this);
            }
            else if (mTutorialStyle != null)
            {
                mOverlay.setTarget(mTargetView);
            }
            else
            {
                // Reached from a layout or posted callback on the UI thread, not from show()
                // itself.
                throw new RuntimeException("Cannot draw tutorial! Missing mTutorialHandler and mTutorialStyle—at " +
                        "least one must be supplied.");
            }

            tutorialSet = true;
            logDebug("performDrawTutorial() succeeded");
        }
        else
        {
            logDebug("performDrawTutorial() failed! dismiss() has already been called.");
        }

        // Runs on both success and failure, so interactions disabled before show() are always
        // restored once the draw attempt ends.
        enableScreenInteractions();
        return tutorialSet;
    }

    /**
     * Disable list view scrolling by consuming touch move events. Touches outside the target list item are
     * consumed as well.
     */
    private void disableListViewScroll()
    {
        logDebug("disableListViewScroll() called");
        // This replaces any touch listener already on the list. enableListViewScroll() sets null
        // rather than restoring the earlier listener.
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
            private Rect touchRect;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // getAction() is compared unmasked, so secondary-pointer actions match none of
                // these branches and fall through to return false.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // consume all touch move events to prevent list view from moving
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The event coordinates are relative to the list, and the child bounds are
                    // relative to its parent, the same list, so the two compare directly. A null
                    // touchRect consumes every up event.
                    if (touchRect != null && touchRect.contains((int) event.getX(), (int) event.getY()))
                    {
                        // return false to propagate events to children
                        return false;
                    }
                    else
                    {
                        // consume upward events outside the target child's boundaries
                        return true;
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The bounds are re-read on each down event. If the child is gone, the bounds
                    // from the previous down are kept.
                    View v = mListView.getChildAt(mListItemIndex);

                    if (v != null)
                    {
                        touchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }

                    // consume all downward events and remember the bounds of the target child
                    return true;
                }

                // Other actions, such as ACTION_CANCEL, reach the list normally.
                return false;
            }
        });
    }

    /**
     * Re-enables scrolling on the list view previously disabled by {@link #disableListViewScroll}. This method
     * does nothing if no list view is set.
     */
    private void enableListViewScroll()
    {
        logDebug("enableListViewScroll() called");

        if (mListView != null)
        {
            mListView.setOnTouchListener(null);
        }
    }

    /**
     * Draws the tutorial on the target view, asking the {@link TutorialHandler} for the view if none was set.
     * If there is still no target view, {@link TutorialHandler#onTargetMissing(TutorialHelper, boolean)} is called.
     */
    private void drawTutorialCustom()
    {
        logDebug("drawTutorialCustom() called");

        // try and get the view to highlight
        if (mTargetView == null)
        {
            if (mTutorialHandler != null)
            {
                // The handler is asked only when withTargetView() set no view.
                mTargetView = mTutorialHandler.getTutorialView(this);
            }

            if (mTargetView == null)
            {
                if (mTutorialHandler != null)
                {
                    // Always false here, because list tutorials never take this path.
                    mTutorialHandler.onTargetMissing(this, false);
                }
                else
                {
                    // Thrown synchronously from show() when there is neither a target view nor a
                    // handler.
                    throw new NullPointerException("Target view not set! use withTargetView() or implement getTutorialView()");
                }

                return;
            }
        }

        // make sure the view we're drawing the tutorial on is laid out
        ViewUtils.runOnLayout(mTargetView, this::showDelayed);
    }

    /**
     * Called during the show() method if the tutorial is meant to show on a list view item. Removes the list view
     * top padding, if configured, and waits for the list layout to draw the tutorial over the listed item.
     */
    private void prepareListTutorial()
    {
        // set the list view top padding to zero before we do anything else to make the tutorial overlay draw
        // correctly
        if (mListItemIndex == 0 && mTutorialStyle != null && mTutorialStyle.shouldTrimListPadding())
        {
            // Only the first row is affected by top padding, so trimming applies only to index 0.
            // The padding stays zero after dismiss.
            mListView.setPadding(mListView.getPaddingLeft(), 0, mListView.getPaddingRight(), mListView.getPaddingBottom());
        }

        ViewUtils.runOnLayout(mListView, this::drawListItemTutorial);
    }

    private void onAppEvent(AppEvent event)
    {
        // Only these three events dismiss the tutorial. All other events are ignored.
        if (event == AppEvent.USER_SYNC_COMPLETED || event == AppEvent.USER_CHANGED || event == AppEvent.LOGOS_SYNC_COMPLETED)
        {
            dismissAndDisable();
            Logger.log(EventBus.TAG, "Event: " + event + " -- TutorialHelper");
        }
    }

    private void dismissAndDisable()
    {
        dismiss();

        // Only LogoPagerFragment hosts persist the disable. Other hosts may show the tutorial
        // again later.
        if (mFragment instanceof LogoPagerFragment)
        {
            disablePermanently();
        }
    }

    /////////////////////////////////////// Public Interface ///////////////////////////////////////

    /**
     * Sets the {@link Handler#postDelayed(Runnable, long)} delay value, in milliseconds, to add before the tutorial
     * is displayed.
     *
     * @param delayMillis The delay in milliseconds to add before the tutorial is displayed.
     */
    public TutorialHelper withDelay(int delayMillis)
    {
        // Zero or negative values are ignored, and the previous delay is kept.
        if (delayMillis > 0)
        {
            mDelayMillis = delayMillis;
        }

        return this;
    }

    /**
     * Sets the max number of times the tutorial should show.
     *
     * @param count The max number of times the tutorial should show.
     */
    public TutorialHelper withMaxCount(int count)
    {
        // Values of 1 or less are ignored, leaving the current max, which defaults to 1.
        if (count > 1)
        {
            mMaxCount = count;
        }

        return this;
    }

    /**
     * Set the prefix code for this tutorial. This should match the prefix used in the tutorial's resource names.
     *
     * @param code The prefix code for this tutorial.
     */
    public TutorialHelper withTutorialStyle(String code)
    {
        // Resources are looked up at draw time, not here. For a prefix "abc" the names take the
        // form "abc_tutorial_overlay_target".
        mTutorialStyle = new TutorialStyle(code);
        return this;
    }

    /**
     * Sets the index of the desired item in the list view to draw the tutorial over. This method should be used in
     * conjunction with {@link #withListView(AbsListView)}.
     *
     * @param index The index of the list item to draw the tutorial over.
     */
    public TutorialHelper withListItemIndex(int index)
    {
        // Not validated. An index outside the visible children makes drawListItemTutorial() abort.
        mListItemIndex = index;
        return this;
    }

    /**
     * Set the list view for this tutorial. This view is necessary to set when the tutorial is referencing a child
     * view so that we can disable scrolling while the popup is up.
     *
     * @param listView The AbsListView containing the view to draw the tutorial over.
     */
    public TutorialHelper withListView(AbsListView listView)
    {
        // A list view sends show() down the list path, where the target view is overwritten with
        // the child at mListItemIndex.
        mListView = listView;
        return this;
    }

    /**
     * Sets the View to be highlighted by this tutorial.
     *
     * @param view The target view of the overlay.
     */
    public TutorialHelper withTargetView(View view)
    {
        mTargetView = view;
        return this;
    }

    /**
     * Checks if this tutorial is enabled, overwriting the previous {@link #mEnabled} value.
     *
     * @return True if the tutorial is enabled, false if not.
     */
    public boolean refreshEnabled()
    {
        // Without an activity, the cached value is returned unchanged.
        if (getActivity() != null)
        {
            mEnabled = readEnabledPref(getActivity(), mPrefKey);
        }

        return mEnabled;
    }

    /**
     * Disable this tutorial and store that in its shared preferences.
     */
    public TutorialHelper disablePermanently()
    {
        mEnabled = false;

        if (getActivity() != null)
        {
            disableEnabledPref(getActivity(), mPrefKey);
        }

        return this;
    }

    /**
     * Disables screen interactions for the parent activity by setting the not-touchable window flag.
     *
     * @see #enableScreenInteractions()
     */
    public TutorialHelper disableScreenInteractions()
    {
        logDebug("disableScreenInteractions() called");
        // Does nothing for a disabled tutorial, so it never blocks touches. The flag guard avoids
        // setting it twice.
        if (mEnabled && !mScreenInteractionsDisabled && getActivity() != null)
        {
            // The whole activity window stops receiving touches until the flag is cleared.
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mScreenInteractionsDisabled = true;
        }

        return this;
    }

    /**
     * Dismiss the tutorial, restoring screen interactions and list view scrolling.
     */
    public void dismiss()
    {
        logDebug("dismiss() called");
        enableScreenInteractions();

        // Scrolling is restored before the overlay is dropped, so the list is usable again even if
        // no overlay was ever shown.
        if (mListView != null) enableListViewScroll();

        if (mOverlay != null)
        {
            mOverlay.dismiss();
            // Clearing the reference lets the next show() obtain a new overlay.
            mOverlay = null;
        }
    }

    /**
     * Shows the tutorial, if enabled. If {@link #mEnabled} is true, it's possible the tutorial won't appear if the
     * view is not initialized.
     */
    public TutorialHelper show()
    {
        // A disabled tutorial returns without touching the overlay or the views.
        if (!mEnabled) return this;

        // Without an activity the overlay stays null, and performDrawTutorial() later draws
        // nothing.
        if (mOverlay == null && getActivity() != null)
        {
            mOverlay = Overlay.with(getActivity());
        }

        if (mListView != null)
        {
            prepareListTutorial();
        }
        else
        {
            drawTutorialCustom();
        }

        return this;
    }

    /**
     * After an initial call to {@link #disableScreenInteractions}, call this method afterwards to restore screen
     * interactions.
     */
    public TutorialHelper enableScreenInteractions()
    {
        logDebug("enableScreenInteractions() called");
        if (mScreenInteractionsDisabled && getActivity() != null)
        {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mScreenInteractionsDisabled = false;
        }

        return this;
    }

    /**
     * Calls {@link #dismiss()} and then, if {@link #mMaxCount} allows it, increments the shown count and calls
     * {@link #show()} immediately afterwards.
     */
    public void showAgain()
    {
        dismiss();

        // The limit is checked after dismissing, so the final call still removes the current
        // overlay.
        if (mShownCount < mMaxCount)
        {
            mShownCount++;
            show();
        }
    }

    /**
     * Release the reference to the activity and unregister from the {@link EventBus}. This frees up memory and
     * prevents it from being called automatically (e.g. when a new user is set, etc.).
     */
    public void release()
    {
        // References are cleared only while an activity is still set. mFragment and mOverlay are
        // kept, and a visible overlay is not dismissed here.
        if (getActivity() != null)
        {
            mActivity = null;
            mListView = null;
            mTargetView = null;
        }

        // removes all pending tutorial showing callbacks, just in case
        if (mUiHandler != null) mUiHandler.removeCallbacksAndMessages(null);

        // After this, AppEvents no longer dismiss or disable this tutorial.
        EventBus.unsubscribe(this);
    }

    ////////////////////////////////////////// Accessors //////////////////////////////////////////

    /**
     * @return True if the tutorial is enabled.
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * @return The amount of times this tutorial has shown.
     * @see #showAgain()
     */
    public int getShownCount()
    {
        return mShownCount;
    }

    /**
     * @return This tutorial's Activity.
     */
    @Nullable
    public FragmentActivity getActivity()
    {
        if (mActivity != null)
        {
            return mActivity;
        }
        else
        {
            // Logged on every call while the activity is null.
            AppLog.log(TAG, "Activity is null");
            return null;
        }
    }

    /**
     * @return The max number of times this tutorial should show.
     *
     * @see #withMaxCount(int)
     */
    public int getMaxCount()
    {
        return mMaxCount;
    }

    /**
     * @return The overlay drawing this tutorial, or null if it isn't shown.
     */
    public Overlay getOverlay()
    {
        return mOverlay;
    }

    ////////////////////////////////////////// Log Methods ////////////////////////////////////////

    private void logDebug(String message)
    {
    }

    ////////////////////////////////////////// Inner Classes //////////////////////////////////////

    private static class TutorialStyle
    {
        /**
         * Prefix shared by every resource name this style reads, such as prefix +
         * "_tutorial_pointer_width".
         */
        private String prefix;

        public TutorialStyle(String code)
        {
            this.prefix = code;
        }

        /**
         * Load the overlay configuration from the tutorial's resources using {@link ResourceUtils}.
         *
         * @param context The view containing the overlay target.
         * @return The built configuration, according to the tutorial's resources.
         */
        public OverlayStyle buildOverlay(View context)
        {
            int overlayTargetId = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_overlay_target", "string");
            int overlayRadiusId = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_overlay_radius", "dimen");
            int overlayTypeId = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_overlay_type", "integer");
            int overlayPadding = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_overlay_padding", "array");
            int overlayBackground = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_overlay_background", "color");
            // Two-step lookup: a string resource holds an id name, and that name is resolved to a
            // view id inside the given view.
            View overlayTargetView = context.findViewById(ResourceUtils.getIdentifier(ResourceUtils.getString
                    (overlayTargetId), "id"));
            int overlayRadius = (int) ResourceUtils.getDimension(overlayRadiusId);
            int overlayType = ResourceUtils.getInteger(overlayTypeId);
            // Expected order is left, top, right, bottom. Entries that are absent default to 0.
            TypedArray padding = ResourceUtils.obtainTypedArray(overlayPadding);
            int paddingLeft = (int) padding.getDimension(0, 0);
            int paddingTop = (int) padding.getDimension(1, 0);
            int paddingRight = (int) padding.getDimension(2, 0);
            int paddingBottom = (int) padding.getDimension(3, 0);
            padding.recycle();
            OverlayStyle overlayConfig = new OverlayStyle()
                    .setShape(overlayType)
                    .setRadius(overlayRadius)
                    .setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                    .setTarget(overlayTargetView);

            // A zero identifier skips the call, leaving the config's own default background. The
            // resource id is passed, not a resolved color.
            if (overlayBackground != 0)
            {
                overlayConfig.setBackgroundColor(overlayBackground);
            }

            return overlayConfig;
        }

        /**
         * Load the pointer configuration from the tutorial's resources using {@link ResourceUtils}.
         *
         * @param context The view containing the pointer target.
         * @return The built configuration, according to the tutorial's resources.
         */
        public PointerStyle buildPointer(View context)
        {
            int pointerTargetId = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_pointer_target", "string");
            int pointerPositionId = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_pointer_position", "array");
            int pointerPositionTypeId = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_pointer_position_type", "integer");
            int pointerWidth = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_pointer_width", "dimen");
            int pointerHeight = ResourceUtils.getIdentifier(prefix
                    + "_tutorial_pointer_height", "dimen");
            View pointerTargetView = context.findViewById(ResourceUtils.getIdentifier(ResourceUtils.getString
                    (pointerTargetId), "id"));
            TypedArray position = ResourceUtils.obtainTypedArray(pointerPositionId);
            TypedValue outValue = new TypedValue();
            // Entries are read with TypedValue.getFloat(), so the array must hold float values for
            // x and y.
            position.getValue(0, outValue);
            float xPos = outValue.getFloat();
            position.getValue(1, outValue);
            float yPos = outValue.getFloat();
            position.recycle();
            int posType = ResourceUtils.getInteger(pointerPositionTypeId);
            int width = (int) ResourceUtils.getDimension(pointerWidth);
            int height = (int) ResourceUtils.getDimension(pointerHeight);
            PointerStyle overlayConfig = new PointerStyle();

            // Types 0 and 1 truncate the position to ints, while 2 and 3 keep floats. Any other
            // type sets no position.
            switch (posType)
            {
                case 0:
                    overlayConfig.setOffset((int) xPos, (int) yPos);
                    break;
                case 1:
                    overlayConfig.setCenterOffset((int) xPos, (int) yPos);
                    break;
                case 2:
                    overlayConfig.setScale(xPos, yPos);
                    break;
                case 3:
                    overlayConfig.setCenterScale(xPos, yPos);
                    break;
            }

            overlayConfig.setSize(width, height);
            overlayConfig.setTarget(pointerTargetView);
            return overlayConfig;
        }

        public boolean shouldTrimListPadding()
        {
            // Looked up on every call, which happens once per list show.
            return ResourceUtils.getBoolean(ResourceUtils.getIdentifier(prefix
                    + "_tutorial_trim_list_padding", "bool"));
        }
    }
}
