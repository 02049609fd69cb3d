/*
 * Shows an animated reward dialog that grants hints and offers a rewarded-video button whose
 * success shows the amount doubled. Subclasses pass the amount and the two ad source names through
 * arguments built by putRewardArgs. onCreateView reads them back, inflates the layout, starts the
 * entry animations and calls setupViews, which wires the video button to the activity's ad
 * controller. When no video can play, onRetryFallback tries an interstitial. It either grants the
 * hints at once or sets pendingReward so that onResume grants them after the interstitial closes.
 * onDestroyView unregisters the dialog from the controller.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import app.logo.holder.LogoViewHolder;
import app.resources.AttrIds;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.MainActivity;

import config.AppConfig;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ads.InterstitialAds;

import ui.SoundPlayer;

import util.Logger;
import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;

public abstract class HintRewardDialog extends QueuedDialogFragment implements InterstitialAds.RetryListener {
    /**
     * Inflated in onCreateView; setupViews and the other helpers find their views through it, so
     * they must run after inflation.
     */
    protected View rootView;

    protected TextView headerView;
    protected ImageView giftImage;
    protected TextView amountView;
    protected View videoButton;
    protected View hintContainer;


    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView badgeImage;
    protected TextView continueButton;

    /**
     * The logo page that opened the dialog, when one did; set before showing.
     */
    protected LogoViewHolder holder;

    /**
     * Either guideline may be missing from the layout. setupViews positions both from fractional
     * dimension resources, and adjustLayout treats the bottom one's top as the start of the free
     * space.
     */
    private Guideline topGuideline;
    private Guideline bottomGuideline;

    /**
     * The activity's ad controller, fetched in setupViews only when a video button exists. It
     * stays null otherwise, and each use in this class checks for that.
     */
    private InterstitialAds rewardController;
    /**
     * Set when the fallback interstitial was shown. onResume grants the hints on return and clears
     * the flag, so they are granted once.
     */
    private boolean pendingReward;

    /**
     * Read from the arguments. Zero or less hides the hint block and skips the video setup
     * entirely.
     */
    private int hintsAmount = 0;
    private String rewardVideoSource = "";
    private String interstitialFallbackSource = "";

    /**
     * Awards the plain amount, not the doubled one. The earned dialog appears only while an
     * activity is attached.
     */
    private void grantHints() {
        User.getInstance().awardHints(hintsAmount);
        if (getActivity() != null) {
            DialogHelper.showHintsEarnedDialog(getActivity().getSupportFragmentManager(), hintsAmount);
        }
    }

    /**
     * Stores the values under the keys onCreateView reads. With showAds false, the hints are
     * awarded right here, before the dialog even exists; with showAds true, nothing is awarded
     * here.
     */
    protected static void putRewardArgs(Bundle args, int hintsAmount, boolean showAds, String rewardVideoSource, String interstitialFallbackSource) {
        args.putInt("hintsAmount", hintsAmount);
        args.putString("rewardVideoSource", rewardVideoSource);
        args.putString("interstitialFallbackSource", interstitialFallbackSource);
        if (!showAds) {
            User.getInstance().awardHints(hintsAmount);
        }
    }

    private void setupViews() {
        hintContainer = rootView.findViewById(ViewIds.hint_container);
        // Returning early leaves amountView and videoButton null, and no ad controller is
        // registered.
        if (hintsAmount <= 0) {
            hintContainer.setVisibility(View.GONE);
            return;
        }
        if (topGuideline != null) {
            TypedValue value = new TypedValue();
            // The dimension holds a float fraction of the parent. For example, 0.2 puts the
            // guideline a fifth of the way down.
            getResources().getValue(Dimens.hint_dialog_title_top_margin, value, true);
            float topMarginPercentage = value.getFloat();
            topGuideline.setGuidelinePercent(topMarginPercentage);
        }
        if (bottomGuideline != null) {
            TypedValue value = new TypedValue();
            getResources().getValue(Dimens.hint_dialog_stats_bottom_margin, value, true);
            float bottomMarginPercentage = value.getFloat();
            bottomGuideline.setGuidelinePercent(bottomMarginPercentage);
        }
        amountView = rootView.findViewById(ViewIds.hint_dialog_amount);
        videoButton = rootView.findViewById(ViewIds.award_dialog_fourth_button);

        hintContainer.setVisibility(View.VISIBLE);
        amountView.setText("+" + hintsAmount);

        // The fit check needs measured heights and window positions, so it waits until layout has
        // happened.
        ViewUtils.runOnLayout(hintContainer, () -> adjustLayout());

        ui.AnimationUtils.animate(hintContainer, 1000, new int[]{ui.AnimationUtils.ENTER}, new ui.AnimationUtils.BorderSpec(0, 16));
        // Chains a repeating scale animation onto the container once its entry animation ends.
        hintContainer.getAnimation().setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ui.AnimationUtils.animate(hintContainer, 1000, new int[]{ui.AnimationUtils.SCALE, ui.AnimationUtils.REPEAT}, new ui.AnimationUtils.BorderSpec(0, 20, new float[]{1.0f, 1.0f}, new float[]{0.9f, 0.9f}));
            }
        });

        if (videoButton != null) {
            if (getActivity() != null) {
                // Assumes the host is MainActivity, and registers this dialog as the controller's
                // retry listener.
                rewardController = ((MainActivity) getActivity()).getInterstitialAds();
                if (rewardController != null) {
                    rewardController.setRetryListener(this);
                }
            }
            videoButton.setVisibility(View.VISIBLE);
            videoButton.setOnClickListener(v -> onVideoClicked(v));
            // The button stays visible even when no video is ready; subclasses react through
            // onRewardVideoUnavailable.
            if (rewardController == null || !rewardController.isRewardedReady()) {
                onRewardVideoUnavailable();
            }
        }
    }

    private void showRewardVideo() {
        // With no activity, a finishing activity or no controller, the tap still produces a result
        // through the fallback path.
        if (getActivity() == null || getActivity().isFinishing() || rewardController == null) {
            onRetryFallback();
            return;
        }
        rewardController.showRewardedVideo(hintsAmount, rewardVideoSource, this);
    }

    private void onVideoClicked(View v) {
        ViewUtils.runWhenActivityAvailable(getActivity(), () -> showRewardVideo());
    }

    private void onContinueClicked(View v) {
        dismissAllowingStateLoss();
        onDismissed();
    }

    public void setHolder(LogoViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Called after the continue button closed the dialog.
     */
    public void onDismissed() {
    }

    /**
     * Called when no rewarded video is ready to double the hints.
     */
    protected void onRewardVideoUnavailable() {
    }

    private void animateGift() {
        // The slide runs from zero to the image's own height, which is known only after layout;
        // this is why onCreateView defers this call with runOnLayout.
        float[] offs = new float[]{0, giftImage.getHeight()};
        ui.AnimationUtils.animateWithDelay(giftImage, 300, 800, new int[]{ui.AnimationUtils.SLIDE}, new ui.AnimationUtils.BorderSpec(3, 16), new ui.AnimationUtils.BorderSpec(1, 20, offs));
    }

    // Switches the hint container to a horizontal layout when it does not fit above the continue button.
    private void adjustLayout() {
        if (hintsAmount <= 0) {
            return;
        }
        if (bottomGuideline == null) {
            return;
        }
        // Orientation only ever changes from vertical to horizontal, so later layout passes stop
        // here.
        if (((LinearLayout) hintContainer).getOrientation() != LinearLayout.VERTICAL) {
            return;
        }

        // Free space runs from the guideline's top to the continue button's window y. For example,
        // with the guideline at 900 and the button at 1100, 200 px are free. A 180 px container
        // plus 30 dp (60 px at density 2) needs 240, so the container turns horizontal.
        int bottomLocation = bottomGuideline.getTop();
        Logger.debug("BasicDialog", "ImageView Bottom Location : " + bottomLocation);
        int topLocation = 0;
        if (continueButton.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            continueButton.getLocationInWindow(location);
            topLocation = location[1];
            Logger.debug("BasicDialog", "Continue Button Location 0 : " + location[0]);
            Logger.debug("BasicDialog", "Continue Button Location 1 : " + location[1]);
        }
        // A hidden continue button or a guideline that has not been laid out leaves a zero
        // position, and the layout is then left unchanged.
        if (bottomLocation <= 0 || topLocation <= 0) {
            return;
        }
        int availableHeight = topLocation - bottomLocation;
        int containerHeight = hintContainer.getHeight();
        float extraSpace = ViewUtils.dpToPx(30.0f);
        if (availableHeight < (containerHeight + extraSpace)) {
            ((LinearLayout) hintContainer).setOrientation(LinearLayout.HORIZONTAL);
        }

        Logger.debug("BasicDialog", "Top Location : " + bottomLocation);
        Logger.debug("BasicDialog", "Bottom Location : " + topLocation);
        Logger.debug("BasicDialog", "Available Height : " + availableHeight);
        Logger.debug("BasicDialog", "Hint container Height : " + containerHeight);
        Logger.debug("BasicDialog", "Extra space : " + extraSpace);
    }

    /**
     * Changes the display only: it shows twice the amount, stops the pulse and marks the video
     * button as claimed and unclickable. It awards nothing itself.
     */
    private void showDoubledAmount() {
        hintContainer.clearAnimation();
        amountView.setText("+" + (hintsAmount * 2));
        if (videoButton != null) {
            videoButton.setClickable(false);
            videoButton.setActivated(true);
            ((LTextView) videoButton).setTextColorRes(AttrIds.claimed_text_color);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Missing arguments leave zero hints and empty source names.
        if (getArguments() != null) {
            hintsAmount = getArguments().getInt("hintsAmount");
            rewardVideoSource = getArguments().getString("rewardVideoSource");
            interstitialFallbackSource = getArguments().getString("interstitialFallbackSource");
        }

        rootView = inflater.inflate(ResourceIdsPrimary.dialog_header_gift_title_subtitle, container, false);
        headerView = rootView.findViewById(ViewIds.header_text);
        giftImage = rootView.findViewById(ViewIds.header_icon);

        titleView = rootView.findViewById(ViewIds.dialog_title_text);
        subtitleView = rootView.findViewById(ViewIds.dialog_subtitle_text);
        badgeImage = rootView.findViewById(ViewIds.score_dialog_divider);
        continueButton = rootView.findViewById(ViewIds.dialog_bottom_button);

        topGuideline = rootView.findViewById(ViewIds.dialog_topView);
        bottomGuideline = rootView.findViewById(ViewIds.dialog_bottomView);

        ImageView backgroundView = rootView.findViewById(ViewIds.dialog_bg_image);

        // Only a gradient placeholder in the layout is replaced. The new radial gradient is
        // centred, with a radius of half the longer screen side; for example, 1080x1920 gives 960.
        if (backgroundView != null && backgroundView.getDrawable() instanceof GradientDrawable) {
            int[] colors = new int[]{ResourceUtils.getColor(ColorRes.dialog_bg_color_center), ResourceUtils.getColor(ColorRes.dialog_bg_color_edge)};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
            gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            int radius = AppConfig.getInstance().getScreenWidth() > AppConfig.getInstance().getScreenHeight() ? AppConfig.getInstance().getScreenWidth() : AppConfig.getInstance().getScreenHeight();
            gd.setGradientRadius(radius / 2);
            gd.setGradientCenter(0.5f, 0.5f);
            backgroundView.setImageDrawable(gd);
        }

        final ImageView bannerImage = rootView.findViewById(ViewIds.dialog_header_image);

        if (bannerImage != null) {
            ViewUtils.loadImage(DrawableIds.dialog_banner, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Image loads complete asynchronously, so a result arriving after the dialog
                    // has left its activity is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    bannerImage.setImageBitmap(loadedImage);
                    ui.AnimationUtils.fadeIn(bannerImage);
                    ui.AnimationUtils.animate(bannerImage, 12500, new int[]{ui.AnimationUtils.DRIFT, ui.AnimationUtils.REPEAT}, new ui.AnimationUtils.BorderSpec(2, 18));
                }
            });
        }

        if (giftImage != null) {
            ViewUtils.loadDrawable(DrawableIds.dialog_gift_icon, giftImage);
        }

        ViewUtils.loadImage(DrawableIds.header_text_background, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (getActivity() == null) {
                    return;
                }
                ViewUtils.setBackground(headerView, loadedImage);
            }
        });

        // setupViews needs rootView inflated, and its deferred adjustLayout reads continueButton,
        // which is found above.
        setupViews();

        continueButton.setOnClickListener(v -> onContinueClicked(v));

        if (giftImage != null) {
            ViewUtils.runOnLayout(giftImage, () -> animateGift());
        }

        ui.AnimationUtils.animate(headerView, 1000, new int[]{ui.AnimationUtils.ENTER}, new ui.AnimationUtils.BorderSpec(0, 16));

        ui.AnimationUtils.animateWithDelay(titleView, 500, 500, new int[]{ui.AnimationUtils.SLIDE}, new ui.AnimationUtils.BorderSpec(1, 21));
        ui.AnimationUtils.animate(subtitleView, 1000, new int[]{ui.AnimationUtils.ENTER}, new ui.AnimationUtils.BorderSpec(0, 16));
        ui.AnimationUtils.animate(badgeImage, 1000, new int[]{ui.AnimationUtils.ENTER}, new ui.AnimationUtils.BorderSpec(0, 16));
        ui.AnimationUtils.animate(continueButton, 1000, new int[]{ui.AnimationUtils.ENTER}, new ui.AnimationUtils.BorderSpec(0, 16));

        // Same chaining as the hint container: a repeating scale animation takes over once the
        // subtitle's entry animation ends.
        subtitleView.getAnimation().setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ui.AnimationUtils.animate(subtitleView, 1000, new int[]{ui.AnimationUtils.SCALE, ui.AnimationUtils.REPEAT}, new ui.AnimationUtils.BorderSpec(0, 20, new float[]{1.0f, 1.0f}, new float[]{0.9f, 0.9f}));

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Grants the hints deferred by onRetryFallback when the user comes back from the
        // interstitial. Clearing the flag prevents a second grant on later resumes.
        if (pendingReward) {
            grantHints();
            showDoubledAmount();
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

    @Override
    public void onRewardedVideoCompleted() {
        // Updates the display only; this method awards no hints.
        showDoubledAmount();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("BasicDialog", "" + this);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // A full-screen window lets the guidelines and the radial background span the whole
            // screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(StyleIds.dialog_window_animation);
        }
        SoundPlayer.getInstance().play(SoundIds.dialog_open_sound);
    }

    @Override
    public void onRetryFallback() {
        // If there is no controller, or showIfAllowed returns false, nothing was shown and the
        // hints are granted now. Otherwise granting waits for onResume.
        boolean noInterstitialReady = rewardController == null || !rewardController.showIfAllowed(interstitialFallbackSource);
        if (noInterstitialReady) {
            grantHints();
            showDoubledAmount();
        } else {
            pendingReward = true;
        }
    }
}
