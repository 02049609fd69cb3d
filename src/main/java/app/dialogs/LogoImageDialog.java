/*
 * Shows a logo image enlarged to screen width in a dialog that closes on tap or outside touch.
 * newInstance stores the logo and its solved flag in the arguments, and onCreateView reads them
 * back. It picks the answer image for solved logos and the plain image otherwise, then loads it
 * through the shared ImageLoader. For scrambled packs, an unsolved logo's bitmap passes through a
 * high-resolution filter keyed by its id. onStart then sizes the window and dims what lies behind
 * it.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.logo.holder.LogoViewHolder;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import config.AppConfig;

import filters.BitmapFilter;
import filters.FilterSettings;

import util.ImageOptions;
import util.ResourceUtils;
import util.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * LogoImageDialog displays an enlarged image of the logo.
 */
public class LogoImageDialog extends BasicDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        Logo logo = null;
        boolean isAnswerShown = false;
        if (getArguments() != null) {
            logo = (Logo) getArguments().getSerializable("logo");
        }
        // A missing flag reads as false, so absent arguments show the unsolved image.
        if (getArguments() != null && getArguments().getBoolean("isLogoSolved")) {
            isAnswerShown = true;
        }

		// Window features must be requested before the dialog's content view is set, and
		// DialogFragment sets that only after this method returns.
		this.dialog = getDialog();
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setCanceledOnTouchOutside(true);
		setCancelable(true);
		View rootView = inflater.inflate(
				ResourceIdsPrimary.dialog_logo_image, container, false);
		ImageView imageView = (ImageView) rootView
				.findViewById(ViewIds.logo_image);
		String title = ResourceUtils.getString(ResourceIdsExtended.image_content_description);
		// The resource text carries an [object] placeholder, which is replaced with the localized
		// object name.
		title = title.replace("[object]", ResourceUtils.getString(ResourceIdsExtended.image_object_name));
		imageView.setContentDescription(title);

		DisplayImageOptions displayOptions = null;
        // A null logo passes a null pack to the check. Inside the processor, a null or solved logo
        // returns the bitmap unchanged.
        if (LogoViewHolder.isScrambledPack(logo != null ? Game.packs.getPack(logo.getPid()) : null)) {
            // Copied into final locals so the anonymous processor can capture them.
            final Logo logoRef = logo;
            final boolean answerShownRef = isAnswerShown;
            displayOptions = ViewUtils.optionsBuilder()
                    .postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            if (logoRef == null || answerShownRef) {
                                return bitmap;
                            }
                            return BitmapFilter.applyFilter(bitmap, logoRef.getLid(), FilterSettings.FilterQuality.HIGH_RES);
                        }
                    }).build();
        }

		// With a null logo nothing is loaded, and the view keeps its layout image.
		if (logo != null) {
			String imageUrl = logo.getImageUrl();
			if (isAnswerShown)
				imageUrl = logo.getAnswerImageUrl();
			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, new ImageViewAware(imageView),
                    displayOptions, ImageOptions.getInstance().getDefaults(), null, null);
		}

		int screenWidth = AppConfig.getInstance()
				.getScreenWidth();
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = screenWidth;
		// Height keeps the large logo size's aspect ratio at full width. For example, a 400x300
		// size on a 1080 px screen gives 300/400 * 1080 = 810. The float cast keeps the ratio from
		// truncating to zero.
		layoutParams.height = (int) ((float) ConfigManager.getInstance()
				.getLogoImageSizeLarge().y / ConfigManager.getInstance()
				.getLogoImageSizeLarge().x * layoutParams.width);
		imageView.setLayoutParams(layoutParams);
		imageView.setOnClickListener(v -> onImageClicked(v));

		return rootView;
	}

	private void onImageClicked(View v) {
		dismissAllowingStateLoss();
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		this.dialog = getDialog();
		if (this.dialog != null && this.dialog.getWindow() != null) {
			this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dim amount is applied only from API 14 up; passing zero to setWindowAnimations
            // turns the window animation off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.dialog.getWindow().setDimAmount(0.751f);
            }
            this.dialog.getWindow().setWindowAnimations(0);
        }
	}


    public static LogoImageDialog newInstance(Logo logo, boolean isLogoSolved) {
        final Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        args.putBoolean("isLogoSolved", isLogoSolved);
        LogoImageDialog fragment = new LogoImageDialog();
        fragment.setArguments(args);
        return fragment;
    }
}
