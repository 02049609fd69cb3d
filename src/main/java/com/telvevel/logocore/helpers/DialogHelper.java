/*
 * Shows short-lived, toast-like dialog fragments that close themselves after a countdown, plus
 * static helpers that build and show preset ones. Callers set the fragment's fields through its
 * setters before showing it. onCreateDialog then styles a frameless, transparent, non-dimming
 * window, and onCreateView picks colours and icon from the type and wires the optional button. The
 * countdown lives in remainingTime: onResume posts the dismiss callback and stamps startTime, and
 * onPause subtracts the time elapsed and hides the dialog. The static helpers fill in the message,
 * gravity and animation, and show the fragment through showSafely so a failed show is recorded
 * rather than thrown.
 */
package com.telvevel.logocore.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.MainActivity;

import util.AppPrefs;
import util.ResourceUtils;

public class DialogHelper {

    /**
     * Every configuring setter has to be called before the fragment is shown, because the fields
     * are only read in onCreateDialog, onCreateView and onResume.
     */
    public static class TimedDialogFragment extends DialogFragment {

        public static class DialogStyles {
            public static final int defaultTheme = StyleIds.TimedToastAnimation;
        }

        private View view;
        private Handler handler;
        private Runnable dismissRunnable;
        private long startTime;
        private long remainingTime;
        private ClickListener clickListener;
        /**
         * -1 means no duration was set; onCreateView replaces it with 5000 ms.
         */
        private long duration = -1;
        private int windowAnimations;
        /**
         * Chooses the colour scheme in onCreateView: 1 info, 2 warning, 3 error, 4 extra; 0 and
         * any other value keep the default colours or none.
         */
        private int type = 0;
        /**
         * 0 means no icon; types 1 to 4 overwrite whatever setIconResource stored.
         */
        private int iconRes = 0;
        /**
         * Holds a colour resource id, not a colour, and it is applied to the container background;
         * -1 means unset.
         */
        private int iconTint = -1;
        /**
         * Colour resource id used for the text, the button text and the icon tint; -1 means unset.
         */
        private int textTint = -1;
        private String message;
        private String buttonText;
        /**
         * Only consulted when iconRes is 0, as a profile image to load in place of the icon.
         */
        private String imageUrl;
        private int gravity;

        public interface ClickListener {
            void onClick(View v);
        }

        private void log(String message) {
        }

        private void onDialogDismissed(DialogInterface d) {
            log("Dialog dismissListenerFired");
        }

        private void dismissFromHandler() {
            log("Firing handler to dismiss dialog");
            this.dismiss();
        }

        /**
         * Only reachable when a listener was set, because the click handlers are attached only in
         * that case. Pending callbacks are removed so the timed dismiss cannot fire after this
         * dismissal.
         */
        private void onViewClicked(View v) {
            clickListener.onClick(v);
            log("View clicked");
            handler.removeCallbacksAndMessages(null);

            dismissAllowingStateLoss();
        }

