/*
 * Shows the end-of-pack result screen: the pack image, score percentage, answer count, a random
 * message for the score band, an optional hints reward and a line about the next unlock. The
 * factory puts pack, percentage and hints into the arguments and awards the hints to the user at
 * once. onCreateView reads the arguments back, binds the views and starts staggered animations.
 * The reward button asks the activity's ad controller for a rewarded video. On completion only the
 * display doubles, while the fallback paths call grantHints to award hintsAmount again, either at
 * once or through pendingReward when the dialog next resumes. Closing switches a BaseActivity host
 * to tab 1 and dismisses.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ads.InterstitialAds;
import config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.BaseActivity;
import com.telvevel.logocore.views.MainActivity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Random;

import ui.AnimationUtils;
import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;

public class PackRewardDialog extends BasicDialog implements InterstitialAds.RetryListener {

    private Pack pack;
    private Pack nextPack;
    /**
     * Whole-number score; randomizeMessages picks its band from this (below 30, 30 to 69, 70 to
     * 99, 100 and above).
     */
    private int percentage;
    /**
     * Hints earned for the pack; zero or less hides the hints row and the reward button.
     */
    private int hintsAmount;
    /**
     * Set when onRetryFallback managed to show a fallback ad instead of granting; onResume
     * performs the grant and clears it.
     */
    private boolean pendingReward;
    /**
     * Ad controller taken from the MainActivity host. It stays null when there is no reward button
     * or no activity, which sends requestReward straight to onRetryFallback.
     */
    private InterstitialAds rewardController;

    private View rootView;
    private LTextView titleText;
    private LTextView percentageText;
    private LTextView answersText;
    private LTextView unlockText;
    private LImageView packImage;
    private LTextView messageText;
    private LTextView subMessageText;

    private View hintsView;
    /**
     * hintsText and rewardButton stay null when hintsAmount is zero or less, because
     * setupHintsView returns before assigning them.
     */
    private LTextView hintsText;
    private View rewardButton;

    private LButton closeButton;

    /**
     * Awards the hints as soon as the dialog is built, before it is shown. The same amount goes
     * into the arguments so the view can display it and grantHints can award it a second time as
     * the reward.
     */
    public static PackRewardDialog newInstance(Pack pack, int percentage, int hints){
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        args.putInt("hintsAmount", hints);
        args.putInt("percentage", percentage);

        User.getInstance().awardHints(hints);

        PackRewardDialog dialog = new PackRewardDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Awards hintsAmount again, on top of the award made in newInstance, and shows the
     * hints-earned dialog only while still attached to an activity.
     */
    private void grantHints() {
        User.getInstance().awardHints(hintsAmount);
        if (getActivity() != null) {
            DialogHelper.showHintsEarnedDialog(getActivity().getSupportFragmentManager(), hintsAmount);
        }
    }

    /**
     * Switches to tab 1 only while the dialog is added to a BaseActivity that is not finishing. It
     * then dismisses with state loss allowed, so a tap after the state is saved does not throw.
     */
    private void finishAndDismiss() {
        if (isAdded() &&
                (getActivity() instanceof BaseActivity) &&
                !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).selectTab(1);
        }
        if (dialog != null && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back presses and outside taps do not close the dialog; the close
        // button path handles dismissal.
        setStyle(STYLE_NORMAL, StyleIds.resultDialogStyle);
        setDialogTheme(StyleIds.resultDialogTheme);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A transparent window background lets only the inflated layout's own background show.
        if(getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        pack = (Pack) getArguments().getSerializable("pack");
        hintsAmount = getArguments().getInt("hintsAmount");
        percentage = getArguments().getInt("percentage");
        // The next pack is read once at view creation; null hides the unlock line in
        // updateUnlockVisibility.
        nextPack = Game.packs.getNextPackToUnlock();

        rootView = inflater.inflate(ResourceIdsPrimary.packResultDialog, container, false);
        titleText = rootView.findViewById(ViewIds.packTitle);
        percentageText = rootView.findViewById(ViewIds.resultPercentage);
        answersText = rootView.findViewById(ViewIds.resultAnswers);
        messageText = rootView.findViewById(ViewIds.resultMessage);
        subMessageText = rootView.findViewById(ViewIds.resultSubMessage);
        LinearLayout badgeHolder = rootView.findViewById(ViewIds.badgeHolder);
        LTextView overlayText = rootView.findViewById(ViewIds.overlayText);
        packImage = rootView.findViewById(ViewIds.packImage);
        unlockText = rootView.findViewById(ViewIds.unlockText);
        closeButton = rootView.findViewById(ViewIds.closeButton);
        ImageView bgImage = (ImageView) rootView.findViewById(ViewIds.backgroundImage);

        // Only a background image whose drawable is a GradientDrawable is replaced, with a radial
        // gradient between the two theme colours centred in the view.
        if(bgImage != null) {
            if (bgImage.getDrawable() instanceof GradientDrawable) {
                int startColor = ResourceUtils.getColor(ColorRes.gradientStart);
                int endColor = ResourceUtils.getColor(ColorRes.gradientEnd);

                // The radius is half the longer screen side, e.g. 1080x2340 gives 1170, so the
                // gradient reaches the long edges in either orientation.
                int maxWidth = AppConfig.getInstance().getScreenWidth() > AppConfig.getInstance().getScreenHeight()
                        ? AppConfig.getInstance().getScreenWidth() : AppConfig.getInstance().getScreenHeight();

                GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TL_BR;
                int[] colorArray = new int[]{startColor, endColor};

                GradientDrawable drawable = new GradientDrawable(gradientOrientation, colorArray);

                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                drawable.setGradientRadius(maxWidth / 2);
                drawable.setGradientCenter(0.5f, 0.5f);

                bgImage.setImageDrawable(drawable);
            }
        }

        ImageView perfectView = rootView.findViewById(ViewIds.perfectImage);
        // The perfect-score image loads only when the layout has the view and the pack has a
        // perfect score.
        if(perfectView != null && MCGameData.isPackPerfectScore(pack.getPid())) {
            ViewUtils.loadImage(DrawableIds.perfectScoreImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                    // The load completes asynchronously; if the dialog has detached by then, the
                    // view is left alone.
                    if(getActivity() == null) {
                        return;
                    }

                    perfectView.setImageBitmap(loadedImage);
                    AnimationUtils.fadeIn(perfectView);
                    AnimationUtils.animate(perfectView, 12500,
                            new int[]{AnimationUtils.DRIFT, AnimationUtils.REPEAT}, new AnimationUtils.BorderSpec(2, 18));

                }
            });
        }

        loadPackImage();
        randomizeMessages();

        // Shown as plain text, e.g. 85 becomes "85%" and 17 answers out of 20 logos becomes
        // "17/20".
        percentageText.setText(percentage + "%");
        answersText.setText(pack.getAnswersCount() + "/" + pack.getLogosCount());
        titleText.setText(pack.getName());

        setupHintsView();

        updateUnlockVisibility();

        // on close click
        closeButton.setOnClickListener(v -> onCloseClick(v));

        // The message and sub-message fade with second arguments of 250 and 750, so the
        // sub-message follows the message. The unlock text and close button get no animation
        // flags, only their border specs.
        AnimationUtils.animateWithDelay(messageText, 1000, 250, new int[]{AnimationUtils.FADE},
                new AnimationUtils.BorderSpec(0, 16));
        AnimationUtils.animateWithDelay(subMessageText, 1000, 750, new int[]{AnimationUtils.FADE},
                new AnimationUtils.BorderSpec(0, 16));

        AnimationUtils.animateWithDelay(unlockText, 1000, 250, new int[] {},
                new AnimationUtils.BorderSpec(3, 16));

        AnimationUtils.animateWithDelay(closeButton, 1000, 250, new int[] {},
                new AnimationUtils.BorderSpec(3, 16));

        return rootView;
    }

    /**
     * Hides the unlock line when the next pack still needs 4 or more answers, the count is not
     * exactly 10, and the user has solved at least the daily-puzzle amount. For example, 6
     * remaining with the threshold met is hidden, while 3 or 10 remaining go to
     * updateUnlockMessage.
     */
    private void updateUnlockVisibility(){
        if(nextPack != null){
            int unlockAmount = nextPack.getUnlockRemainingAnswersCount();

            // hide if at least 4 are left to guess, the amount isn't 10 and the daily puzzle unlock is already reached
            if(unlockAmount >= 4 && unlockAmount != 10 &&
                    (User.getInstance().getSpStats().getLogosSolved()
                            >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount())){
                unlockText.setVisibility(View.GONE);
            } else {
                updateUnlockMessage();
            }
        } else{
            unlockText.setVisibility(View.GONE);
        }
    }

    private void setupHintsView(){
        hintsView = rootView.findViewById(ViewIds.hintsContainer);
        // Zero or negative hints hide the whole row and skip the reward button setup.
        if(hintsAmount <= 0){
            hintsView.setVisibility(View.GONE);
            return;
        }

        hintsText = rootView.findViewById(ViewIds.hintsText);
        rewardButton = rootView.findViewById(ViewIds.rewardButton);

        hintsView.setVisibility(View.VISIBLE);
        hintsText.setText("+" + hintsAmount);

        AnimationUtils.animate(hintsView, 1000, new int[] {AnimationUtils.ENTER},
                new AnimationUtils.BorderSpec(0, 16));

        // Relies on animate having set an animation on hintsView; when that entrance ends, a
        // repeating SCALE animation takes over until showDoubledHints clears it.
        hintsView.getAnimation().setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationUtils.animate(hintsView, 1000, new int[] {AnimationUtils.SCALE, AnimationUtils.REPEAT},
                        new AnimationUtils.BorderSpec(0, 20, new float[] {1, 1}, new float[] {0.9f, 0.9f}));
            }
        });

        if(rewardButton != null) {
            if(getActivity() != null) {
                // The host is cast to MainActivity, so any other activity type throws
                // ClassCastException here. Registering this dialog lets the controller call back
                // onRewardedVideoCompleted and onRetryFallback.
                rewardController = ((MainActivity) getActivity()).getInterstitialAds();
                if (rewardController != null) {
                    rewardController.setRetryListener(this);
                }
            }

            rewardButton.setVisibility(View.VISIBLE);
            rewardButton.setOnClickListener(v -> onRewardClick(v));
        }
    }

    /**
     * With no live activity or no controller, goes straight to the fallback path; otherwise
     * requests a rewarded video for hintsAmount under the placement name "pack_result".
     */
    private void requestReward() {
        if (getActivity() == null || getActivity().isFinishing() || rewardController == null) {
            onRetryFallback();
            return;
        }
        rewardController.showRewardedVideo(hintsAmount, "pack_result", this);
    }

    private void onRewardClick(View v){
        // requestReward runs through ViewUtils.runIfOnline with the current activity.
        ViewUtils.runIfOnline(getActivity(), this::requestReward);
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Only updates the display; nothing is awarded in this method.
        showDoubledHints();
    }

    @Override
    public void onRetryFallback() {
        // If no fallback ad can be shown, the hints are granted and doubled at once. If one is
        // shown, the grant waits in pendingReward until onResume.
        if (rewardController == null || !rewardController.showIfAllowed("pack_result_fallback")) {
            grantHints();
            showDoubledHints();
            return;
        }
        pendingReward = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Performs a grant deferred by onRetryFallback; clearing the flag afterwards keeps a later
        // resume from granting again.
        if (pendingReward) {
            grantHints();
            showDoubledHints();
            pendingReward = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad controller outlives the dialog, so it no longer reports to it.
        if (rewardController != null) {
            rewardController.setRetryListener(null);
        }
    }

    private void onCloseClick(View v){
        // Disables the button before dismissing so repeated taps cannot run finishAndDismiss
        // twice.
        v.setClickable(false);
        finishAndDismiss();
    }

    private void loadPackImage(){
        String imagePath;

        // Perfect-score packs show their completion artwork; other packs show their regular large
        // image.
        if(MCGameData.isPackPerfectScore(pack.getPid())){
            imagePath = pack.getLargeCompletionImageUrl();
        } else {
            imagePath = pack.getLargeImageUrl();
        }

        ImageLoader.getInstance().displayImage(imagePath, packImage);
        packImage.setVisibility(View.VISIBLE);
    }

    private void showDoubledHints(){
        // Stops the pulsing animation, shows twice hintsAmount (5 becomes "+10") and puts the
        // reward button in its claimed, non-clickable state. Expects setupHintsView to have run
        // with hintsAmount above zero, since hintsText is assigned only then.
        hintsView.clearAnimation();
        hintsText.setText("+" + hintsAmount * 2);
        if (rewardButton != null) {
            rewardButton.setClickable(false);
            rewardButton.setActivated(true);
            ((LTextView) rewardButton).setCompoundDrawablesWithIntrinsicBounds(DrawableIds.rewardClaimedIcon, 0, 0, 0);
        }
    }

    /**
     * Picks one title and one subtitle at random from the band that matches percentage; a band
     * with a single entry always gives that entry. For example, 45 uses the 30 to 69 arrays and
     * 100 uses the perfect strings.
     */
    private void randomizeMessages(){
        String message = "";
        String subMessage = "";

        String[] titlesBelow30 = {ResourceUtils.getString(ResourceIdsExtended.resultTitleLow1),
                ResourceUtils.getString(ResourceIdsExtended.resultTitleLow2)};
        String[] titles30To69 = {ResourceUtils.getString(ResourceIdsExtended.resultTitleMid1),
                ResourceUtils.getString(ResourceIdsExtended.resultTitleMid2)};
        String[] titles70To99 = {ResourceUtils.getString(ResourceIdsExtended.resultTitleHigh1),
                ResourceUtils.getString(ResourceIdsExtended.resultTitleHigh2)};
        String[] titles100 = {ResourceUtils.getString(ResourceIdsExtended.resultTitlePerfect)};

        String[] subtitlesBelow30 = {ResourceUtils.getString(ResourceIdsExtended.resultSubtitleLow1),
                ResourceUtils.getString(ResourceIdsExtended.resultSubtitleLow2)};
        String[] subtitles30To69 = {ResourceUtils.getString(ResourceIdsExtended.resultSubtitleLow1),
                ResourceUtils.getString(ResourceIdsExtended.resultSubtitleLow2)};
        String[] subtitles70To99 = {ResourceUtils.getString(ResourceIdsExtended.resultSubtitleHigh)};
        String[] subtitles100 = {ResourceUtils.getString(ResourceIdsExtended.resultSubtitlePerfect)};

        if(percentage < 30){
            message = titlesBelow30[new Random().nextInt(titlesBelow30.length)];
            subMessage = subtitlesBelow30[new Random().nextInt(subtitlesBelow30.length)];
        } else if(percentage >= 30 && percentage < 70){
            message = titles30To69[new Random().nextInt(titles30To69.length)];
            subMessage = subtitles30To69[new Random().nextInt(subtitles30To69.length)];
        } else if(percentage >= 70 && percentage < 100){
            message = titles70To99[new Random().nextInt(titles70To99.length)];
            subMessage = subtitles70To99[new Random().nextInt(subtitles70To99.length)];
        } else if(percentage >= 100){
            message = titles100[new Random().nextInt(titles100.length)];
            subMessage = subtitles100[new Random().nextInt(subtitles100.length)];
        }

        messageText.setText(message);
        subMessageText.setText(subMessage);
    }

    /**
     * When the user has solved fewer logos than the daily-puzzle amount and the daily puzzle is
     * enabled, counts down to it, e.g. amount 10 with 7 solved gives 3 left. Otherwise it names
     * the next pack with its remaining answers, or hides the line when there is no next pack.
     */
    protected void updateUnlockMessage(){
        unlockText.setVisibility(View.VISIBLE);

        if(User.getInstance().getSpStats().getLogosSolved() <
                ConfigManager.getInstance().getDailyPuzzleUnlockAmount()
                && ConfigManager.getInstance().isDailyPuzzleEnabled()){
            unlockText.setText(getResources().getString(ResourceIdsExtended.nextPackUnlockMessage)
                    .replace("[logos_left]", "" + (ConfigManager.getInstance().getDailyPuzzleUnlockAmount()
                            - User.getInstance().getSpStats().getLogosSolved()))
                    .replace("[next_pack]", getResources().getString(ResourceIdsExtended.dailyPuzzleName)));
        } else if(nextPack != null) {
            unlockText.setText(getResources().getString(ResourceIdsExtended.nextPackUnlockMessage)
                    .replace("[logos_left]", "" + nextPack.getUnlockRemainingAnswersCount())
                    .replace("[next_pack]", nextPack.getName()));
        } else {
            unlockText.setVisibility(View.GONE);
        }
    }
}
