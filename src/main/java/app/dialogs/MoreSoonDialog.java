/*
 * Full-screen "more soon" dialog. onCreateView inflates its own layout and maps its views. It
 * builds a radial gradient background when the layout's gradient view already holds a
 * GradientDrawable, loads the background, logo, title and animated images, and starts staggered
 * entrance animations. When the animated image's entrance ends, it switches to a repeating scale.
 * The logo gets a pulse once it has been laid out. The message includes the app name, the "more
 * soon" line depends on a ConfigManager flag, and the hint button shows only when hints are
 * available. onStart makes the window fill the screen, sets its animations and plays the opening
 * sound.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.config.ConfigManager;

import config.AppConfig;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import hints.HintManager;

import ui.AnimationUtils;
import ui.AnimationUtils.BorderSpec;
import ui.SoundPlayer;

import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;

public class MoreSoonDialog extends QueuedDialogFragment {

    // Layout
    protected View rootView;

    // Views
    protected TextView titleText;
    /**
     * Null-checked before use below, unlike titleText, messageText and animatedImage.
     */
    protected ImageView logoImage;
    protected TextView messageText;
    protected TextView moreSoonText;
    protected TextView dismissButton;
    protected TextView hintButton;
    protected ImageView animatedImage;

    private void startPulseAnimation () {
        // Called only from runOnLayout, so getHeight returns the measured height and not 0.
        float bottom = logoImage.getHeight();
        float[] bottoms = new float[] {0, bottom};

        BorderSpec spec = new BorderSpec(3, 16);
        BorderSpec partSpec = new BorderSpec(1, 20, bottoms);

        // The pulse uses the SLIDE property with both border specs; the bottoms array spans from 0
        // to the logo's height.
        AnimationUtils.animateWithDelay(logoImage, 300, 800, new int[] {AnimationUtils.SLIDE}, spec, partSpec);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value is discarded because this dialog inflates its own layout below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Load layout
        rootView = inflater.inflate(ResourceIdsPrimary.moreSoonLayout, container, false);

        // Map views
        titleText = rootView.findViewById(ViewIds.titleText);
        logoImage = rootView.findViewById(ViewIds.logoImage);
        messageText = rootView.findViewById(ViewIds.messageText);
        moreSoonText = rootView.findViewById(ViewIds.moreSoonText);
        hintButton = rootView.findViewById(ViewIds.hintButton);
        dismissButton = rootView.findViewById(ViewIds.dismissButton);
        animatedImage = rootView.findViewById(ViewIds.animatedImage);

        // Background gradient
        ImageView gradientView = rootView.findViewById(ViewIds.gradientView);

        // The gradient is replaced only when the layout already uses a GradientDrawable here;
        // otherwise the layout's own drawable stays.
        if (gradientView != null && gradientView.getDrawable() instanceof GradientDrawable) {
            // Create gradient drawable
            int[] colors = new int[] {
                ResourceUtils.getColor(ColorRes.gradientStartColor),
                ResourceUtils.getColor(ColorRes.gradientEndColor)
            };

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            // Uses the longer screen side, so the radius below covers the screen. For example,
            // 1080 by 1920 gives 1920 and a radius of 960 (integer division).
            int dimension = AppConfig.getInstance().getScreenWidth() > AppConfig.getInstance().getScreenHeight() ? AppConfig.getInstance().getScreenWidth() : AppConfig.getInstance().getScreenHeight();

            gradientDrawable.setGradientRadius(dimension / 2);
            gradientDrawable.setGradientCenter(0.5F, 0.5F);

            // Set gradient
            gradientView.setImageDrawable(gradientDrawable);
        }

        // Background image
        final ImageView backgroundImage = rootView.findViewById(ViewIds.backgroundImage);

        if (backgroundImage != null) {
            // Load image
            ViewUtils.loadImage(DrawableIds.backgroundImageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Check activity
                    if (getActivity() == null) {
                        return;
                    }

                    // Set image
                    backgroundImage.setImageBitmap(loadedImage);

                    // Reset animation
                    AnimationUtils.resetAnimation(backgroundImage);

                    // Animate background image
                    int[] properties = new int[]{AnimationUtils.DRIFT, AnimationUtils.REPEAT};

                    // The drift repeats on the background; it is reset first on the line above so
                    // that it starts again for the new bitmap.
                    AnimationUtils.animate(backgroundImage, 12500, properties, new BorderSpec(2, 18));
                }
            });
        }

        if (logoImage != null) {
            ViewUtils.loadDrawable(DrawableIds.logoImageUrl, logoImage);
        }

        // Title Text
        ViewUtils.loadImage(DrawableIds.titleImageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                // Check activity
                if (getActivity() == null) {
                    return;
                }

                // Set bitmap
                ViewUtils.setBackground(titleText, loadedImage);
            }
        });

        // Unlike logoImage, animatedImage is used without a null check here and below, so the
        // layout must contain it.
        ViewUtils.loadDrawable(DrawableIds.animatedImageUrl, animatedImage);

        // Start pulse animation after layout finished
        if (logoImage != null) {
            // Deferred until layout so that startPulseAnimation can read a measured height.
            ViewUtils.runOnLayout(logoImage, () -> startPulseAnimation());
        }

        // Animate title
        AnimationUtils.animate(titleText, 750, new int[] {AnimationUtils.ENTER}, new BorderSpec(0, 16));
        // Animate message
        AnimationUtils.animateWithDelay(messageText, 750, 300, new int[] {AnimationUtils.ENTER}, new BorderSpec(0, 16));
        // Animate "More Soon"
        AnimationUtils.animateWithDelay(moreSoonText, 750, 600, new int[] {AnimationUtils.ENTER}, new BorderSpec(0, 16));
        // Animate dismiss button
        AnimationUtils.animateWithDelay(dismissButton, 750, 900, new int[] {AnimationUtils.ENTER}, new BorderSpec(0, 26));
        AnimationUtils.animateWithDelay(hintButton, 750, 900, new int[] {AnimationUtils.ENTER}, new BorderSpec(0, 26));
        // Animate image
        AnimationUtils.animateWithDelay(animatedImage, 750, 1200, new int[] {AnimationUtils.ENTER}, new BorderSpec(0, 16));

        // Set animation listener
        animatedImage.getAnimation().setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Animate image
                int[] properties = new int[] {AnimationUtils.SCALE, AnimationUtils.REPEAT};

                AnimationUtils.animateWithDelay(animatedImage, 1000, 100, properties, new BorderSpec(4, 27));
            }
        });

        // Set button click listener(s)
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps a tap after the host's state is saved from throwing.
                dismissAllowingStateLoss();
            }
        });

        // Set message text
        messageText.setText(ResourceUtils.getString(ResourceIdsExtended.moreSoonMessage).replace("[app_name]", "" + ResourceUtils.getString(ResourceIdsExtended.appName)));

        // When the flag is off, the "more soon" text is hidden, so its entrance animation is not
        // seen.
        if (ConfigManager.getInstance().isPacksMoreSoonMessageEnabled()) {
            moreSoonText.setText(ResourceUtils.getString(ResourceIdsExtended.packsMoreSoonMessage).replace("[pack_object_plural]", ResourceUtils.getString(ResourceIdsExtended.packObjectPlural)));
            moreSoonText.setVisibility(View.VISIBLE);
        } else {
            // Hide "More Soon" text
            moreSoonText.setVisibility(View.GONE);
        }

        if (hintButton != null && getActivity() != null) {
            // The host activity must implement HintManager.HintManagerProvider, or this cast
            // throws ClassCastException.
            final HintManager hintManager = (((HintManager.HintManagerProvider) getActivity()).getHintManager());
            // Visibility is decided once, at view creation; using a hint does not update it.
            hintButton.setVisibility(!hintManager.hasHints() ? View.GONE : View.VISIBLE);
            hintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.runWhenActivityAvailable(getActivity(), new ViewUtils.Callback() {
                        @Override
                        public void call() {
                            hintManager.useHint();
                        }
                    });
                }
            });
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fullscreen
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Set after super.onStart, so this full-screen layout and this window animation
            // replace any set during the parent's start.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(StyleIds.windowAnimation);
        }

        // Play open dialog sound
        SoundPlayer.getInstance().play(SoundIds.dialogOpen);
    }
}
