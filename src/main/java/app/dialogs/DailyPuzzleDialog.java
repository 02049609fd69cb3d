/*
 * Shows the daily puzzle as a full-screen dialog. onCreateView binds the hint count, description
 * and countdown views, subscribes to app events, disables the host's interstitial ads under this
 * dialog's TAG, and places a LogoPagerFragment for the current daily logo into the logo container.
 * A repeating 250 ms timer refreshes the unlock countdown text and reloads the logo fragment once
 * the next daily is due. The timer is started in onCreateView and onResume, and stopped in onPause
 * and onDestroyView. Closing dismisses the dialog, updates the daily puzzle state and may show an
 * interstitial.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.resources.AnimIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.resources.ResourceIdsExtended;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.LogoPagerFragment;

import ads.InterstitialAds;

import util.ResourceUtils;

public class DailyPuzzleDialog extends DialogFragment  {

    public static final String TAG = DailyPuzzleDialog.class.getSimpleName();

    private Button dismissButton;
    private TextView hintsText;
    private TextView descriptionText;
    private TextView unlockTimerText;

    /**
     * Null whenever no countdown is running; startUnlockTimer checks this, so calling it from both
     * onCreateView and onResume never creates a second timer.
     */
    CountDownTimer unlockTimer;

    LogoPagerFragment logoFragment;

    /**
     * Assigned only when the host activity implements InterstitialAds.AdHost; otherwise it stays
     * null and closeDialog skips the ad.
     */
    InterstitialAds adManager;

    /**
     * Only these three events refresh the hint count; every other AppEvent is ignored.
     */
    private void onUserEvent(AppEvent event) {
        if (event == AppEvent.HINTS_DEDUCTED || event == AppEvent.HINTS_EARNED || event == AppEvent.USER_UPDATED) updateHintsText();
    }
    private void onDismissClicked(View v) {
        closeDialog();
    }

    public static DailyPuzzleDialog newInstance() {
        return new DailyPuzzleDialog();
    }

    private void updateHintsText() {
        // Concatenating with an empty string turns the hint count into a String, so setText shows
        // the number itself.
        hintsText.setText("" + User.getInstance().getHints());
    }

    protected Logo getDailyLogo() {
        return Game.daily_puzzle.getLogo();
    }

    public TextView getDescriptionText() {
        return descriptionText;
    }

    /**
     * Called from the timer once the daily unlocks, so that the container gets a fresh fragment
     * for the current daily logo, with enter and exit animations.
     */
    public void loadLogoFragment() {
        // Skip when the fragment is not attached.
        if (!isAdded()) return;

        logoFragment = LogoPagerFragment.newInstance(getDailyLogo());

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(AnimIds.logo_enter, AnimIds.logo_exit)
                .replace(ViewIds.logo_container, logoFragment, "LogoDailyViewHolder")
                .commitAllowingStateLoss();

        // Runs the queued replace at once, so the new fragment is in place when this method
        // returns.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Returns false instead of throwing when show fails with IllegalStateException, for example
     * after the host has saved its state, and records the exception in Crashlytics.
     */
    public boolean showSafely(FragmentManager manager, String tag) {
        try {
            show(manager, tag);
            return true;
        }
        catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public void startUnlockTimer() {
        if (unlockTimer == null) {
            // The timer finishes after 250 ms and onFinish calls start() again, so it fires every
            // 250 ms until stopUnlockTimer cancels it; onTick does nothing.
            unlockTimer = new CountDownTimer(250, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    long timeLeft = Game.daily_puzzle.getTimeUntilNextDaily();

                    unlockTimerText.setText(Game.daily_puzzle.getTimeTillDailyUnlockText(timeLeft));

                    // The logo fragment is reloaded on every tick for which timeLeft is zero or
                    // negative.
                    if (timeLeft <= 0) {
                        loadLogoFragment();
                    }

                    start();
                }
            }.start();
        }
    }

    public void stopUnlockTimer() {
        if (unlockTimer != null) {
            unlockTimer.cancel();
            // Clearing the field lets a later startUnlockTimer build a new timer.
            unlockTimer = null;
        }
    }

    protected void closeDialog() {
        // Dismissing and updating the daily puzzle happen only while a dialog exists and the
        // fragment is attached, but the interstitial check below runs either way.
        if (getDialog() != null && isAdded()) {
            dismissAllowingStateLoss();
            Game.daily_puzzle.update();
        }

        if (ConfigManager.getInstance().isInterstitialAdDailyCloseEnabled() && adManager != null) {
            adManager.showInterstitial("daily_challenge");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.daily_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(ResourceIdsPrimary.dialog_daily_puzzle, container, false);

        dismissButton = (Button)v.findViewById(ViewIds.dismiss_button);
        hintsText = (TextView)v.findViewById(ViewIds.hints_count);
        descriptionText = (TextView)v.findViewById(ViewIds.description_text);
        unlockTimerText = (TextView)v.findViewById(ViewIds.unlock_timer);

        // Subscribe to hint and user updates.
        EventBus.subscribe(this, AppEvent.class, event -> DailyPuzzleDialog.this.onUserEvent(event));

        updateHintsText();

        dismissButton.setOnClickListener(view -> onDismissClicked(view));

        // The "[object]" placeholder in the description is replaced with the object name string.
        descriptionText.setText(ResourceUtils.getString(ResourceIdsExtended.daily_description).replace("[object]", ResourceUtils.getString(ResourceIdsExtended.object_name)));

        startUnlockTimer();

        if (getActivity() instanceof InterstitialAds.AdHost) {
            adManager = ((InterstitialAds.AdHost)getActivity()).getInterstitialAds();
            adManager.setEnabled(false, TAG);
        }

        // The first fragment is added without animations.
        logoFragment = LogoPagerFragment.newInstance(getDailyLogo());

        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.logo_container, logoFragment, "LogoPagerFragment")
                .commitAllowingStateLoss();

        getChildFragmentManager().executePendingTransactions();

        // On daily number 0, the "daily_tutorial" preference is turned off through TutorialHelper.
        if(Game.daily_puzzle.getDailyNumber() == 0) {
            TutorialHelper.disableEnabledPref(getActivity(), "daily_tutorial");
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopUnlockTimer();
        EventBus.unsubscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        stopUnlockTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        startUnlockTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog == null||dialog.getWindow() == null) {
            return;
        }
        // Sized in onStart because the dialog window exists by then; the check above skips this
        // when it does not.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(StyleIds.dialog_animation);
    }
}
