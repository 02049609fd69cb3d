/*
 * Specializes the logo puzzle holder for the daily puzzle shown in DailyPuzzleDialog. It hides
 * navigation, the extra hint buttons and the rank updates, and once the configured assist hour is
 * reached it grants free letters or a multiple-choice hint. A correct answer sets the local solved
 * flag and the app's daily solved state, reports completion and logs analytics. A wrong typed
 * answer reports a failed daily and may close the dialog after a delay. The hide handler is
 * created in initViews and emptied in unbindLogo, so pending dismissals are dropped when the logo
 * is unbound.
 */
package app.dashboard;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;

import app.dialogs.DailyPuzzleDialog;
import app.dialogs.DialogHelper;
import app.logo.holder.LogoViewHolder;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.viewModels.DailyPuzzleViewModel;
import com.telvevel.logocore.views.LogoPagerFragment;

import config.AppConfig;

import java.util.Calendar;
import java.util.HashMap;

import app.resources.Dimens;
import app.resources.ResourceIdsExtended;

import util.AppLog;
import util.ResourceUtils;

public class LogoDailyViewHolder extends LogoViewHolder {
    /**
     * Created in initViews. It schedules the dialog dismissal after the slide-out animation or
     * after a wrong typed answer.
     */
    Handler hideHandler;

    /**
     * Set on a correct answer. isSolved also treats an unavailable daily as solved.
     */
    boolean solved;

    public LogoDailyViewHolder(FragmentActivity activity, View view, LogoPagerFragment host) {
        super(activity, view, host);
    }

    private void hideAssistAndDismiss() {
        buttonsLayout.setVisibility(View.GONE);
        dismissAssistDialog();
    }