        private void onButtonClicked(View v) {
            clickListener.onClick(v);
            handler.removeCallbacksAndMessages(null);
            log("Button Clicked");
            dismissAllowingStateLoss();
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setWindowAnimations(int windowAnimations) {
            this.windowAnimations = windowAnimations;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setClickListener(ClickListener listener) {
            clickListener = listener;
        }

        public void setIconResource(int res) {
            iconRes = res;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns false instead of throwing when show raises IllegalStateException, which it can
         * do once the manager's state has been saved; the exception is recorded with Crashlytics.
         */
        public boolean showSafely(FragmentManager fM, String TAG) {
            try {
                show(fM, TAG);
                return true;
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return false;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The style must be set before super.onCreateDialog, which builds the Dialog with the
            // fragment's current theme.
            setStyle(DialogFragment.STYLE_NO_FRAME, StyleIds.TimedToastTheme);
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Lets touches outside the dialog's window reach the screen underneath, so the toast
            // does not block the activity.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // windowAnimations is 0 when setWindowAnimations was never called.
            dialog.getWindow().setWindowAnimations(windowAnimations);
            dialog.setOnDismissListener((d) -> onDialogDismissed(d));
            // The runnable is created here and posted in onResume; DialogFragment creates the
            // dialog before onCreateView, so both exist by the time onResume runs.
            dismissRunnable = () -> dismissFromHandler();

            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            getDialog().setCanceledOnTouchOutside(false);

            view = inflater.inflate(ResourceIdsPrimary.dialog_timed_toast, container, false);

            // For example, type 2 gives the warning icon, warning background and warning text
            // colour. Type 0 leaves iconRes alone, so an icon from setIconResource survives, as
            // showDailyReminder relies on.
            switch (type) {
                case 0:
                    iconTint = ColorRes.toast_default_background;
                    textTint = ColorRes.toast_default_text;
                    break;
                case 1:
                    iconRes = DrawableIds.ic_toast_info;
                    iconTint = ColorRes.toast_info_background;
                    textTint = ColorRes.toast_info_text;
                    break;
                case 2:
                    iconRes = DrawableIds.ic_toast_warning;
                    iconTint = ColorRes.toast_warning_background;
                    textTint = ColorRes.toast_warning_text;
                    break;
                case 3:
                    iconRes = DrawableIds.ic_toast_error;
                    iconTint = ColorRes.toast_error_background;
                    textTint = ColorRes.toast_error_text;
                    break;
                case 4:
                    iconRes = DrawableIds.ic_toast_extra;
                    iconTint = ColorRes.toast_extra_background;
                    textTint = ColorRes.toast_extra_text;
                    break;
                default:
                    break;
            }

            if (iconTint > -1) {
                view.findViewById(ViewIds.timed_toast_container).setBackgroundColor(ResourceUtils.getColor(iconTint));
            }

            LTextView tvDialog = view.findViewById(ViewIds.timed_toast_text);
            tvDialog.setText(message);

            if (textTint > -1)
                tvDialog.setTextColor(ResourceUtils.getColor(textTint));

            ImageView iconView = view.findViewById(ViewIds.timed_toast_icon);
            // The icon is tinted with the text colour using SRC_IN, so only its opaque pixels take
            // the colour.
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
                if (textTint > -1) {
                    int tint = ResourceUtils.getColor(textTint);
                    ImageViewCompat.setImageTintMode(iconView, PorterDuff.Mode.SRC_IN);
                    ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(tint));
                }
            } else {
                // With no icon resource, a non-empty imageUrl loads a round profile image at size
                // 100; otherwise the icon view is removed from layout.
                if (!TextUtils.isEmpty(imageUrl)) {
                    int imageSize = 100;
                    MPPlayer.setProfileRoundImageView(iconView, imageUrl, imageSize);
                } else
                    iconView.setVisibility(View.GONE);
            }

            LButton buttonView = view.findViewById(ViewIds.timed_toast_button);

            // The button is shown only when there is both a listener and non-empty text; otherwise
            // neither the button nor the whole view reacts to taps.
            if (clickListener != null && buttonText != null && !buttonText.isEmpty()) {
                buttonView.setText(buttonText);
                if (textTint > -1)
                    buttonView.setTextColor(ResourceUtils.getColor(textTint));

                view.setOnClickListener((v) -> onViewClicked(v));
                buttonView.setOnClickListener((v) -> onButtonClicked(v));
            } else
                buttonView.setVisibility(View.GONE);

            // Handler() binds to the calling thread's Looper, which is the thread running
            // onCreateView.
            handler = new Handler();

            // For example, showDailyReminder sets 10000 ms, while the warning, info and error
            // helpers leave -1 and get 5000 ms.
            if (duration == -1)
                duration = 5000;

            // Resets the countdown each time the view is created.
            remainingTime = duration;

            log("Current time lef to display: onCreateView" + remainingTime);
            log("Called CreateView");
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onPause() {
            //override onPause so we can hide the dialog and not dismiss it when the fragment is briefly paused
            remainingTime = remainingTime - (System.currentTimeMillis() - startTime);
            // At this point remainingTime holds what is left of the countdown. For example, 5000
            // ms posted in onResume and a pause 2000 ms later leaves 3000 ms for the next
            // onResume.
            log("Time elapsed since start of toast: " + (System.currentTimeMillis() - startTime));
            log("Time left to display: " + remainingTime);
            // Stops the pending dismiss so the countdown is frozen while paused; hide keeps the
            // fragment alive instead of dismissing it.
            handler.removeCallbacksAndMessages(null);
            if (getDialog() != null)
                getDialog().hide();

            super.onPause();
        }

        @Override
        public void onResume() {
            // gravity is 0 unless setGravity was called; the helpers use top, centred
            // horizontally.
            getDialog().getWindow().setGravity(gravity);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getDialog().getWindow();
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Copying the current attributes first keeps the window flags and animations set in
            // onCreateDialog while the size is overridden.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // Schedules the dismiss for the remaining time. startTime is stamped afterwards so
            // onPause can measure how much of that time elapsed.
            handler.postDelayed(dismissRunnable, remainingTime);
            log("Time left to display onResume(): " + remainingTime);
            startTime = System.currentTimeMillis();

            // Shows the dialog again after onPause hid it.
            getDialog().show();

            super.onResume();
        }

        @Override
        public int show(FragmentTransaction transaction, String tag) {
            return super.show(transaction, tag);
        }

    }

    /**
     * Shows the daily-puzzle reminder for 10 seconds with a button that opens the daily puzzle,
     * then stores the current time as the reminder time whether or not the show succeeded.
     */
    public static void showDailyReminder(FragmentActivity act) {

        // Create dialog with the daily hints message, and click to return to daily
        TimedDialogFragment toast = new TimedDialogFragment();
        toast.setIconResource(DrawableIds.ic_daily_reminder);
        toast.setWindowAnimations(TimedDialogFragment.DialogStyles.defaultTheme);
        toast.setDuration(10000);
        toast.setButtonText(act.getString(ResourceIdsExtended.daily_reminder_button));
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);

        // Fills both placeholders; for example, if the config gives 3 daily hints, "[num]" becomes
        // "3" through string concatenation.
        String message = act.getString(ResourceIdsExtended.daily_reminder_message).replace("[daily_puzzle]", act.getString(ResourceIdsExtended.daily_puzzle)).replace("[num]", "" + ConfigManager.getInstance().getDailyHintsAmount());
        toast.setMessage(message);
        toast.setClickListener((v) -> onReminderClicked(act, v));
        toast.showSafely(act.getSupportFragmentManager(), "daily_puzzle_reminder");

        // Save time of daily reminder
        AppPrefs.setDailyReminderTime(System.currentTimeMillis());
    }

    /**
     * act must be a MainActivity or the cast throws; the click also marks the reminder as clicked
     * on the daily puzzle.
     */
    private static void onReminderClicked(FragmentActivity act, View v) {
        ((MainActivity)act).openDailyPuzzle();
        Game.daily_puzzle.setDailyPuzzleReminderClicked();
    }

    /**
     * c must be a FragmentActivity; a null context shows nothing. The message doubles as the
     * fragment tag.
     */
    private static void showDialog(Context c, TimedDialogFragment toast, String message) {
        if (c == null)
            return;

        toast.setWindowAnimations(TimedDialogFragment.DialogStyles.defaultTheme);
        toast.setMessage(message);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        toast.showSafely(((FragmentActivity) c).getSupportFragmentManager(), message);
    }

    public static void showWarningDialog(Context c, String message) {
        TimedDialogFragment toast = new TimedDialogFragment();
        // Type 2 selects the warning icon and colours in onCreateView.
        toast.setType(2);
        showDialog(c, toast, message);
    }

    public static void showInfoDialog(Context c, String message) {
        TimedDialogFragment toast = new TimedDialogFragment();
        toast.setType(1);
        showDialog(c, toast, message);
    }

    public static void showErrorDialog(Context c, String message) {
        TimedDialogFragment toast = new TimedDialogFragment();
        toast.setType(3);
        showDialog(c, toast, message);
    }

}
