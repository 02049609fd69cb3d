/*
 * Shows a countdown until a finished pack can be retried, and lets the player shorten the wait by
 * watching a rewarded video. The pack arrives as a serialized argument. onResume starts a
 * one-second timer that re-reads the remaining seconds from MCGameData, and onPause stops it. A
 * click on the retry button either replays the pack through the parent PacksFragment once the wait
 * is over, or asks the activity's InterstitialAds for a rewarded video. When the ad completes or
 * falls back, a "-Nm" label slides in and back out. The end of that slide moves the stored
 * completion time earlier and reschedules the replay notification.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import app.resources.AnimIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import app.dashboard.PacksFragment;

import com.telvevel.logocore.helpers.NotificationsHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import ads.InterstitialAds;

import analytics.Analytics;

import util.LimitedClickListener;
import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;

public class PackRetryDialog extends AbstractContentDialog implements InterstitialAds.RetryListener {
    private Pack pack;
    private PacksFragment host;
    /**
     * Set by onRewardedVideoCompleted or onRetryFallback and read by slideInHurry. It stays true
     * across pause and resume, so the hurry animation still plays if the dialog resumes after the
     * ad.
     */
    boolean rewardCompleted = false;
    /**
     * Guards against playing the slide-in twice for one reward. It and rewardCompleted are cleared
     * together after slide-out, on destroy and on dismiss.
     */
    boolean hurryShown = false;
    LTextView retryButton;
    LTextView countdownText;
    LTextView hurryText;
    View lockIcon;
    Animation retryAnimation;
    /**
     * Null whenever no timer is running, which lets startCountdown tell whether it must create
     * one.
     */
    private CountDownTimer countDownTimer;
    private InterstitialAds retryController;

    /**
     * The pack goes into the fragment arguments rather than a field, so it is still available when
     * the dialog is recreated. onCreateView reads it back under the same "pack" key.
     */
    public static PackRetryDialog newInstance(Pack pack) {
        PackRetryDialog dialog = new PackRetryDialog();
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean keepOpen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.dialogPackRetry;
    }

    /**
     * Cancels any pending notification for this pack, closes the dialog, then hands the pack to
     * the parent fragment as a "dialog" selection. dismissAllowingStateLoss does not throw if the
     * state has already been saved.
     */
    private void retryNow() {
        if (pack == null)
            return;
        NotificationsHelper notificationsHelper = getNotificationsHelper();
        if (notificationsHelper != null) {
            notificationsHelper.cancelNotification(pack.getPid());
        }
        dismissAllowingStateLoss();
        host.onPackSelected(pack, "dialog");
    }

    public NotificationsHelper getNotificationsHelper() {
        if (getActivity() instanceof NotificationsHelper.NotificationsHelperProvider) {
            return ((NotificationsHelper.NotificationsHelperProvider) getActivity()).getNotificationsHelper();
        }
        return null;
    }

    @Override
    public String getMessage() {
        // A positive value means seconds are still left to wait, and the wait message is used. The
        // interval is multiplied by 1000 before formatDuration, so it is in seconds.
        if (MCGameData.calcRetakeAvailableIn(pack.getPid()) > 0) {
            return String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.packRetryWaitMessage), ViewUtils.formatDuration((int) ConfigManager.getInstance().getPackRetryInterval() * 1000), ConfigManager.getInstance().getPackRetryHintAmount());
        }
        return ResourceUtils.getString(ResourceIdsExtended.packRetryReadyMessage).replace("[pack_object]", ResourceUtils.getString(ResourceIdsExtended.packObject));
    }

    @Override
    public String getTitle() {
        return String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.packRetryTitle), pack.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pack is assigned before the base view is built, because getTitle and getMessage
        // dereference it.
        pack = (Pack) getArguments().getSerializable("pack");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        host = (PacksFragment) getParentFragment();
        LTextView titleText = (LTextView) view.findViewById(ViewIds.dialogTitle);
        retryButton = (LTextView) view.findViewById(ViewIds.retryButton);
        lockIcon = view.findViewById(ViewIds.lockIcon);
        countdownText = (LTextView) view.findViewById(ViewIds.countdownText);
        hurryText = (LTextView) view.findViewById(ViewIds.hurryText);

        // calcRetakeAvailableIn returns seconds, so it is scaled to milliseconds for
        // formatCountdown, the same as in onTick.
        countdownText.setText(ViewUtils.formatCountdown(MCGameData.calcRetakeAvailableIn(pack.getPid()) * 1000));
        hurryText.setVisibility(View.GONE);

        PackType type = Game.packTypesViewModel.getEnglishType(pack.getTid());
        String title = (type != null) ? (type.getName() + " - ") : "";
        title += pack.getNameEnglish();

        // This local host is the activity; the host field holds the parent fragment.
        InterstitialAds.AdHost host = (InterstitialAds.AdHost) getActivity();
        if (host != null) {
            retryController = host.getInterstitialAds();
        }
        // Registering this dialog means reward and fallback callbacks arrive through
        // onRewardedVideoCompleted and onRetryFallback. onDestroyView unregisters it.
        if (retryController != null) {
            retryController.setRetryListener(this);
        }

        retryButton.setOnClickListener(new LimitedClickListener() {
            private void performClick() {
                // While a wait remains, the click counts as an attempt and starts a rewarded
                // video. Without an ad controller it goes straight to the fallback path.
                if (MCGameData.calcRetakeAvailableIn(pack.getPid()) > 0) {
                    recordRetryAttempt();
                    if (retryController != null) {
                        retryController.showRewardedVideo(0, "pack_retry", PackRetryDialog.this);
                    } else {
                        onRetryFallback();
                    }
                } else {
                    retryNow(); // already past the timer - just replay
                }
            }

            @Override
            public void onLimitedClick(View view) {
                // The click body runs through ViewUtils.runWhenActivityAvailable with the current
                // activity.
                ViewUtils.runWhenActivityAvailable(getActivity(), this::performClick);
            }
        });

        return view;
    }

    /**
     * Increments the stored retry counter for this pack, then reads it back and logs it. The score
     * is the answered share of the pack's logos as a percentage. For example, 15 answers out of 20
     * logos gives 75.0. With a logo count of zero, the float division yields NaN or infinity
     * rather than throwing.
     */
    private void recordRetryAttempt() {
        int count = Game.packs.getPackRetryTimeCounter(pack.getPid());
        Game.packs.setPackRetryTimeCounter(pack.getPid(), count + 1);
        count = Game.packs.getPackRetryTimeCounter(pack.getPid());
        if (getActivity() != null) {
            final int finalCount = count;
            final double score = (pack.getAnswersCount() / (float) pack.getLogosCount()) * 100f;
            Analytics.logEvent(getActivity(), "pack_retry_dialog_hurry_timer", new HashMap<String, Object>() {
                {
                    put("pack", pack.getNameEnglish());
                    put("count", finalCount);
                    put("score", score);
                }
            }, score);
        }
    }

    /**
     * Slides the hurry label right by its own width after a one-second delay. When that finishes,
     * the reward takes effect. The pack's completion time moves back by interval × decrement
     * seconds; for example, a 3600 s interval with 0.25 removes 900 s.
     */
    public void slideOutHurry() {
        if (getActivity() != null) {
            retryAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimIds.countdownAnimation);
        }
        Animation animation = new TranslateAnimation(0, hurryText.getWidth(), 0, 0);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hurryText.setVisibility(View.GONE);
                // move the completion time back so the retry unlocks sooner
                long secondsRemoved = (long) (ConfigManager.getInstance().getPackRetryInterval() * ConfigManager.getInstance().getPackRetryTimeDecrementBy());
                // The running timer re-reads calcRetakeAvailableIn on every tick, so moving
                // completedAt earlier shows up on the next tick. If the wait reaches zero, the
                // timer finishes early.
                long completedAt = MCGameData.getCompletedAt(pack.getPid()) - secondsRemoved;
                MCGameData.setCompletedAt(pack.getPid(), completedAt);
                NotificationsHelper notificationsHelper = getNotificationsHelper();
                if (notificationsHelper != null) {
                    // The notification is rescheduled only while a wait remains. A shortened time
                    // that is already due leaves none scheduled.
                    long new_time = MCGameData.calcRetakeAvailableIn(pack.getPid());
                    if (new_time > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.SECOND, (int) new_time);
                        notificationsHelper.scheduleReplayNotification(pack.getPid(), pack.getName(), cal.getTimeInMillis());
                    }
                }
                if (retryAnimation != null) {
                    countdownText.startAnimation(retryAnimation);
                }

                // Clearing both flags lets the next completed reward play the slide again.
                rewardCompleted = false;
                hurryShown = false;
            }
        });

        animation.setDuration(150);
        animation.setFillAfter(true);
        animation.setStartOffset(1000);
        hurryText.startAnimation(animation);
    }

    /**
     * Called from onResume and from the ad callbacks. It animates only once per completed reward.
     * The label starts hidden and becomes visible when the 300 ms slide-in starts, 800 ms after
     * the call. The slide-in chains into slideOutHurry, which applies the time reduction.
     */
    public void slideInHurry() {
        hurryText.setVisibility(View.GONE);
        if (rewardCompleted && !hurryShown) {
            updateHurryText();
            Animation animation = new TranslateAnimation(hurryText.getWidth(), 0, 0, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(300);
            animation.setStartOffset(800);
            animation.setFillAfter(true);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    hurryText.setVisibility(View.VISIBLE);
                    hurryShown = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slideOutHurry();
                }
            });
            hurryText.startAnimation(animation);
        }
    }

    /**
     * Shows the same reduction that slideOutHurry applies, rounded to whole minutes. For example,
     * a 3600 s interval gives 3,600,000 ms; × 0.25 / 60,000 = 15, displayed as "-15m".
     */
    private void updateHurryText() {
        double millis = ConfigManager.getInstance().getPackRetryInterval() * 1000L;
        long mins = Math.round(millis * ConfigManager.getInstance().getPackRetryTimeDecrementBy() / (60 * 1000.0));
        hurryText.setText("-" + mins + "m");
    }

    /**
     * Does nothing if a timer already exists, so repeated resumes do not stack timers. The
     * duration is the remaining seconds in milliseconds, ticking every second.
     */
    public void startCountdown() {
        if (pack == null)
            return;
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(MCGameData.calcRetakeAvailableIn(pack.getPid()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The initial duration is not relied on; each tick recomputes the remaining
                    // time. If it has dropped to zero, for example after a reward shortened it,
                    // onFinish is called directly.
                    if (MCGameData.calcRetakeAvailableIn(pack.getPid()) > 0) {
                        countdownText.setText(ViewUtils.formatCountdown(MCGameData.calcRetakeAvailableIn(pack.getPid()) * 1000));
                    } else {
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    // Switches the dialog to its ready state: ready message, no lock icon, no
                    // button drawables, and a "RETRY <NAME>" label. Stopping the timer here also
                    // covers the early call from onTick.
                    updateMessage();
                    lockIcon.setVisibility(View.GONE);
                    retryButton.setCompoundDrawables(null, null, null, null);
                    retryButton.setText(String.format("RETRY %s", pack.getName().toUpperCase()));
                    stopCountdown();
                }
            }.start();
        }
    }

    /**
     * Cancels and forgets the timer so a later startCountdown builds a new one from the current
     * remaining time.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardCompleted = false;
        hurryShown = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before its callbacks can touch the destroyed views. It also detaches
        // from the ad controller, which can outlive this dialog.
        super.onDestroyView();
        stopCountdown();
        if (retryController != null) {
            retryController.setRetryListener(null);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        rewardCompleted = false;
        hurryShown = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume pair stopCountdown with startCountdown, so the timer runs only
        // while the dialog is in the foreground.
        stopCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountdown();
        slideInHurry();
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardCompleted = true;
        slideInHurry();
    }

    @Override
    public void onRetryFallback() {
        rewardCompleted = true;
        if (retryController != null) {
            retryController.showInterstitial("pack_retry_fallback");
        } else {
            slideInHurry();
        }
    }
}