    private void applyFreeLetters() {
        // Uses the device's local hour in 24-hour form. Example: with an assist hour of 18, a call
        // at 17:59 grants nothing, and calls from 18:00 on do.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (hour >= ConfigManager.getInstance().getDailyPuzzleAssistNotificationTime()) {
            //apply free letters only once the assist time has passed
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                onProgress(1);
            } else {
                // Builds a mask with the lowest freeletters bits set. Example: 3 free letters
                // gives 0b111 = 7. Counts of 32 or more wrap, because int shifts use only the low
                // five bits of the shift distance.
                int freeletters = DailyPuzzleViewModel.calcLogoFreeLetters(logo);
                int mask = 0;
                for (int i = 0; i < freeletters; i++) {
                    mask |= (1 << i);
                }
                logo.setFreeHintLetters(mask);
            }
        }
    }

    public void dismissAssistDialog() {
        // The dialog is closed only if the parent fragment is a DailyPuzzleDialog that is still
        // added. dismissAllowingStateLoss lets it close even after the activity has saved its
        // state.
        if (getHostParentFragment() != null && getHostParentFragment() instanceof DailyPuzzleDialog) {
            DailyPuzzleDialog dialog = (DailyPuzzleDialog) getHostParentFragment();
            if (dialog != null) {
                if (dialog.isAdded())
                    dialog.dismissAllowingStateLoss();
            }
        }
    }


    @Override
    public void onPageShown() {
        super.onPageShown();
        AppLog.log("LogoDailyViewHolder", "onBecameVisible");

        // The configured assist time, as in applyFreeLetters. In typing mode it also needs the
        // keyboard to exist.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= ConfigManager.getInstance().getDailyPuzzleAssistNotificationTime()) {
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                // In multiple-choice mode the hint goes through the answers adapter here, whereas
                // applyFreeLetters goes through onProgress.
                answersAdapter.applyHint(1);
            } else if (keyboard != null) {
                int freeletters = DailyPuzzleViewModel.calcLogoFreeLetters(logo);
                int mask = 0;
                for (int i = 0; i < freeletters; i++) {
                    mask |= (1 << i);
                }
                logo.setFreeHintLetters(mask);
            }
        }
        // Paging is turned off, so the daily logo cannot be swiped away inside the pager.
        host.setScrollEnabled(false);
        // Logged only when an analytics object is present. The day number is passed twice: in the
        // parameter map and as the last argument.
        if (analytics != null) {
            Analytics.logEvent(activity,
                    "daily_challenge_open",
                    new HashMap<String, Object>() {{
                        put("logo", getLogo().getLid() + " - " + getLogo().getName());
                        put("day_number", Game.daily_puzzle.getDailyNumber());
                    }},
                    Game.daily_puzzle.getDailyNumber());
            analytics.trackScreen("LogoDailyViewHolder");
        }
    }

    @Override
    public void hideWithAnimation() {
        //hide assist layout and dismiss dialog
        buttonsLayout.startAnimation(slideOutAnim);
        // The dismissal waits for the slide-out animation's duration, so the layout is hidden only
        // after the animation ends.
        hideHandler.postDelayed(() -> hideAssistAndDismiss(), slideOutAnim.getDuration());
    }

    @Override
    public void unbindLogo() {
        super.unbindLogo();
        if (hideHandler != null) {
            // Drops any pending hide or auto-close runnable, so none of them runs after this logo
            // is unbound.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /*
        Computes the answer option height so that four rows of options fit in the space left below the logo.
     */
    @Override
    public int computeOptionHeight() {

        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) ((DailyPuzzleDialog) getHostParentFragment()).getDescriptionText().getLayoutParams();
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) unsolvedView.getLayoutParams();
        RelativeLayout.LayoutParams optionsParams = (RelativeLayout.LayoutParams) optionsView.getLayoutParams();
        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) ((RelativeLayout)answersRecycler.getParent()).getLayoutParams();
        final int SPACING = (int) ResourceUtils.getDimension(Dimens.daily_top_spacing);
        final int BANNER_ADJUST = ConfigManager.getInstance().isBannerAdEnabledV2() ? (int) ResourceUtils.getDimension(Dimens.banner_height) : 0; // Adjust for banner when enabled;

        // Answer list room
        int arrowRoom = (int) ResourceUtils.getDimension(Dimens.answers_arrow_height);

        // Hints flag display(if any)
        int hintsFlagBufferRoom = (int) ResourceUtils.getDimension(Dimens.hints_flag_height);

        // Space used around the options: both top margins plus one hints flag height for each of
        // the four rows.
        int recyclerSpacingRoom = optionsParams.topMargin + recyclerParams.topMargin + hintsFlagBufferRoom * 4; //spacing between recycler and hints icons
        float logoPercentage = imgParams.weight / 100f;
        // The logo weight is read as a percentage of the screen height. Example: a 2000 px screen,
        // 100 spacing, no banner and weight 60 give (2000-100)*0.6 = 1140. Subtracting a 60 arrow
        // and 200 of spacing room leaves 880, so each of the four rows gets 220.
        int logoHeightPx = (int) ((AppConfig.getInstance().getScreenHeight() - SPACING - BANNER_ADJUST) * logoPercentage - arrowRoom - recyclerSpacingRoom);
        int defaultHeight = logoHeightPx / 4;

        //buttons recommended space
        int minimumHeightRequired = (int) ResourceUtils.getDimension(Dimens.answer_option_height);
        // If the preferred height does not fit, hintsVisible is cleared and a weighted share of
        // the banner height is added back. If four rows still do not fit, the options view is
        // hidden and the height is capped at a quarter of that room plus the arrow space. Example:
        // preferred 250 with room 880 and no banner fails both checks, since 220 < 250, and
        // (880+60)/4 = 235 is returned.
        if (minimumHeightRequired > defaultHeight){
            hintsVisible = false;
            //banner space can go to buttons
            int availableHeight = (int) (logoHeightPx + logoPercentage * BANNER_ADJUST);
            if (minimumHeightRequired > availableHeight / 4){
                optionsView.setVisibility(View.GONE);
                int maxHeight = (availableHeight + arrowRoom) / 4;
                if (minimumHeightRequired > maxHeight){
                    minimumHeightRequired = maxHeight;
                }
            }
        }
        return minimumHeightRequired;
    }



    /***
     * Reset all ui elements to original state
     */
    @Override
    public void resetDefaults() {
        // Free letters are reapplied after every reset, so the assist-hour grant is restored each
        // time the base reset runs.
        super.resetDefaults();
        if (introText != null){
            introText.setVisibility(View.GONE);
        }
        if (prevButton != null)
            prevButton.setVisibility(View.GONE);
        if (nextButton != null)
            nextButton.setVisibility(View.GONE);
        applyFreeLetters();

    }

    @Override
    public void updateHintsUi() {
        super.updateHintsUi();
        // The daily page offers none of these hint buttons, so they are hidden after the base
        // update whatever state it left them in.
        nextHintButton.setVisibility(View.GONE);
        revealButton.setVisibility(View.GONE);
        clue1Button.setVisibility(View.GONE);
        clue2Button.setVisibility(View.GONE);
    }

    @Override
    protected void setImageCreditView() {
        if (creditsButton == null) {
            return;
        }

        // Credits are shown only when both the global config and this logo have image credits.
        if (ConfigManager.getInstance().hasImageCredits() && logo.hasImageCredits()) {
            creditsButton.setVisibility(View.VISIBLE);
        } else {
            creditsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation buttons are hidden in daily mode
     */
    @Override
    protected void setNavButtons() {
        if (prevButton != null) {
            // setClickable(false) also blocks clicks on the buttons, not just their display.
            prevButton.setClickable(false);
            prevButton.setVisibility(View.GONE);
        }
        if (nextButton != null) {
            nextButton.setClickable(false);
            nextButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAnswerPanelShown(boolean liked) {
        if (ConfigManager.getInstance().isLikeDislikeEnabled()) {
            if (!liked) // shows only when user dislike
            {
                // Buttons are resized only when the computed option height is below the preferred
                // one, which is the case computeOptionHeight shrinks to.
                if (answerOptionHeight < (int) ResourceUtils.getDimension(Dimens.answer_option_height))
                    setupButtonsWidth(answerOptionHeight);
                submitButton.setText(ResourceUtils.getString( ResourceIdsExtended.submit_feedback));
                showLikeDislike();
            }
        }
    }

    @Override
    public void onAnswerSubmitted(String name) {
        AppLog.log("LogoDailyViewHolder", "onAnswerClick");

        // Answers are ignored once solved or when no daily is available. Hints are created on
        // first use because the answer check needs them.
        if (!isSolved()) {
            if (hints == null) {
                hints = createHints(logo);
            }
            // A correct answer sets the local flag and the saved daily solved state, reports
            // dailyComplete(true) and logs the solve event.
            boolean correct = Game.answers.checkAnswerWithoutProcess(logo, hints, name);
            if (correct) {
                solved = true;
                answersAdapter.clearSelection();
                onLogoSolvedEffects();
                setImageView();
                playCorrectFeedback();

                AppConfig.getInstance().setDailySolved(true);

                Game.daily_puzzle.dailyComplete(activity, true);
                trackAnalytics();
            } else {
                // A wrong typed answer is marked in the adapter and also ends the daily through
                // dailyComplete(false). Without like/dislike feedback, the dialog then closes 1.5
                // seconds later through the hide handler.
                answersAdapter.markAnswer(name);
                playWrongFeedback();
                Game.daily_puzzle.dailyComplete(activity, false);
                if (!ConfigManager.getInstance().isLikeDislikeEnabled()) {
                    //auto close after 1.5 seconds
                    hideHandler.postDelayed(this::dismissAssistDialog, 1500);
                }
            }

        }
    }

    @Override
    public void initViews(FragmentActivity activity, View view, LogoPagerFragment host) {
        super.initViews(activity, view, host);
        hideHandler = new Handler();
    }

    @Override
    public void onAnswerSelected(String name) {
        // Same check as onAnswerSubmitted, but a wrong selection only plays feedback. It neither
        // marks the answer nor reports a failed daily.
        if (!isSolved()) {
            if (hints == null) {
                hints = createHints(logo);
            }
            boolean correct = Game.answers.checkAnswerWithoutProcess(logo, hints, name);
            if (correct) {
                solved = true;
                onLogoSolvedEffects();
                setImageView();
                playCorrectFeedback();

                AppConfig.getInstance().setDailySolved(true);
                Game.daily_puzzle.dailyComplete(activity, true);
                trackAnalytics();
            } else {
                playWrongFeedback();
            }
        }
    }

    @Override
    protected boolean isSolved() {
        // An unavailable daily counts as solved, so both answer handlers ignore input once the
        // day's puzzle is gone.
        return solved || !Game.daily_puzzle.isDailyAvailable();
    }

    @Override
    protected void onLogoSolvedEffects() {
        DialogHelper.showCorrectAnswerDailyDialog(this, logo);
    }

    @Override
    protected void setupTutorial() {
    }

    @Override
    protected void showReminderToast() {

    }

    @Override
    public void trackAnalytics() {
        Analytics.logEvent(activity,
                "daily_challenge_solve",
                new HashMap<String, Object>() {{
                    put("logo", getLogo().getLid() + " - " + getLogo().getName());
                    put("day_number", Game.daily_puzzle.getDailyNumber());
                }},
                Game.daily_puzzle.getDailyNumber());
    }

    @Override
    protected void updateRankStats() {
        // DO NOT UPDATE RANK STATS FOR DAILY MODE
    }
}
