/*
 * Renders one puzzle page of a logo-guessing game inside a RecyclerView and runs its play flow, in
 * keyboard mode or in multiple-choice mode as ConfigManager selects. The constructor runs
 * initViews once to find views and read answer wait times. bindLogo runs on each reuse: it resets
 * views through resetDefaults, loads the image, and sets up either the answer list or the nav
 * buttons, plus the tutorial. onPageShown builds the unsolved state (keyboard, hints, buttons)
 * once the page is visible, and unbindLogo releases keyboard, tutorial, timers, disposables and
 * pending handler posts. Answers go through Game.answers.processAnswer, and correct ones queue
 * dialogs, swap in the answer image, play sounds and log analytics.
 */
package app.logo.holder;

import rating.RatingManager;
import app.dialogs.DialogHelper;
import app.dialogs.HintCostDialog;
import app.dialogs.NoHintsDialog;
import app.dialogs.QueuedDialogFragment;
import app.dialogs.RevealHintDialog;
import app.dialogs.StoreDialog;
import app.dialogs.WatchVideoDialog;
import app.resources.AnimIds;
import app.resources.ClueDrawables;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.SoundIds;
import app.resources.ViewIds;
import app.social.ShareHelper;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import util.AppLog;
import util.AppPrefs;
import util.UiHost;
import util.ImageOptions;
import util.Logger;
import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;
import ui.SoundPlayer;
import images.ImageHelper;
import filters.BitmapFilter;
import filters.FilterSettings;
import hints.HintManager;
import ads.InterstitialAds;
import analytics.Analytics;
import analytics.AnalyticsSession;
import config.AppConfig;
import io.reactivex.disposables.CompositeDisposable;
import spotlight.Overlay;
import spotlight.OverlayStyle;
import spotlight.PointerStyle;
import packs.PackCompletion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import advertising.AdHelper;
import com.telvevel.logocore.helpers.LogoKeyboard;
import com.telvevel.logocore.helpers.NotificationsHelper;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.LogoSingleHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageButton;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.PlayFragment;
import com.telvevel.logocore.views.WikiActivity;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements the keyboard, session, tutorial, answer-list, video-dialog and ad-retry callbacks, so
 * each of those helpers reports directly to the holder of the page it belongs to.
 */
public class LogoViewHolder extends RecyclerView.ViewHolder implements
	LogoKeyboard.Listener,
	SessionListener.Callback,
	TutorialHelper.TutorialHandler,
	AnswersAdapter.AnswerListener,
	AnswersAdapter.SelectionListener,
	WatchVideoDialog.OnCloseListener,
	InterstitialAds.RetryListener {

	/**
	 * Static, so all holders share one instance; each initViews call overwrites it with the one
	 * from AppConfig, and showSolvedState uses it to refresh the solved layout.
	 */
	private static HintManager hintManager;

	/**
	 * Cached image bounds in pixels, computed once per holder instance and then reused across
	 * binds; 0 means not yet computed.
	 */
	private int cachedWidth = 0;
	private int cachedHeight = 0;
	/**
	 * Pixel height of one multiple-choice option from computeOptionHeight; -1 there means the
	 * needed views are missing.
	 */
	protected int answerOptionHeight;
	public View rootView;
	public FragmentActivity activity;
	public LogoPagerFragment host;
	public Logo logo;
	private Pack pack;
	private int logoIndex;
	public ImageView logoImage;

	/**
	 * Delays in milliseconds before onWaitFinished moves on after a multiple-choice answer; set
	 * once in initViews.
	 */
	private int correctWaitMs;
	private int incorrectWaitMs;

	/**
	 * Also passed to host.setScrollEnabled in onPageShown, so swiping between pages is allowed
	 * exactly when the nav buttons are shown.
	 */
	boolean showNavButtons = true;
	/**
	 * Blocks a second tap on like, dislike or dismiss until the next bind resets it.
	 */
	private boolean clickLocked;
	/**
	 * Set by the first showUnsolvedState call of a bind, so a second call does not build a second
	 * keyboard.
	 */
	private boolean unsolvedBlocked;
	/**
	 * True while the page is shown; the rewarded-video retry timer reschedules itself only while
	 * this holds.
	 */
	private boolean isBound;
	/**
	 * Stops finishMultipleChoicePack from running twice in one bind, because both onWaitFinished
	 * and onSlideOutDone can reach it.
	 */
	private boolean submitting = false;

	/**
	 * URL last passed to the image loader; setImageReadyListener compares it with the answer image
	 * URL to tell whether the solved image is already on screen.
	 */
	private String answerImageUrl;
	private ImageReadyListener imageReadyListener;
	/**
	 * Pending two-second check for a rewarded video; cancelled and cleared in unbindLogo.
	 */
	private CountDownTimer retryTimer;
	private SessionListener sessionListener;
	protected AnswersAdapter answersAdapter;
	protected AnalyticsSession analytics;
	private NotificationsHelper notificationsHelper;
	protected LogoHints hints;
	/**
	 * Cleared by computeOptionHeight when the options need the banner space;
	 * updateBannerVisibility reads it to decide on the banner.
	 */
	protected boolean hintsVisible = true;
	/**
	 * Replaced with a new container on each bind and disposed in unbindLogo when it holds
	 * anything.
	 */
	protected CompositeDisposable disposables;

	protected Animation slideOutAnim;
	protected Animation slideInAnim;

	protected View unsolvedView;
	private View solvedView;
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private View imageContainer;
	private View unsolvedContainer;

	protected LButton submitButton;
	protected TextView questionImageTextView;
	protected TextView questionTextView;
	protected TextView nextHintButton;
	protected TextView revealButton;
	protected ImageButton clue1Button;
	protected ImageButton clue2Button;
	protected TextView infoButton;
	protected ImageView creditsButton;
	protected View optionsView;

	protected View prevButton;
	protected View nextButton;
	protected RecyclerView answersRecycler;
	protected TextView categoryText;
	protected TextView watchVideoView;
	protected TextView introText;
	private View fbLoginContainer;
	private View fbLoginButton;

	private View rateUsContainer;
	protected TextView rateUsButton;

	private View wikiContainer;
	protected TextView wikiText;
	protected TextView wikiLinkButton;
	private ImageView wikiIcon;

	protected TextView rankTextView;
	protected TextView percentileText;

	public LinearLayout buttonsLayout;
	private LImageButton likeButton;
	private LImageButton dislikeButton;
	/**
	 * The credits tooltip currently shown, if any; it is removed before a new one appears, so at
	 * most one is visible.
	 */
	private com.nhaarman.supertooltips.ToolTipView activeToolTip;
	private TutorialHelper tutorial;
	/**
	 * Runs all delayed steps of this holder, so unbindLogo can cancel them together.
	 */
	private Handler handler;

	public void initViews(final FragmentActivity activity, View rootView, LogoPagerFragment host) {
		AppLog.log("LogoViewHolder", "init called before");

		this.handler = new Handler();
		this.rootView = rootView;
		this.activity = activity;
		this.host = host;

		// Debug builds and test mode use short waits of 100 ms after a right answer and 200 ms
		// after a wrong one, to speed up play.
		boolean isTestMode = AppPrefs.isTestMode();
		if (ConfigManager.getInstance().isDebug() || isTestMode) {
			correctWaitMs = 100;
			incorrectWaitMs = 200;
		} else {
			int typeId = Game.getTypeId();
			// Per-game-type wait times from the remote config; when the type has no entry, the
			// defaults are 1000 ms and 2000 ms.
			HashMap<String, Integer> mcWaitTimeMap = ConfigManager.getInstance().getMcWaitTimeByType().get(typeId);
			if (mcWaitTimeMap != null) {
				correctWaitMs = mcWaitTimeMap.get("mc_correct_wait");
				incorrectWaitMs = mcWaitTimeMap.get("mc_incorrect_wait");
			} else {
				correctWaitMs = 1000;
				incorrectWaitMs = 2000;
			}
		}

		hintManager = AppConfig.getInstance().getHintManager();
		// The activity must implement the session, analytics and notifications provider
		// interfaces, or these casts throw ClassCastException.
		if (activity != null) {
			slideInAnim = AnimationUtils.loadAnimation(activity, AnimIds.slide_in);
			slideOutAnim = AnimationUtils.loadAnimation(activity, AnimIds.slide_out);
			sessionListener = ((SessionListener.SessionHost) activity).getSessionListener();
			analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();
			notificationsHelper = ((NotificationsHelper.NotificationsHelperProvider) activity).getNotificationsHelper();
		}

		unsolvedView = rootView.findViewById(ViewIds.unsolved_view);
		solvedView = rootView.findViewById(ViewIds.solved_view);
		topLayout = rootView.findViewById(ViewIds.top_layout);
		bottomLayout = rootView.findViewById(ViewIds.bottom_layout);
		imageContainer = rootView.findViewById(ViewIds.image_container);
		logoImage = rootView.findViewById(ViewIds.logo_image);
		hintsContainer = rootView.findViewById(ViewIds.hints_container);
		answersRecycler = rootView.findViewById(ViewIds.answers_recycler);
		creditsButton = rootView.findViewById(ViewIds.credits_button);
		questionImageTextView = rootView.findViewById(ViewIds.question_image_text);
		questionTextView = rootView.findViewById(ViewIds.question_text);
		unsolvedContainer = rootView.findViewById(ViewIds.unsolved_container);
		categoryText = rootView.findViewById(ViewIds.category_text);

		watchVideoView = rootView.findViewById(ViewIds.watch_video);
		introText = rootView.findViewById(ViewIds.intro_text);
		percentileText = rootView.findViewById(ViewIds.percentile_text);
		rankTextView = rootView.findViewById(ViewIds.rank_text);
		nextHintButton = rootView.findViewById(ViewIds.next_hint_button);
		revealButton = rootView.findViewById(ViewIds.reveal_button);
		clue1Button = rootView.findViewById(ViewIds.clue1_button);
		clue2Button = rootView.findViewById(ViewIds.clue2_button);
		infoButton = rootView.findViewById(ViewIds.info_button);
		fbLoginContainer = rootView.findViewById(ViewIds.fb_login_container);
		fbLoginButton = rootView.findViewById(ViewIds.fb_login_button);

		rateUsContainer = rootView.findViewById(ViewIds.rate_us_container);
		rateUsButton = rootView.findViewById(ViewIds.rate_us_button);

		wikiContainer = rootView.findViewById(ViewIds.wiki_container);
		wikiIcon = rootView.findViewById(ViewIds.wiki_icon);
		wikiText = rootView.findViewById(ViewIds.wiki_text);
		wikiLinkButton = rootView.findViewById(ViewIds.wiki_link_button);

		buttonsLayout = rootView.findViewById(ViewIds.buttons_layout);
		likeButton = rootView.findViewById(ViewIds.like_button);
		dislikeButton = rootView.findViewById(ViewIds.dislike_button);
		submitButton = rootView.findViewById(ViewIds.submit_button);
		optionsView = rootView.findViewById(ViewIds.options_view);

		prevButton = rootView.findViewById(ViewIds.prev_button);
		nextButton = rootView.findViewById(ViewIds.next_button);
		AppLog.log("LogoViewHolder", "init called after");
	}

	/**
	 * Finds all views once; bindLogo later fills them for each logo.
	 */
	public LogoViewHolder(final FragmentActivity activity, View rootView, LogoPagerFragment host) {
		super(rootView);
		initViews(activity, rootView, host);
	}

	public void bindLogo(final Logo logo, int position) {
		AppLog.log("LogoViewHolder", "onBindView called before");
		Logger.debug("TestBackStack", "LogoViewHolder onBindView " + position);

		// Without an activity the bind is reported to crash reporting and abandoned, so the holder
		// keeps the views of its previous logo.
		if (activity == null) {
			FirebaseCrashlytics.getInstance().recordException(
				new IllegalStateException("LogoViewHolder onBindView Activity is null!")
			);
			return;
		}

		this.logo = logo;
		this.logoIndex = position;
		// The pack is looked up by the logo's pack id; pack-level rules such as scrambling,
		// sequence flow and completion checks read it.
		this.pack = Game.packs.getPack(logo.getPid());

		// showNavButtons is computed before resetDefaults, which uses it for the prev and next
		// buttons, on every bind, as a recycled holder may come from another pack.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			showNavButtons = false;
		} else {
			if (ConfigManager.getInstance().isKbSequenceFlow() && !pack.isCompleted()) {
				showNavButtons = false;
			} else {
				showNavButtons = true;
			}
		}

		// In multiple-choice mode the answered flag is cleared on every bind, so the hint and
		// reveal handlers, which check isAnswered, accept input on this page again.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			this.logo.setAnswered(false);
		}

		resetDefaults();

		// A fresh container each bind, because unbindLogo disposed the previous one.
		disposables = new CompositeDisposable();

		// Registers for login changes so the login prompt can update; unbindLogo removes the
		// callback again.
		if (this.sessionListener != null) {
			sessionListener.addCallback(this);
		}

		logoImage.setContentDescription(
			ResourceUtils.getString(ResourceIdsExtended.logo_image_description).replace("[object]", ResourceUtils.getString(ResourceIdsExtended.object_name)));

		if (introText != null) {
			introText.setVisibility(View.GONE);
		}

		startWatchVideoAnim();
		setQuestionView();
		setImageView();
		setImageCreditView();
		setCategoryText();

		// In keyboard mode a solved logo opens directly in the solved layout without animation; in
		// multiple-choice mode the solved layout is never shown on bind.
		if (isSolved() && !ConfigManager.getInstance().isMultipleChoiceMode()) {
			showSolvedState(false);
		}

		showReminderToast();

		// Multiple-choice pages need a valid option height; on -1 the bind stops here, so neither
		// the answer list nor the tutorial is set up.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			this.answerOptionHeight = computeOptionHeight();
			if (this.answerOptionHeight == -1) {
				Logger.warn("LogoViewHolder", "mcAnswerOptionHeight invalid");
				return;
			}
			setupAnswersRecycler(answerOptionHeight);
		} else {
			setNavButtons();
		}

		setupTutorial();
		AppLog.log("LogoViewHolder", "onBindView called after");
	}

	/**
	 * Undoes what bind and onPageShown set up, so a recycled holder starts clean for the next
	 * logo.
	 */
	public void unbindLogo() {
		AppLog.log("LogoViewHolder", "onUnbindView");
		if (this.sessionListener != null) {
			sessionListener.removeCallback(this);
		}

		// The keyboard is released and nulled so that showUnsolvedState builds a new one for the
		// next logo.
		if (keyboard != null) {
			keyboard.release();
			keyboard = null;
		}

		if (tutorial != null) {
			tutorial.dismiss();
			tutorial.release();
		}

		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}

		if (answersAdapter != null && ConfigManager.getInstance().isMultipleChoiceMode()) {
			answersAdapter.release();
		}

		if (disposables != null && disposables.size() != 0) {
			Logger.debug("LogoViewHolder", "LogoFragment Total disposable instances: " + disposables.size());
			disposables.dispose();
		}

		// Drops every pending delayed step, such as the slide-out end, the answer wait and the
		// tutorial step, so none of them acts on this holder after it is rebound.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void showInfoButton() {
		if (infoButton == null) {
			return;
		}

		infoButton.setVisibility(View.VISIBLE);
		infoButton.setOnClickListener(view -> openLogoInfo(view));
	}

	/**
	 * Each call creates a new adapter for the current logo, sized by the option height.
	 */
	private void setupAnswersRecycler(int answerOptionHeight) {
		if (activity == null) {
			return;
		}

		AppLog.log("LogoViewHolder", "setAnswersRecyclerView");
		answersAdapter = new AnswersAdapter(this, logo, answerOptionHeight);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		answersRecycler.setLayoutManager(linearLayoutManager);
		answersRecycler.setAdapter(answersAdapter);
		// The list is laid out to fit the computed option heights, with its own nested scrolling
		// turned off.
		answersRecycler.setHasFixedSize(true);
		answersRecycler.setNestedScrollingEnabled(false);
	}

	private void setCategoryText() {
		AppLog.log("LogoViewHolder", "setCategoryView");

		// An unknown category id shows an empty label.
		String text = Game.categories.getNameById(this.logo.getCid());

		if (categoryText != null) {
			categoryText.setText(text != null ? text : "");
			// The label is centred when image credits are enabled and left aligned otherwise.
			int gravity = Gravity.CENTER_VERTICAL;
			if (ConfigManager.getInstance().hasImageCredits()) {
				gravity |= Gravity.CENTER_HORIZONTAL;
			} else {
				gravity |= Gravity.LEFT;
			}
			categoryText.setGravity(gravity);
		}
	}

	private void setQuestionView() {
		AppLog.log("LogoViewHolder", "setQuestionView");

		// Without questions enabled nothing here changes, so the question views keep whatever
		// visibility they already had.
		if (!ConfigManager.getInstance().hasQuestions()) {
			return;
		}

		if (questionImageTextView != null) {
			questionImageTextView.setVisibility(View.GONE);
		}
		if (questionTextView != null) {
			questionTextView.setVisibility(View.GONE);
		}

		if (ConfigManager.getInstance().hasQuestions() && logo.getQuestion() != null && !logo.getQuestion().isEmpty()) {
			// With an image, the question sits above it; without one, the plain question text
			// takes the image's place and is limited to the image's maximum width and height.
			if (this.logo.hasImage() && questionImageTextView != null) {
				questionImageTextView.setText(this.logo.getQuestion());
				questionImageTextView.setVisibility(View.VISIBLE);
			} else if (questionTextView != null) {
				questionTextView.setVisibility(View.VISIBLE);
				questionTextView.setText(this.logo.getQuestion());

				RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) questionTextView.getLayoutParams();
				layoutParams.width = computeImageMaxWidth();
				questionTextView.setMaxHeight(computeImageMaxHeight(layoutParams));
				questionTextView.setLayoutParams(layoutParams);
			}
		}
	}

	private void setupQuestionLayout() {
		// When the category ribbon is disabled, the image, question-mark and empty icons in the
		// hints container are hidden.
		if (!LayoutConfig.logo_category_ribbon_enabled) {
			hideHintIcons();
		}

		final RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
		final int maxWidth = computeImageMaxWidth();
		final int maxHeight = computeImageMaxHeight(imageLayoutParams);

		// When a question is shown above the image, sizing waits for layout so the question text's
		// measured height can be taken off the available height.
		if (ConfigManager.getInstance().hasQuestions() && !TextUtils.isEmpty(logo.getQuestion()) && questionImageTextView != null && logo.hasImage()) {
			ViewUtils.runOnLayout(questionImageTextView, () -> sizeImageFromBlock(maxHeight, imageLayoutParams, maxWidth));
		} else {
			sizeImage(imageLayoutParams, maxWidth, maxHeight);
		}
	}

	private void hideHintIcons() {
		View imageIcon = hintsContainer.findViewById(ViewIds.image_icon);
		if (imageIcon != null) {
			imageIcon.setVisibility(View.GONE);
		}

		View questionMarkIcon = hintsContainer.findViewById(ViewIds.question_mark_icon);
		if (questionMarkIcon != null) {
			questionMarkIcon.setVisibility(View.GONE);
		}

		View emptyIcon = hintsContainer.findViewById(ViewIds.empty_icon);
		if (emptyIcon != null) {
			emptyIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: an available height of 757 px and a question text 120 px tall leave 637 px for the
	 * image.
	 */
	private void sizeImageFromBlock(int availableHeight, RelativeLayout.LayoutParams layoutParams, int maxWidth) {
		int imageHeight = availableHeight - questionImageTextView.getHeight();
		sizeImage(layoutParams, maxWidth, imageHeight);
	}

	/**
	 * Fits the image inside the bounds at the configured large logo aspect ratio. Example: a
	 * 400x300 logo and 600 px of height give a width of 800; with a maximum width of 700, the
	 * width becomes 700 and the height becomes 300/400*700 = 525.
	 */
	private void sizeImage(RelativeLayout.LayoutParams imageParams, int maxWidth, int maxHeight) {
		imageParams.height = maxHeight;
		imageParams.width = (int) ((float) ConfigManager.getInstance().getLogoImageSizeLarge().x / (float) ConfigManager.getInstance().getLogoImageSizeLarge().y * imageParams.height);
		if (imageParams.width > maxWidth) {
			imageParams.width = maxWidth;
			imageParams.height = (int) ((float) ConfigManager.getInstance().getLogoImageSizeLarge().y / (float) ConfigManager.getInstance().getLogoImageSizeLarge().x * maxWidth);
		}

		Logger.debug("LogoViewHolder", "Available Height: " + maxHeight);
		Logger.debug("LogoViewHolder", "Image Height: " + imageParams.height);
		Logger.debug("LogoViewHolder", "Image Width: " + imageParams.width);
		logoImage.setLayoutParams(imageParams);
	}

	/**
	 * Available width is the screen width minus the video button, the free-offer button and the
	 * header padding. Example: 1080 - 120 - 120 - 40 = 800 px. The result is cached per holder.
	 */
	private int computeImageMaxWidth() {
		if (cachedWidth > 0) {
			return cachedWidth;
		}
		
		int screenWidth = AppConfig.getInstance().getScreenWidth();
		int videoButtonWidth = (int) ResourceUtils.getDimension(Dimens.video_button_width);
		int freeOfferButtonWidth = (int) ResourceUtils.getDimension(Dimens.free_offer_button_width);
		int paddingWidth = (int) ResourceUtils.getDimension(Dimens.header_padding);
		cachedWidth = screenWidth - videoButtonWidth - freeOfferButtonWidth - paddingWidth;

		Logger.debug("LogoViewHolder", "Total Width: " + screenWidth);
		Logger.debug("LogoViewHolder", "New Available Width: " + cachedWidth);
		Logger.debug("LogoViewHolder", "Video Button Width: " + videoButtonWidth);
		Logger.debug("LogoViewHolder", "Free offer Button Width: " + freeOfferButtonWidth);

		return cachedWidth;
	}

	/**
	 * The container weight is read as a percentage of the screen height left after the title bar
	 * and the optional banner. Margins and a 5 dp buffer are then taken off.
	 */
	private int computeImageMaxHeight(RelativeLayout.LayoutParams imageParams) {
		if (cachedHeight > 0) {
			return cachedHeight;
		}

		// Returns 0 without caching, so a later call with an activity computes the real value.
		if (this.activity == null) {
			return 0;
		}

		LinearLayout.LayoutParams imageContainerParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
		RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams) hintsContainer.getLayoutParams();

		int screenHeight = AppConfig.getInstance().getScreenHeight();
		int titleBarHeight = (int) ResourceUtils.getDimension(Dimens.title_bar_height);
		int bottomMargin = ConfigManager.getInstance().isBannerAdEnabledV2() ? (int) ResourceUtils.getDimension(Dimens.banner_height) : 0;
		int topMargin = hintLayoutParams.topMargin + imageParams.topMargin;
		int additionalBuffer = (int) ViewUtils.dpToPx(5.0f, activity);

		// Example: weight 50, screen 1920, title bar 168, banner 150 and margins 30 give 0.5*1602
		// = 801, then 801 - 30 - 14 = 757 px (with 5 dp as 14 px).
		cachedHeight = (int) ((imageContainerParams.weight / 100.0f) * (screenHeight - titleBarHeight - bottomMargin) - topMargin - additionalBuffer);

		return cachedHeight;
	}

	protected void setImageCreditView() {
		if (creditsButton == null) {
			return;
		}

		AppLog.log("LogoViewHolder", "setImageCreditView");

		// Credits are refreshed from the logo first. More than one credit opens the credits
		// dialog, and exactly one shows a tooltip instead.
		if (ConfigManager.getInstance().hasImageCredits()) {
			logo.updateImageCredits();
			if (logo.hasImageCredits()) {
				creditsButton.setVisibility(View.VISIBLE);
				if (logo.getImageCredits().size() > 1) {
					creditsButton.setOnClickListener(view -> onCreditsClicked(view));
				} else {
					creditsButton.setOnClickListener(view -> onCreditsTooltipClicked(view));
				}
			} else {
				creditsButton.setVisibility(View.GONE);
			}
		} else {
			creditsButton.setVisibility(View.GONE);
		}
	}

	private void updateFbLoginButton() {
		if (fbLoginContainer == null || fbLoginButton == null) {
			return;
		}

		boolean isLoginEnabled = ConfigManager.getInstance().isLogoSolveFbLoginEnabled();
		// The prompt applies only to the first pack in the current type's pack list.
		boolean isPackForPrompt = Game.packs.getPacksListByType(Game.getTypeId()).get(0).getPid() == logo.getPid();
		boolean shouldPrompt = isPackForPrompt && isLoginEnabled;

		// Example: with a configured maximum of 5, the prompt is allowed while the user has solved
		// 5 logos or fewer; a maximum of 0 or less removes the cap.
		boolean isFirstLoginPrompt = User.getInstance().getSpStats().getLogosSolved() <= ConfigManager.getInstance().getLogoSolveFbLoginMaxLogos();
		if (ConfigManager.getInstance().getLogoSolveFbLoginMaxLogos() <= 0) {
			isFirstLoginPrompt = true;
		}

		shouldPrompt = shouldPrompt && isFirstLoginPrompt;

		// The prompt shows only on a solved page with no active session; onSessionChanged runs
		// this again, so it hides after login.
		if (isSolved() && !SessionListener.isSessionActive() && shouldPrompt) {
			fbLoginContainer.setVisibility(View.VISIBLE);
			fbLoginButton.setClickable(true);
			fbLoginButton.setOnClickListener(view -> onFbLoginClicked(view));
		} else {
			fbLoginContainer.setVisibility(View.GONE);
			fbLoginButton.setClickable(false);
		}
	}

	/**
	 * Returns whether the rate-us prompt is due even when its views are missing, because
	 * showSolvedState uses the result to decide whether to try the login prompt.
	 */
	private boolean updateRateUs() {
		if (this.activity == null) {
			FirebaseCrashlytics.getInstance().recordException(
				new NullPointerException("Activity is null! It should not be null here."));
			return false;
		}

		RatingManager rateUsHelper = ((RatingManager.Provider) this.activity).getRatingManager();
		// Due only when the app is not yet rated, the feature is on, the logo is in the type's
		// first pack, and the solved count lies in the configured range.
		boolean shouldRate = !rateUsHelper.isRated() && ConfigManager.getInstance().isLogoSolveRateUsEnabled();

		if (Game.packs.getPacksListByType(Game.getTypeId()).size() > 0) {
			if (Game.packs.getPacksListByType(Game.getTypeId()).get(0).getPid() != logo.getPid())
				shouldRate = false;
		}

		if (User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getLogoSolveRateUsMinLogos()) {
			shouldRate = false;
		}

		// A maximum of 0 or less means no upper limit. Example: min 3 and max 10 allow the prompt
		// from the third solve through the tenth.
		if (User.getInstance().getSpStats().getLogosSolved() > ConfigManager.getInstance().getLogoSolveRateUsMaxLogos() && ConfigManager.getInstance().getLogoSolveRateUsMaxLogos() > 0) {
			shouldRate = false;
		}

		if (rateUsContainer == null || rateUsButton == null) {
			return shouldRate;
		}

		if (isSolved() && shouldRate) {
			rateUsContainer.setVisibility(View.VISIBLE);
			rateUsButton.setClickable(true);
			rateUsButton.setOnClickListener(view -> onRateUsClicked(rateUsHelper, view));
		} else {
			rateUsContainer.setVisibility(View.GONE);
			rateUsButton.setClickable(false);
		}

		return shouldRate;
	}

	/**
	 * Passes the current solved total to the rating manager, which uses it to decide when to ask
	 * for a rating.
	 */
	private void recordRateUsSolved() {
		int recentlySolvedCount = User.getInstance().getSpStats().getLogosSolved();

		if (this.activity != null) {
			((RatingManager.Provider) this.activity).getRatingManager().updateLogosSolved(recentlySolvedCount);
		}
	}

	public void showSolvedNoAnim() {
		showSolvedState(true);
	}

	/**
	 * Swaps to the solved layout. When the flag is true, it also refreshes rank stats and either
	 * the rate-us or the login prompt.
	 */
	private void showSolvedState(boolean animateHints) {
		if (unsolvedView != null) {
			unsolvedView.setVisibility(View.GONE);
		}
		if (solvedView != null) {
			solvedView.setVisibility(View.VISIBLE);
		}

		hintManager.update(animateHints, unsolvedContainer, logo);

		if (fbLoginButton != null && activity != null) {
			ViewUtils.setButtonIcon(activity.getApplicationContext(), DrawableIds.button_left_background, "left", (LButton) fbLoginButton);
		}
		if (wikiContainer != null) {
			setupWikiView();
		}
		if (introText != null) {
			introText.setVisibility(View.GONE);
		}
		if (watchVideoView != null) {
			watchVideoView.setVisibility(View.GONE);
		}

		if (animateHints) {
			updateRankStats();
			// The rate-us prompt takes precedence; the login prompt is considered only when
			// rate-us is not due.
			if (!updateRateUs()) {
				updateFbLoginButton();
			}
		}
	}

	private void setupWikiView() {
		if (this.activity == null) {
			return;
		}

		if (wikiContainer != null) {
			if (logo.hasWiki()) {
				wikiContainer.setVisibility(View.VISIBLE);
				final Context context = this.activity;
				// When the logo has a link, ten en spaces are appended to the label text before
				// the margin span is applied.
				String wikiLabel = logo.getWiki() + (logo.hasLink() ? " \u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002" : "");
				SpannableString spannableWiki = new SpannableString(wikiLabel);

				// Indents the first two lines of the wiki text by the configured margin, through
				// WikiMarginSpan.
				int labelCount = 2;
				int labelMargin = (int) ResourceUtils.getDimension(Dimens.wiki_text_margin);
				LeadingMarginSpan.LeadingMarginSpan2 wikiMargin = new WikiMarginSpan(labelCount, labelMargin);
				spannableWiki.setSpan(wikiMargin, 0, spannableWiki.length(), 0);
				wikiText.setText(spannableWiki);

				if (logo.hasLink()) {
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both the icon and the link button open the article page with the
							// logo name and link, gated by runIfOnline.
							ViewUtils.runIfOnline(context, new ViewUtils.Callback() {
								@Override
								public void call() {
									Intent intent = new Intent(context.getApplicationContext(), WikiActivity.class);
									intent.putExtra("name", logo.getName());
									intent.putExtra("link", logo.getLink());
									context.startActivity(intent);
								}
							});
						}
					};

					wikiIcon.setClickable(true);
					wikiIcon.setOnClickListener(onClickListener);

					wikiLinkButton.setVisibility(View.VISIBLE);
					wikiLinkButton.setClickable(true);
					wikiLinkButton.setOnClickListener(onClickListener);
				} else {
					wikiIcon.setClickable(false);
					wikiLinkButton.setVisibility(View.GONE);
					wikiLinkButton.setClickable(false);
				}
			} else {
				wikiContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the watch-video button only when a rewarded video is ready. It does nothing unless the
	 * page is inside PlayFragment, rewarded video is enabled, and the activity and view exist.
	 */
	private void updateRewardedVideoButton() {
		if (!hasPlayFragment()) {
			return;
		}

		boolean isRewardedVideoEnabled = ConfigManager.getInstance().isRewardedVideoAdEnabled();
		if (!isRewardedVideoEnabled) {
			return;
		}

		if (this.activity == null || watchVideoView == null) {
			return;
		}

		InterstitialAds interstitialAds = ((InterstitialAds.AdHost) this.activity).getInterstitialAds();

		int watchVideoViewVisibility = View.GONE;
		if (interstitialAds.isRewardedReady()) {
			watchVideoViewVisibility = View.VISIBLE;
		} else {
			// With no video ready, rewarded video is disabled on the ad helper and tagged with
			// this class's name.
			interstitialAds.setRewardedEnabled(false, "LogoViewHolder");
		}

		// The slide runs only when the button changes to visible, so repeated retry calls do not
		// restart it.
		if (watchVideoViewVisibility != watchVideoView.getVisibility()) {
			watchVideoView.setVisibility(watchVideoViewVisibility);
			if (watchVideoViewVisibility == View.VISIBLE) {
				// Starts 38 of its own widths to the left and slides into place over 700 ms;
				// clearing the animation at the end leaves the view at its laid-out position.
				TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -38.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				anim.setFillEnabled(true);
				anim.setFillBefore(true);
				anim.setFillAfter(true);
				anim.setDuration(700);
				anim.setAnimationListener(new SimpleAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						watchVideoView.clearAnimation();
					}
				});

				watchVideoView.startAnimation(anim);
			}
		}

		// While the page is shown and no video is ready, check again every two seconds.
		if (isBound && !interstitialAds.isRewardedReady() && ViewUtils.isOnline()) {
			if (retryTimer != null) {
				retryTimer.cancel();
			}
			retryTimer = new CountDownTimer(2000, 2000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					updateRewardedVideoButton();
				}
			};
			retryTimer.start();
		}
	}

	public Logo getLogo() {
		return this.logo;
	}

	public ImageView getLogoImage() {
		return logoImage;
	}

	/**
	 * Loads the logo or answer image into the image view, after sizing it through
	 * setupQuestionLayout.
	 */
	protected void setImageView() {
		AppLog.log("LogoViewHolder", "setImageView");

		setupQuestionLayout();

		// A solved logo shows its answer image and an unsolved one shows the puzzle image; the
		// chosen URL is kept for setImageReadyListener.
		answerImageUrl = isSolved() ? this.logo.getAnswerImageUrl() : this.logo.getImageUrl();
		DisplayImageOptions loadOptions = null;

		// Scrambled packs get a display filter. applyBitmapFilter checks isSolved when the bitmap
		// is shown, so the answer image stays unfiltered and the cached image stays unscrambled.
		if (LogoViewHolder.isScrambledPack(this.pack)) {
			loadOptions = ViewUtils.optionsBuilder()
				.postProcessor(bitmap -> LogoViewHolder.this.applyBitmapFilter(bitmap))
				.build();
		}

		ImageLoader.getInstance().displayImage(answerImageUrl, new ImageViewAware(logoImage), loadOptions, ImageOptions.getInstance().getDefaults(), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String url, View view, Bitmap bitmap) {
				// Smart fill paints the view background with the image's top-left pixel colour, so
				// any area the image does not cover matches its edge.
				logoImage.setBackgroundColor(Color.TRANSPARENT);
				if (bitmap != null && LayoutConfig.logo_image_background_smart_fill) {
					int pixelColor = bitmap.getPixel(0, 0);
					logoImage.setBackgroundColor(pixelColor);
				}
				if (imageReadyListener != null) {
					imageReadyListener.onReady();
				}
			}
		}, null);

		// The full-screen viewer is attached only when the feature is on and the logo has an
		// image.
		if (ConfigManager.getInstance().isFullScreenLogoEnabled() && logo.hasImage()) {
			logoImage.setOnClickListener(view -> LogoViewHolder.this.onImageClicked(view));
		}
	}

	/**
	 * Scrambles the bitmap with the logo id at high quality while the logo is unsolved; a solved
	 * logo gets the bitmap unchanged.
	 */
	private Bitmap applyBitmapFilter(Bitmap bitmap) {
		if (!isSolved()) {
			bitmap = BitmapFilter.applyFilter(bitmap, this.logo.getLid(), FilterSettings.FilterQuality.HIGH_RES);
		}
		return bitmap;
	}

	protected void setNavButtons() {
		AppLog.log("LogoViewHolder", "setNavButtons");

		// Buttons without a neighbouring page turn invisible, keeping their layout space, whereas
		// resetDefaults removes them entirely with GONE.
		if (prevButton != null) {
			if (host.hasPrevious(this.logoIndex)) {
				prevButton.setClickable(true);
				prevButton.setOnClickListener(view -> LogoViewHolder.this.onPrevClicked(view));
			} else {
				prevButton.setClickable(false);
				prevButton.setVisibility(View.INVISIBLE);
			}
		}

		if (nextButton != null) {
			if (host.hasNext(this.logoIndex)) {
				nextButton.setClickable(true);
				nextButton.setOnClickListener(view -> LogoViewHolder.this.onNextClicked(view));
			} else {
				nextButton.setClickable(false);
				nextButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * In multiple-choice mode, solved means solved in the host's current attempt, and no attempt
	 * means unsolved; keyboard mode uses the logo's own flag.
	 */
	protected boolean isSolved() {
		if (ConfigManager.getInstance().isMultipleChoiceMode() && host != null) {
			CurrentAttempt currentAttempt = host.getCurrentAttempt();
			return currentAttempt != null ? currentAttempt.isLogoSolved(this.logo.getLid()) : false;
		} else {
			return this.logo.isSolved();
		}
	}

	/**
	 * Scrambled when either the pack or its pack type is flagged. The daily-puzzle pack and a null
	 * pack never count as scrambled.
	 */
	public static boolean isScrambledPack(Pack thispack) {
		boolean isPackScrambled = false;
		boolean isPackTypeScrambled = false;

		if (thispack != null && thispack.getPid() != ConfigManager.getInstance().getDailyPuzzlePid()) {
			isPackScrambled = thispack.isScrambled();
			PackType packType = Game.packTypesViewModel.getByTid(thispack.getTid());
			if (packType != null) {
				isPackTypeScrambled = packType.isScrambled();
			}
		}
		return isPackScrambled || isPackTypeScrambled;
	}

	public boolean hasPlayFragment() {
		return getPlayFragment() != null;
	}

	/**
	 * Makes the host overlay clickable and slides the like/dislike bar out. onSlideOutDone then
	 * runs after exactly the animation's duration.
	 */
	public void hideWithAnimation() {
		host.setOverlayClickable(true);
		buttonsLayout.startAnimation(this.slideOutAnim);
		handler.postDelayed(() -> onSlideOutDone(), this.slideOutAnim.getDuration());
	}

	private void onSlideOutDone() {
		if (buttonsLayout != null) {
			buttonsLayout.setVisibility(View.GONE);
		}

		finishMultipleChoicePack();
	}

	/**
	 * Ends the multiple-choice step for this page: moves to the next page, or, on the last page,
	 * completes the pack.
	 */
	private void finishMultipleChoicePack() {
		if (this.submitting) {
			return;
		}

		this.submitting = true;
		// Before the last logo, swiping is re-enabled and the pager moves on.
		if (!host.isOnLastLogo()) {
			host.setScrollEnabled(true);
			host.scrollToNext();
		} else {
			Game.answers.processPackComplete(pack);
			if (notificationsHelper != null) {
				// A perfect score cancels the pack's replay notification; any other score
				// schedules one a configured number of seconds from now.
				if (MCGameData.isPackPerfectScore(pack.getPid())) {
					notificationsHelper.cancelNotification(pack.getPid());
				} else {
					Calendar cal = Calendar.getInstance();
					long interval = ConfigManager.getInstance().getPackRetryInterval();
					// The interval is in seconds from now: at 10:15:42, an interval of 3600
					// yields 11:15:42.
					cal.add(Calendar.SECOND, (int) interval);
					notificationsHelper.scheduleReplayNotification(pack.getPid(), pack.getName(), cal.getTimeInMillis());
				}
			}
			// The pack result is logged with the pack's English name and shown in the pack result
			// dialog.
			int packScore = MCGameData.getPackResult(pack.getPid());
			Analytics.logEvent(this.activity, "pack_complete", new HashMap<String, Object>() {
				{
					put("pack", LogoViewHolder.this.pack.getNameEnglish());
					put("score", packScore);
				}
			});
			DialogHelper.showPackResultDialog(host.getActivity(), pack, packScore);
			if (this.activity != null) {
				((PackCompletion.Host) activity).getPackController().showResult();
			}
		}

		if (this.activity != null) {
			((PackCompletion.Host) activity).getPackController().hideResult();
		}
	}

	/**
	 * Called when the page becomes visible. It sets swiping to match the nav buttons and, for an
	 * unsolved logo, builds the keyboard, hints and video button.
	 */
	public void onPageShown() {
		host.setScrollEnabled(showNavButtons);
		host.setOverlayClickable(false);
		isBound = true;

		if (!isSolved()) {
			showUnsolvedState();

			updateRewardedVideoButton();
		}

		PlayFragment playFragment = getPlayFragment();
		if (playFragment != null && (ConfigManager.getInstance().isMultipleChoiceMode() || ConfigManager.getInstance().isKbSequenceFlow())) {
			// Example: the third page of a 20-logo pack sends "3/20" to the dashboard.
			playFragment.sendDashboardMessage((logoIndex + 1) + "/" + pack.getLogosCount());
		}

		updateBannerVisibility();

		// The hint timer of the play screen is paused whenever a page is shown.
		if (playFragment != null) {
			playFragment.pauseHintTimer();
		}
	}

	private void showUnsolvedState() {
		if (this.activity == null) {
			return;
		}

		// Only the first call after a bind gets past this point; resetDefaults clears the flag.
		if (unsolvedBlocked) {
			Logger.debug("LogoViewHolder", "setUnsolvedView blocked");
			return;
		}

		unsolvedBlocked = true;
		if (unsolvedView != null) {
			unsolvedView.setVisibility(View.VISIBLE);
		}

		if (solvedView != null) {
			solvedView.setVisibility(View.GONE);
		}

		// Tutorial state is read before the keyboard is drawn, because draw takes it as an
		// argument.
		boolean tutorialEnabled = false;
		if (tutorial != null) {
			tutorial.refreshEnabled();
			tutorialEnabled = tutorial.isEnabled();
		}

		boolean isMultipleChoiceMode = ConfigManager.getInstance().isMultipleChoiceMode();
		if (!isMultipleChoiceMode && this.activity != null) {
			long beginTime = System.currentTimeMillis();
			keyboard = new LogoKeyboard(this.activity, this.logo);
			keyboard.setListener(this);
			keyboard.draw(rootView, tutorialEnabled);
			Log.d("LogoViewHolder", "drawTime: " + (System.currentTimeMillis() - beginTime));
		}

		// Hints are rebuilt from saved progress every time the unsolved state is shown.
		this.hints = this.createHints(logo);
		updateHintsUi();
		showInfoButton();

		// Runs after updateHintsUi because popInButtons animates only the buttons that are already
		// visible.
		popInButtons(0);

		if (!isMultipleChoiceMode && keyboard != null) {
			int keyAnimationDuration = 400;
			int keyCount = keyboard.getKeyCount();
			int timePerKey = 0 / keyCount;
			int staggerDelay = 0;
			keyboard.animateKeys(keyAnimationDuration, staggerDelay, timePerKey);
		}

		animateIntroText();
		updateRewardedVideoButton();

		if (introText != null) {
			introText.setOnClickListener(view -> LogoViewHolder.this.onCluePromptClicked(view));
		}
		watchVideoView.setOnClickListener(view -> LogoViewHolder.this.onWatchVideoClicked(view));

		// In multiple-choice mode the tutorial waits 300 ms and then a pre-draw, so the selected
		// option's view exists. In keyboard mode it gets one step per letter of the answer.
		if (tutorial != null) {
			if (ConfigManager.getInstance().isMultipleChoiceMode()) {
				handler.postDelayed(() -> LogoViewHolder.this.postTutorialStep(), 300);
			} else {
				tutorial.withMaxCount(keyboard.getLetterCount());
				tutorial.show();
			}
		}
	}

	/**
	 * Slides the intro text in from 38 of its own widths to the right over 700 ms, then clears the
	 * animation so the view stays in place.
	 */
	private void animateIntroText() {
		if (introText == null) {
			return;
		}

		introText.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 38.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setFillEnabled(true);
		anim.setFillBefore(true);
		anim.setFillAfter(true);
		anim.setDuration(700);
		anim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				introText.clearAnimation();
			}
		});

		introText.startAnimation(anim);
	}

	/**
	 * Pops in only the hint, reveal, clue and info buttons that are currently visible, each
	 * starting after the given delay.
	 */
	protected void popInButtons(int delay) {
		int count = 0;
		if (nextHintButton != null && nextHintButton.getVisibility() == View.VISIBLE) {
			popIn(nextHintButton, delay + (count * 0));
			count++;
		}

		if (revealButton != null && revealButton.getVisibility() == View.VISIBLE) {
			popIn(revealButton, delay + (count * 0));
			count++;
		}

		if (clue1Button != null && clue1Button.getVisibility() == View.VISIBLE) {
			popIn(clue1Button, delay + (count * 0));
			count++;
		}

		if (clue2Button != null && clue2Button.getVisibility() == View.VISIBLE) {
			popIn(clue2Button, delay + (count * 0));
			count++;
		}

		if (infoButton != null && infoButton.getVisibility() == View.VISIBLE) {
			popIn(infoButton, delay + (count * 0));
		}
	}

	protected void playCorrectFeedback() {
		// Multiple-choice mode has its own correct and wrong sounds.
		int feedbackSound = ConfigManager.getInstance().isMultipleChoiceMode() ? SoundIds.correct_answer_mc : SoundIds.correct_answer;
		SoundPlayer.getInstance().play(feedbackSound);
	}

	protected void playWrongFeedback() {
		int feedbackSound = ConfigManager.getInstance().isMultipleChoiceMode() ? SoundIds.wrong_answer_mc : SoundIds.wrong_answer;
		SoundPlayer.getInstance().play(feedbackSound);

		// Shakes the logo image for 500 ms with the given horizontal translation as a wrong-answer
		// cue.
		View shakeTarget = this.logoImage;
		int duration = 500;
		int[] intensityPattern = {36};
		TranslateAnimation shakeAnim = new TranslateAnimation(0, 10, 0f, 0f);
		ui.AnimationUtils.animateShake(shakeTarget, duration, intensityPattern, shakeAnim);
	}

	/**
	 * Scales the view from 0 to full size around its centre over 400 ms, after the delay. At the
	 * end the animation is cleared and the scale set to 1, so the view rests at full size.
	 */
	private void popIn(final View target, int delay) {
		ScaleAnimation inAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		inAnim.setDuration(400);
		inAnim.setFillAfter(true);
		inAnim.setFillBefore(true);
		inAnim.setFillEnabled(true);
		inAnim.setStartOffset(delay);
		inAnim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				target.clearAnimation();
				target.setScaleX(1.0f);
				target.setScaleY(1.0f);
			}
		});

		target.startAnimation(inAnim);
	}

	/**
	 * Only the host fragment's parent is checked; any other parent type, or none, gives null.
	 */
	public PlayFragment getPlayFragment() {
		if (getHostParentFragment() instanceof PlayFragment)
			return (PlayFragment) getHostParentFragment();
		else
			return null;
	}

	private void onFbLoginClicked(View view) {
		if (this.activity != null) {
			((SessionListener.SessionHost) this.activity).getSessionListener().loginWithFacebook("logo_item");
		}
	}

	/**
	 * Slides the like/dislike bar in and wires like, dislike and submit. All three finish through
	 * hideWithAnimation, guarded by clickLocked.
	 */
	public void showLikeDislike() {
		if (buttonsLayout != null) {
			buttonsLayout.startAnimation(this.slideInAnim);
			buttonsLayout.setVisibility(View.VISIBLE);
		}
		if (likeButton != null) {
			likeButton.setTag("like_button");
			likeButton.setOnClickListener(view -> LogoViewHolder.this.onLikeClicked(view));
		}
		if (dislikeButton != null) {
			dislikeButton.setTag("dislike_button");
			dislikeButton.setOnClickListener(view -> LogoViewHolder.this.onDislikeClicked(view));
		}
		if (this.submitButton != null) {
			this.submitButton.setOnClickListener(view -> LogoViewHolder.this.onDismissClicked(view));
		}
	}

	private void onNextClicked(View view) {
		host.scrollToNext();
	}

	private void onPrevClicked(View view) {
		host.scrollToPrevious();
	}

	/**
	 * An empty hook that subclasses can override.
	 */
	protected void onProgress(int percentComplete) {
	}

	private void onCreditsClicked(View view) {
		DialogHelper.showImageCreditsDialog(getHostFragmentManager(), logo.getImageCredits(), isSolved());
	}

	private void onCreditsTooltipClicked(View view) {
		com.nhaarman.supertooltips.ToolTip creditsToolTip = new com.nhaarman.supertooltips.ToolTip()
			.withText(Html.fromHtml(logo.getImageCredit().getAttributionText(isSolved())))
			.withTextColor(ResourceUtils.getColor(ColorRes.tooltip_text))
			.withColor(ResourceUtils.getColor(ColorRes.tooltip_background))
			.withAnimationType(com.nhaarman.supertooltips.ToolTip.AnimationType.FROM_MASTER_VIEW)
			.withShadow();
		// The tooltip is attached to the layout found from the root of the view hierarchy, not to
		// this page's views.
		ToolTipRelativeLayout tooltipLayout = rootView.getRootView().findViewById(ViewIds.tooltip_layout);
		if (activeToolTip != null) {
			activeToolTip.remove();
		}
		activeToolTip = tooltipLayout.showToolTipForView(creditsToolTip, view);
	}

	private void onImageClicked(View view) {
		DialogHelper.showLogoImageDialog(getHostFragmentManager(), logo, isSolved());
	}

	private void onWatchVideoClicked(View view) {
		showVideoOffer();
	}

	/**
	 * Called when the watch-video dialog closes. It starts a rewarded video worth the configured
	 * hints, or falls back to an interstitial when the activity has no ad helper.
	 */
	@Override
	public void onClose() {
		if (activity instanceof InterstitialAds.AdHost) {
			InterstitialAds interstitialAds = ((InterstitialAds.AdHost) activity).getInterstitialAds();
			if (interstitialAds != null) {
				interstitialAds.showRewardedVideo(ConfigManager.getInstance().getHintsPerVideo(), "watch_video_logo_item", this);
			} else {
				LogoViewHolder.this.onRetryFallback();
			}
		}

		// After 1.5 s the watch button is hidden, then shown again only if another video is ready.
		long millInFuture = 1500;
		long countDownInterval = 1000;
		final CountDownTimer hideTimer = new CountDownTimer(millInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (watchVideoView != null) {
					watchVideoView.setVisibility(View.GONE);
				}
				updateRewardedVideoButton();
			}
		};
		hideTimer.start();
	}

	@Override
	public void onAdError(String message) {
	}

	protected void showVideoOffer() {
		DialogHelper.showWatchVideoDialog(this.getHostFragmentManager(), this);
	}

	@Override
	public void onRewardedVideoCompleted() {
	}

	@Override
	public void onRetryFallback() {
		FragmentActivity resultActivity = activity;
		if (resultActivity != null) {
			// Shows an interstitial only if one is already loaded.
			InterstitialAds.showIfReady(resultActivity);
		}
	}

	/**
	 * The correct-answer dialog comes first; the dialogs from showSolveDialogs queue behind it.
	 */
	protected void onLogoSolvedEffects() {
		DialogHelper.showCorrectAnswerDialog(this.host, this, this.logo);
	}

	private void openLogoInfo(View view) {
		if (activity != null) {
			DialogHelper.showLogoInfoDialog(getHostFragmentManager(), logo);
		}
	}

	@Override
	public void onSessionChanged(SessionListener session) {
		updateFbLoginButton();
	}

	protected void showReminderToast() {
		AppLog.log("LogoViewHolder", "showToastOnCreate");

		// The daily reminder shows only while no queued dialog is on screen.
		if (Game.daily_puzzle.isReminderAvaliable() && !QueuedDialogFragment.isDialogShowing()) {
			if (activity != null) {
				com.telvevel.logocore.helpers.DialogHelper.showDailyReminder(activity);
			}
		}
	}

	@Override
	public void onTargetMissing(TutorialHelper tutorialHelper, boolean enabled) {
		// A tutorial whose target is missing and not enabled is switched off for good.
		if (!enabled) {
			tutorialHelper.disablePermanently().dismiss();
		}
	}

	@Override
	public View getTutorialView(TutorialHelper tutorialHelper) {
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			return answersRecycler.getLayoutManager().findViewByPosition(answersAdapter.getSelectedPosition());
		} else {
			// The tutorial step number is 1-based, so the first step points at key 0.
			return keyboard.getKey(tutorialHelper.getShownCount() - 1).getView();
		}
	}

	/**
	 * Only pages inside a parent fragment get a tutorial. It is switched off for good once any
	 * logo is solved; otherwise it blocks other screen input while it runs.
	 */
	protected void setupTutorial() {
		if (getHostParentFragment() != null) {
			tutorial = new TutorialHelper(host, "tutorial", this);
			if (User.getInstance().getSpStats().getLogosSolved() > 0) {
				tutorial.disablePermanently();
			} else {
				tutorial.disableScreenInteractions();
			}
		}
	}

	/**
	 * Waits for the answer list's next pre-draw, so the option views exist before the tutorial
	 * looks for them.
	 */
	private void postTutorialStep() {
		ViewUtils.runOnPreDraw(answersRecycler, () -> LogoViewHolder.this.onTutorialStepDone());
	}

	private void onTutorialStepDone() {
		tutorial.show();
	}

	@Override
	public void onDraw(TutorialHelper tutorialHelper) {
		// In multiple-choice mode a rectangle highlights the selected answer option, and the
		// tutorial ends for good if that view is not laid out.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			View correctItemView = answersRecycler.getLayoutManager().findViewByPosition(answersAdapter.getSelectedPosition());
			if (correctItemView != null) {
				PointerStyle pointerStyle = new PointerStyle()
					.setSize((int) ResourceUtils.getDimension(Dimens.tutorial_pointer_size),
						(int) ResourceUtils.getDimension(Dimens.tutorial_pointer_size))
					.setScale(0.7f, 0.7f);
				OverlayStyle overlayStyle = new OverlayStyle()
					.setShape(OverlayStyle.Shape.Rectangle);
				tutorialHelper.getOverlay()
					.setMode(Overlay.Mode.ClickOnly)
					.setPointerStyle(pointerStyle)
					.setOverlayStyle(overlayStyle)
					.setTarget(correctItemView);
			} else {
				tutorialHelper.disablePermanently().dismiss();
			}
		} else {
			// In keyboard mode a circle highlights the key for the current step; paging is
			// disabled until the last step, and that key's click advances the tutorial.
			KeyboardKey correctKey = keyboard.getKey(tutorialHelper.getShownCount() - 1);
			PointerStyle pointerStyle = new PointerStyle()
				.setSize((int) ResourceUtils.getDimension(Dimens.tutorial_pointer_size),
					(int) ResourceUtils.getDimension(Dimens.tutorial_pointer_size))
				.setScale(0.7f, 0.7f);
			OverlayStyle overlayStyle = new OverlayStyle()
				.setShape(OverlayStyle.Shape.Circle);
			tutorialHelper.getOverlay()
				.setMode(Overlay.Mode.ClickOnly)
				.setPointerStyle(pointerStyle)
				.setOverlayStyle(overlayStyle)
				.setTarget(correctKey.getView());
			host.setScrollEnabled(false);
			correctKey.setOnClickListener(view -> LogoViewHolder.this.onKeyboardTutorialClick(tutorialHelper, view));
		}
	}

	/**
	 * Example: with 5 letters, the first four clicks show the next step and the fifth ends the
	 * tutorial and re-enables paging.
	 */
	private void onKeyboardTutorialClick(TutorialHelper tutorialHelper, View view) {
		if (tutorialHelper.getShownCount() < tutorialHelper.getMaxCount()) {
			tutorialHelper.showAgain();
		} else {
			tutorialHelper.disablePermanently().dismiss();
			host.setScrollEnabled(true);
		}
	}

	public FragmentManager getHostFragmentManager() {
		return host.getFragmentManager();
	}

	public FragmentManager getChildFragmentManager() {
		return host.getChildFragmentManager();
	}

	public Fragment getHostParentFragment() {
		return host.getParentFragment();
	}

	/**
	 * Despite its name, this shows no ad; it only decides whether to report the solve to the
	 * rate-us helper.
	 */
	private void maybeShowInterstitial(InterstitialAds interstitialAds, boolean interstitialAvailableToShow) {
		int timeSinceLastShown = interstitialAds.getTimeSinceLastShown();
		int intervalMillis = ConfigManager.getInstance().getInterstitialAdInterval();
		// Example: with an interval of 60000 the time since the last interstitial must exceed
		// 30000, unless none has been shown yet.
		boolean timePassedAfterInterstitialShown = timeSinceLastShown > (intervalMillis / 2);

		Logger.debug("RateUsHelper : timePassedAfterInterstitialShown", "" + timePassedAfterInterstitialShown);
		Logger.debug("RateUsHelper : interstitial_ad_show", "" + interstitialAvailableToShow);
		Logger.debug("RateUsHelper : timePassedAfterInterstitialShown", "" + timePassedAfterInterstitialShown);
		Logger.debug("RateUsHelper : getInterstitialShowCount = 0", "" + (interstitialAds.getShowCount() == 0));

		// The solved count goes to the rate-us helper only when all of these hold: no queued
		// dialog is open, no ad is pending, and showIfAllowed returned false. In addition, either half
		// the interval has passed or no interstitial has been shown yet.
		if (!QueuedDialogFragment.isDialogShowing() && AdHelper.pendingAds.isEmpty() && !interstitialAvailableToShow && (timePassedAfterInterstitialShown || interstitialAds.getShowCount() == 0)) {
			recordRateUsSolved();
		} else {
			Logger.debug("LogoViewHolder", "Ads won't show. It does not meet conditions");
		}
	}

	/**
	 * Needs the activity to be MainActivity, or the cast throws. showIfAllowed reports whether an
	 * interstitial was shown.
	 */
	public void showInterstitialAd() {
		boolean interstitialLogoSolveEnabled = ConfigManager.getInstance().isInterstitialAdLogoSolveEnabled();
		if (!interstitialLogoSolveEnabled) {
			return;
		}

		if (this.activity != null) {
			final FragmentActivity resultActivity = this.activity;
			InterstitialAds interstitialAds = ((MainActivity) resultActivity).getInterstitialAds();
			boolean interstitialAvailableToShow = interstitialAds.showIfAllowed("solving_logo");
			maybeShowInterstitial(interstitialAds, interstitialAvailableToShow);
		} else {
			FirebaseCrashlytics.getInstance().recordException(
				new NullPointerException("LogoFragment:showAd(): Activity is null! It should not be null here."));
		}
	}

	// Leading margin applied to the first lines of the wiki text.
	static class WikiMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
		/**
		 * Indent in pixels applied to the first lines of the wiki text.
		 */
		private int margin;
		/**
		 * Number of leading lines that get the indent; setupWikiView passes 2.
		 */
		private int lineCount;

		WikiMarginSpan(int lines, int margin) {
			this.margin = margin;
			lineCount = lines;
		}

		@Override
		public int getLeadingMargin(boolean first) {
			if (first) {
				return margin;
			} else {
				return 0;
			}
		}

		@Override
		public int getLeadingMarginLineCount() {
			return lineCount;
		}

		@Override
		public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		}
	}

	/**
	 * Built by showUnsolvedState in keyboard mode and released in unbindLogo; it stays null in
	 * multiple-choice mode.
	 */
	public LogoKeyboard keyboard;

	public void setImageReadyListener(ImageReadyListener imageReadyListener) {
		this.imageReadyListener = imageReadyListener;
		if (this.imageReadyListener == null) {
			return;
		}

		// If the solved image is already on screen, this reports ready at once and drops the
		// listener. Otherwise onLoadingComplete reports it, and keeps the listener for later loads.
		if (isSolved() && answerImageUrl != null) {
			if (answerImageUrl.equals(logo.getAnswerImageUrl())) {
				if (logoImage.getDrawable() != null) {
					this.imageReadyListener.onReady();
					this.imageReadyListener = null;
				}
			}
		}
	}

	/**
	 * Only logs; no animation is started here.
	 */
	public void startWatchVideoAnim() {
		AppLog.log("LogoViewHolder", "startWatchVideoAnim");
	}

	/**
	 * Toggles the tapped button's selected state. A like or dislike, told apart by the view tag,
	 * is saved only when the logo accepts it, and the bar then slides out.
	 */
	public void onLikeDislikeClicked(View view) {
		if (clickLocked) {
			return;
		}
		clickLocked = true;
		view.setSelected(!view.isSelected());
		if (logo.addLikedAndDislikedLogo()) {
			if (view.getTag().toString().equals("like_button")) {
				AppPrefs.addLiked(logo.getLid());
			} else if (view.getTag().toString().equals("dislike_button")) {
				AppPrefs.addDisliked(logo.getLid());
			}
		}
		hideWithAnimation();
	}

	/**
	 * Shows the banner while hints are visible, but hides it once the keyboard has 5 or more
	 * hints. Example: 5 hints used means no banner.
	 */
	protected void updateBannerVisibility() {
		boolean isBannerAdEnabledV2 = ConfigManager.getInstance().isBannerAdEnabledV2();
		if (!isBannerAdEnabledV2) {
			return;
		}

		boolean showBanner = hintsVisible;

		if (keyboard != null && keyboard.getHintCount() >= 5) {
			showBanner = false;
		} else if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			showBanner = hintsVisible;
		}

		PlayFragment playFragment = getPlayFragment();
		if (playFragment != null) {
			if (showBanner) {
				playFragment.showBannerAds();
			} else {
				playFragment.hideBanner();
			}
		}
	}

	private void onLikeClicked(View view) {
		onLikeDislikeClicked(view);
	}

	private void onDislikeClicked(View view) {
		onLikeDislikeClicked(view);
	}

	private void onDismissClicked(View view) {
		if (clickLocked) {
			return;
		}
		clickLocked = true;
		hideWithAnimation();
	}

	/**
	 * Makes like and dislike square buttons of the given size and the submit button full width at
	 * the same height.
	 */
	protected void setupButtonsWidth(int buttonSize) {
		int paddingV = (int) ResourceUtils.getDimension(Dimens.buttons_padding_vertical);
		int paddingH = (int) ResourceUtils.getDimension(Dimens.buttons_padding_horizontal);

		buttonsLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
		LinearLayout.LayoutParams likeLayoutParams = (LinearLayout.LayoutParams) likeButton.getLayoutParams();
		likeLayoutParams.width = buttonSize;
		likeLayoutParams.height = buttonSize;
		likeButton.setLayoutParams(likeLayoutParams);

		LinearLayout.LayoutParams dislikeLayoutParams = (LinearLayout.LayoutParams) dislikeButton.getLayoutParams();
		dislikeLayoutParams.width = buttonSize;
		dislikeLayoutParams.height = buttonSize;
		dislikeButton.setLayoutParams(dislikeLayoutParams);

		LinearLayout.LayoutParams submitLayoutParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
		submitLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		submitLayoutParams.height = buttonSize;
		submitButton.setLayoutParams(submitLayoutParams);
	}

	public interface ImageReadyListener {
		void onReady();
	}

	@Override
	public void onAnswerPanelShown(boolean needsSpaceCorrection) {
		// When the option height is below the default and no space correction is needed, the
		// buttons shrink to the option height before the bar is shown.
		boolean likeDislikeEnabled = ConfigManager.getInstance().isLikeDislikeEnabled();
		if (likeDislikeEnabled) {
			if (!needsSpaceCorrection && answerOptionHeight < ((int) ResourceUtils.getDimension(Dimens.mc_answer_option_height))) {
				setupButtonsWidth(answerOptionHeight);
			}
			showLikeDislike();
		}
	}

	@Override
	public void onAnswerSelected(final String selectedItem) {
		if (!isSolved()) {
			// Hints are created here if the page was never shown unsolved.
			if (hints == null) {
				hints = createHints(logo);
			}

			// The solved count must be read before processAnswer changes it, so showSolveDialogs
			// can tell which marks this solve crossed.
			int solvedBefore = User.getInstance().getSpStats().getLogosSolved();
			final boolean isCorrect = Game.answers.processAnswer(logo, pack, hints, selectedItem, host.getCurrentAttempt());
			if (isCorrect) {
				onLogoSolvedEffects();
				showSolveDialogs(solvedBefore);
				// Reloads the image, which now resolves to the answer image because the logo is
				// solved.
				setImageView();
				if (RatingManager.isPromptPending()) {
					ShareHelper.promptRating();
				}
				playCorrectFeedback();
				AppConfig.getInstance().setNeedsRefresh(true);
				trackAnalytics();
				Analytics.logEvent(activity, "logo_solve");
			} else {
				playWrongFeedback();
			}
		}
	}

	@Override
	public void onAnswerSubmitted(String answer) {
		// Without like/dislike, input is blocked and the page moves on by itself after the answer
		// wait; with it, the like/dislike bar moves the page on.
		boolean likeDislikeEnabled = ConfigManager.getInstance().isLikeDislikeEnabled();
		if (!likeDislikeEnabled) {
			host.setOverlayClickable(true);
		}

		// Marks the logo answered, so the hint and reveal handlers ignore further taps.
		logo.setAnswered(true);
		dismissTutorialIfShown();

		if (hints == null) {
			hints = createHints(logo);
		}

		int solvedBefore = User.getInstance().getSpStats().getLogosSolved();
		final boolean correctAnswer = Game.answers.processAnswer(logo, pack, hints, answer, host.getCurrentAttempt());
		if (correctAnswer) {
			showSolveDialogs(solvedBefore);
			// The adapter marks the right option, or, in the wrong branch, the picked option as
			// wrong, before the wait starts.
			answersAdapter.markCorrect();
			setImageView();
			if (!likeDislikeEnabled) {
				long waitTime = correctWaitMs;
				postWaitThen(waitTime);
				Logger.debug("LogoViewHolder", "Correct Answer WaitTime: " + waitTime);
			}
			playCorrectFeedback();
			AppConfig.getInstance().setNeedsRefresh(true);
			Analytics.logEvent(activity, "logo_solve");
		} else {
			answersAdapter.markWrong(answer);
			if (!likeDislikeEnabled) {
				long waitTime = incorrectWaitMs;
				postWaitThen(waitTime);
				Logger.debug("LogoViewHolder", "Incorrect Answer WaitTime: " + waitTime);
			}
			this.playWrongFeedback();
		}

		trackAnalytics();
		if (RatingManager.isPromptPending()) {
			ShareHelper.promptRating();
		}
	}

	/**
	 * The dialogs of a right answer; they wait in the queue behind the correct-answer dialog. The stored level is
	 * still the one of the score before the solve, so the level dialog shows when the new score reaches a higher
	 * one. A keyboard solve may also finish the pack or the game, or take the solved count (solvedBefore before
	 * it) to the mark that unlocks a pack, a pack type or the daily puzzle; each of those dialogs gives its award.
	 */
	private void showSolveDialogs(int solvedBefore) {
		int storedLevel = User.getInstance().getSpStats().getLevel();
		int level = Game.user_levels.calcUserLevel(User.getInstance().getSpStats().getScore(), storedLevel);
		if (level > storedLevel) {
			DialogHelper.showLevelUpDialog(activity, level);
		}
		// A multiple-choice solve stops after the level-up check.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			return;
		}
		if (Game.answers.getPackAnswersCount(pack.getPid()) == pack.getLogosCount()) {
			DialogHelper.showPackCompleteDialog(activity, pack);
		}
		for (Pack next : Game.packs.getPacksList()) {
			if (reached(solvedBefore, next.getUnlockScore())) {
				DialogHelper.showPackUnlockDialog(activity, next);
			}
		}
		for (PackType type : Game.packTypesViewModel.getTypeList().values()) {
			if (reached(solvedBefore, type.getUnlockScore())) {
				DialogHelper.showPackTypeUnlockDialog(activity, type.getTid());
			}
		}
		if (ConfigManager.getInstance().isDailyPuzzleEnabled() && reached(solvedBefore, ConfigManager.getInstance().getDailyPuzzleUnlockAmount())) {
			DialogHelper.showDailyUnlockDialog(activity);
		}
		if (reached(solvedBefore, Game.packs.getTotalLogoCount())) {
			DialogHelper.showGameCompleteDialog(activity);
		}
	}

	/**
	 * True when the solve took the solved count from below the mark to the mark or past it.
	 */
	private static boolean reached(int solvedBefore, int mark) {
		return solvedBefore < mark && mark <= User.getInstance().getSpStats().getLogosSolved();
	}

	public void postWaitThen(long milliseconds) {
		// Runs onWaitFinished after the delay on this holder's handler, so unbindLogo cancels it.
		handler.postDelayed(() -> onWaitFinished(), milliseconds);
	}

	private void onWaitFinished() {
		// Multiple-choice mode finishes or advances the pack. Keyboard mode scrolls on, shows this
		// page solved and shows any pending ad. Both then try an interstitial.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			finishMultipleChoicePack();
		} else {
			host.setScrollEnabled(true);
			host.scrollToNext();
			showSolvedNoAnim();
			AdHelper.showPendingAd(this.activity);
		}
		showInterstitialAd();
	}

	public void resetAnswers() {
		// Needs the multiple-choice adapter, which exists only after setupAnswersRecycler.
		answersAdapter.reset();
	}

	/**
	 * Returns every view and flag to the unsolved defaults, so a recycled holder shows nothing of
	 * its previous logo.
	 */
	public void resetDefaults() {
		AppLog.log("LogoViewHolder", "setDefaults called before");

		if (imageContainer != null && logoImage != null) {
			imageContainer.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.VISIBLE);
		}

		if (creditsButton != null) {
			creditsButton.setVisibility(View.VISIBLE);
		}

		if (watchVideoView != null) {
			watchVideoView.setVisibility(View.GONE);
		}
		if (unsolvedView != null) {
			unsolvedView.setVisibility(View.VISIBLE);
		}
		if (optionsView != null) {
			optionsView.setVisibility(View.VISIBLE);
		}
		if (nextHintButton != null) {
			nextHintButton.setVisibility(View.GONE);
		}
		if (revealButton != null) {
			revealButton.setVisibility(View.GONE);
		}
		if (clue1Button != null) {
			clue1Button.setVisibility(View.GONE);
		}
		if (clue2Button != null) {
			clue2Button.setVisibility(View.GONE);
		}
		if (infoButton != null) {
			infoButton.setVisibility(View.GONE);
		}
		if (prevButton != null) {
			// Nav buttons are removed with GONE when hidden, unlike setNavButtons, which keeps
			// their space.
			prevButton.setVisibility(showNavButtons ? View.VISIBLE : View.GONE);
		}
		if (nextButton != null) {
			nextButton.setVisibility(showNavButtons ? View.VISIBLE : View.GONE);
		}
		if (bottomLayout != null) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
		if (topLayout != null) {
			topLayout.setVisibility(View.VISIBLE);
		}
		// This group is reset only when all of its views exist.
		if (solvedView != null && unsolvedContainer != null && wikiContainer != null && rateUsContainer != null && fbLoginContainer != null
			&& questionImageTextView != null && percentileText != null && rankTextView != null) {
			solvedView.setVisibility(View.GONE);
			unsolvedContainer.setVisibility(View.VISIBLE);
			wikiContainer.setVisibility(View.GONE);
			rateUsContainer.setVisibility(View.GONE);
			fbLoginContainer.setVisibility(View.GONE);
			questionImageTextView.setVisibility(View.GONE);
			percentileText.setVisibility(View.GONE);
			rankTextView.setVisibility(View.GONE);
		}

		// Clearing these flags re-arms the one-per-bind guards for the new logo.
		isBound = false;
		clickLocked = false;
		unsolvedBlocked = false;
		hintsVisible = true;
		submitting = false;
		AppLog.log("LogoViewHolder", "setDefaults called after");
	}

	public LogoHints createHints(Logo logo) {
		LogoHints hints;
		// Multiple-choice hints come from the current attempt, or start at zero hints and clues
		// without one; keyboard hints are restored from the saved game data.
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			if (host.getCurrentAttempt() != null) {
				hints = new LogoHints(logo, host.getCurrentAttempt());
			} else {
				hints = new LogoHints(logo, 0, 0);
			}
		} else {
			hints = new LogoSingleHints(logo, KBGameData.getLogoHints(logo), KBGameData.getLogoClues(logo));
		}
		return hints;
	}

	/**
	 * Returns whether an enabled tutorial was dismissed; it is switched off for good either way.
	 */
	public boolean dismissTutorialIfShown() {
		if (tutorial != null && tutorial.isEnabled()) {
			tutorial.disablePermanently().dismiss();
			return true;
		}
		return false;
	}

	public void advanceHint() {
		if (getHostDisposables() != null) {
			// The next hint is taken only when the activity supplies disposables; the UI refresh
			// and counter increment happen regardless.
			hints.getNext();
		}
		updateHintsUi();
		// Increments the global hint count that onHintNextClicked compares with 2 to decide on the
		// cost dialog.
		AppPrefs.setHintCount(AppPrefs.getHintCount() + 1);
		AppConfig.getInstance().setNeedsRefresh(true);
	}

	private View hintsContainer;

	public void updateHintsUi() {
		// Nothing changes for a solved logo or before hints exist.
		if (!isSolved() && hints != null) {
			String currentHint = hints.getCurrent();
			if (currentHint != null) {
				if (ConfigManager.getInstance().isMultipleChoiceMode()) {
					answersAdapter.showHint(hints.getHintsValue());
				} else {
					if (keyboard != null) {
						keyboard.setHint(currentHint);
					}
				}
			}

			// While more hints remain, the next-hint button shows; after the last one, it is
			// replaced by the reveal button.
			if (revealButton != null && nextHintButton != null) {
				boolean hasMoreHints = hints.hasMore();
				if (hasMoreHints) {
					revealButton.setClickable(false);
					revealButton.setVisibility(View.GONE);
					nextHintButton.setClickable(true);
					nextHintButton.setVisibility(View.VISIBLE);
					nextHintButton.setOnClickListener(view -> LogoViewHolder.this.onHintNextClicked(view));
				} else {
					nextHintButton.setClickable(false);
					nextHintButton.setVisibility(View.GONE);
					revealButton.setClickable(true);
					revealButton.setVisibility(View.VISIBLE);
					revealButton.setOnClickListener(view -> LogoViewHolder.this.onRevealHintClicked(view));
				}
			}

			if (clue1Button != null) {
				if (hints.hasClue1()) {
					updateClueButton(1);
					clue1Button.setVisibility(View.VISIBLE);
					clue1Button.setContentDescription(
						ResourceUtils.getString(ResourceIdsExtended.clue1_description).replace("[pack_object]", ResourceUtils.getString(ResourceIdsExtended.pack_object_name)));
					clue1Button.setOnClickListener(view -> LogoViewHolder.this.onClue1Clicked(view));
				} else {
					clue1Button.setVisibility(View.GONE);
				}
			}

			if (clue2Button != null) {
				if (hints.hasClue2()) {
					updateClueButton(2);
					clue2Button.setVisibility(View.VISIBLE);
					clue2Button.setContentDescription(ResourceUtils.getString(ResourceIdsExtended.clue2_description).replace("[object]", ResourceUtils.getString(ResourceIdsExtended.object_name)));
					clue2Button.setOnClickListener(view -> LogoViewHolder.this.onClue2Clicked(view));
				} else {
					clue2Button.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Null when there is no activity; otherwise the activity must implement UiHost.
	 */
	private CompositeDisposable getHostDisposables() {
		return activity == null ? null : ((UiHost) activity).getDisposables();
	}

	/**
	 * An unused clue costs a hint. The first two clues ever taken ask for confirmation, later ones
	 * are used straight away, and a used clue just reopens its dialog.
	 */
	private void onClue1Clicked(View view) {
		if (!hints.isClue1Used()) {
			if (hints.canGetClue()) {
				int hintCount = AppPrefs.getClueCount();
				if (hintCount < 2) {
					DialogHelper.showUseClueDialog(this, 1);
				} else {
					useClue(1);
				}
			} else if (activity != null) {
				DialogHelper.showNoHintsDialog(activity);
			}
		} else {
			DialogHelper.showLogoClueDialog(getHostFragmentManager(), 1, this.hints.getClue1());
		}
	}

	private void onClue2Clicked(View view) {
		if (!hints.isClue2Used()) {
			if (hints.canGetClue()) {
				int hintCount = AppPrefs.getClueCount();
				if (hintCount < 2) {
					DialogHelper.showUseClueDialog(this, 2);
				} else {
					useClue(2);
				}
			} else if (activity != null) {
				DialogHelper.showNoHintsDialog(activity);
			}
		} else {
			DialogHelper.showLogoClueDialog(getHostFragmentManager(), 2, this.hints.getClue2());
		}
	}

	/**
	 * Spends the clue if host disposables exist, updates its icon and shows its text, then
	 * increments the global clue count that the clue handlers compare with 2.
	 */
	public void useClue(int clueNumber) {
		if (hints == null) {
			return;
		}

		if (clueNumber == 1) {
			if (getHostDisposables() != null) {
				hints.useClue1();
			}
			updateClueButton(1);
			DialogHelper.showLogoClueDialog(getHostFragmentManager(), clueNumber, this.hints.getClue1());
		} else if (clueNumber == 2) {
			if (getHostDisposables() != null) {
				hints.useClue2();
			}
			updateClueButton(2);
			DialogHelper.showLogoClueDialog(getHostFragmentManager(), clueNumber, this.hints.getClue2());
		}
		AppPrefs.setClueCount(AppPrefs.getClueCount() + 1);
		AppConfig.getInstance().setNeedsRefresh(true);
	}

	private void updateClueButton(int clueNumber) {
		// Does nothing unless both clue buttons exist; the icon shows whether the clue is used.
		if (clue1Button == null || clue2Button == null)
			return;

		if (clueNumber == 1) {
			if (hints.isClue1Used()) {
				ImageHelper.setDrawable(clue1Button, ClueDrawables.clue1_used);
			} else {
				ImageHelper.setDrawable(clue1Button, ClueDrawables.clue1);
			}
		} else if (clueNumber == 2) {
			if (hints.isClue2Used()) {
				ImageHelper.setDrawable(clue2Button, ClueDrawables.clue2_used);
			} else {
				ImageHelper.setDrawable(clue2Button, ClueDrawables.clue2);
			}
		}
	}

	public void revealAnswer() {
		if (hints != null) {
			// The hints object performs the reveal, with this holder passed in for callbacks.
			hints.revealAnswer(this, logo);
		}
	}

	// Height of one of the four answer options; when they don't fit, the banner space is used and hints are hidden.
	public int computeOptionHeight() {
		// Example: a screen of 1920 px, a title bar of 168 and a banner of 150 leave 1602; weight
		// 40 gives 640.8; taking off a tray margin of 20 and margins of 10 + 10 + 4*8 gives 568,
		// so each slot is 142.
		if (unsolvedView == null || optionsView == null || answersRecycler == null) {
			return -1;
		}

		LinearLayout.LayoutParams unsolvedParams = (LinearLayout.LayoutParams) unsolvedView.getLayoutParams();
		RelativeLayout.LayoutParams optionsLayoutParams = (RelativeLayout.LayoutParams) optionsView.getLayoutParams();
		RelativeLayout.LayoutParams recyclerParent = (RelativeLayout.LayoutParams) ((RelativeLayout) answersRecycler.getParent()).getLayoutParams();

		int screenHeight = AppConfig.getInstance().getScreenHeight();
		int titleBarHeight = (int) ResourceUtils.getDimension(Dimens.title_bar_height);
		int bottomMargin = ConfigManager.getInstance().isBannerAdEnabledV2() ? (int) ResourceUtils.getDimension(Dimens.banner_height) : 0;
		int trayMarginBottom = (int) ResourceUtils.getDimension(Dimens.tray_margin_bottom);
		int optionMarginTop = (int) ResourceUtils.getDimension(Dimens.option_margin_top);
		int totalMargins = optionsLayoutParams.topMargin + recyclerParent.topMargin;

		totalMargins += optionMarginTop * 4;
		float unsolvedWeight = unsolvedParams.weight / 100.0f;
		int tmpTotalHeight = (int) (((float) (screenHeight - titleBarHeight - bottomMargin)) * unsolvedWeight - trayMarginBottom - totalMargins);
		int optionSlotHeight = tmpTotalHeight / 4;

		int mcAnswerOptionHeight = (int) ResourceUtils.getDimension(Dimens.mc_answer_option_height);
		// If the default option height of 160 exceeds 142, hints are hidden and the banner share
		// is added: (568 + 150*0.4) / 4 = 157, so the option height drops to 157.
		if (mcAnswerOptionHeight > optionSlotHeight) {
			hintsVisible = false;
			int expandedSlotHeight = (int) ((float) tmpTotalHeight + ((float) bottomMargin * unsolvedWeight)) / 4;

			if (mcAnswerOptionHeight > expandedSlotHeight) {
				mcAnswerOptionHeight = expandedSlotHeight;
			}
		}

		return mcAnswerOptionHeight;
	}

	protected void updateRankStats() {
		if (percentileText != null && rankTextView != null) {
			int typeId = Game.getTypeId();
			PackTypeStats typeStats = Game.packTypesStatsViewModel.getTypeStats(typeId);
			// Without stats for the current type, neither line is shown.
			if (typeStats == null) {
				return;
			}

			int typeAnswersCount = Game.answers.getTypeAnswersCount(typeId);
			double userPercentile = typeStats.calculateUserPercentile(typeAnswersCount);
			int userRank = (int) typeStats.calculateUserRank(typeAnswersCount);
			// A percentile of 0 or below shows neither line.
			if (userPercentile > 0.0) {
				// Truncates to two decimals: 12.349 shows as 12.34.
				NumberFormat percentileFormat = new DecimalFormat("#0.00");
				percentileFormat.setRoundingMode(RoundingMode.DOWN);
				if (ConfigManager.getInstance().isUserPercentileEnabled()) {
					String percentileHtml = ResourceUtils.getString(ResourceIdsExtended.user_percentile_text)
						.replace("[type_name]", Game.packTypesViewModel.getNameById(typeId))
						.replace("[user_percentile]", "<b>" + percentileFormat.format(userPercentile) + "</b>");
					percentileText.setText(Html.fromHtml(percentileHtml));
					percentileText.setVisibility(View.VISIBLE);
				}

				// Rank mode 1 always shows the rank. Mode 2 shows it only when the rank is at or
				// above the configured minimum position or the percentile reaches its minimum.
				boolean rankQualifies = ConfigManager.getInstance().getUserRankEnabled() == 2
					&& (userRank <= ConfigManager.getInstance().getUserRankMinShowRank()
					|| userPercentile >= ConfigManager.getInstance().getUserRankMinShowPercentile());
				if (ConfigManager.getInstance().getUserRankEnabled() == 1 || rankQualifies) {
					String rankText = NumberFormat.getIntegerInstance().format(userRank);
					String rankHtml = ResourceUtils.getString(ResourceIdsExtended.user_rank_text)
						.replace("[user_rank]", "<b>" + rankText + "</b>")
						.replace("[user_rank_total]", "<b>" + typeStats.getTotal() + "</b>");
					rankTextView.setText(Html.fromHtml(rankHtml));
					rankTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Logs start and completion events for the pack and the pack type. The thresholds are read
	 * from the answer counts after the current answer is processed.
	 */
	public void trackAnalytics() {
		PackType packType = Game.packTypesViewModel.getEnglishType(pack.getTid());
		int packSolveCount = Game.answers.getPackAnswersCount(logo.getPid());
		int typeSolveCount = Game.answers.getTypeAnswersCount(packType.getTid());

		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			// In multiple-choice mode the pack counts as started on its first logo, and the start
			// event is logged only when the pack has no retakes.
			if (logoIndex == 0) {
				AppPrefs.markPackStarted(logo.getPid());
				int retakeCount = MCGameData.getPackRetakes(logo.getPid());
				if (retakeCount < 1) {
					Analytics.logEvent(activity, "pack_start", "pack", pack.getNameEnglish());
				}
			}

			if (typeSolveCount == 1) {
				Analytics.logEvent(activity, "pack_type_start", "type", packType.getFullName());
			}

			if (packType.isComplete()) {
				Analytics.logEvent(activity, "pack_type_complete", "type", packType.getFullName());
			}
		} else {
			if (packSolveCount == 1) {
				Analytics.logEvent(activity, "pack_start", "pack", pack.getNameEnglish());
			}

			if (packSolveCount == pack.getLogosCount()) {
				Analytics.logEvent(activity, "pack_complete", new HashMap<String, Object>() {
					{
						put("pack", LogoViewHolder.this.pack.getNameEnglish());
						// Score as a whole percentage: 7 answers out of 10 logos gives 70.
						put("score", (int) (((float) LogoViewHolder.this.pack.getAnswersCount() / (float) LogoViewHolder.this.pack.getLogosCount()) * 100.0f));
					}
				});
			}

			if (typeSolveCount == 1) {
				Analytics.logEvent(activity, "pack_type_start", "type", packType.getFullName());
			}

			if (typeSolveCount == Game.packs.getTypeLogoCount(pack.getTid())) {
				Analytics.logEvent(activity, "pack_type_complete", "type", packType.getFullName());
			}
		}
	}

	private void onRateUsClicked(RatingManager rateUsHelper, View view) {
		// Marks the app as rated when the rating manager allows it; the prompt is hidden either
		// way.
		if (rateUsHelper.canRate()) {
			rateUsHelper.markRated();
		}
		rateUsContainer.setVisibility(View.GONE);
		rateUsButton.setClickable(false);
	}

	private void onCluePromptClicked(View view) {
		// Opens the store dialog unless it is already shown.
		if (!DialogHelper.isDialogShown(StoreDialog.tag, getHostFragmentManager())) {
			DialogHelper.showStoreDialog(getHostFragmentManager());
		}
	}

	private void onRevealHintClicked(View view) {
		// With no reveal available, the no-hints dialog is shown once and nothing else happens.
		if (!hints.canReveal() && activity != null) {
			if (!DialogHelper.isDialogShown(NoHintsDialog.simpleTag, activity.getSupportFragmentManager())) {
				DialogHelper.showNoHintsDialog(activity);
			}
			return;
		}

		// The reveal dialog is offered only for an unsolved logo that has not been answered.
		if (!isSolved() && !logo.isAnswered()) {
			if (!DialogHelper.isDialogShown(RevealHintDialog.simpleTag, getChildFragmentManager())) {
				DialogHelper.showRevealHintDialog(this);
			}
		}
	}

	private void onHintNextClicked(View view) {
		if (!hints.canGetNext()) {
			if (activity != null) {
				if (!DialogHelper.isDialogShown(NoHintsDialog.simpleTag, activity.getSupportFragmentManager())) {
					DialogHelper.showNoHintsDialog(activity);
				}
			}
			return;
		}

		if (!isSolved() && !logo.isAnswered()) {
			if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
				// In keyboard mode the first two hints ever taken ask for confirmation, and later
				// ones advance straight away.
				if (AppPrefs.getHintCount() < 2) {
					if (!DialogHelper.isDialogShown(HintCostDialog.simpleTag, getChildFragmentManager())) {
						DialogHelper.showHintDialog(this, hints.getHintsCount());
					}
				} else {
					advanceHint();
				}
			} else {
				boolean firstHintPurchased = AppPrefs.hasFirstFreeHint();
				boolean secondHintPurchased = AppPrefs.hasSecondFreeHint();

				// In multiple-choice mode the cost dialog appears for the first hint until the
				// first free hint is used, and for the second hint until the second free one is
				// used.
				if (!firstHintPurchased && hints.getHintsCount() == 0) {
					if (!DialogHelper.isDialogShown(HintCostDialog.simpleTag, getChildFragmentManager())) {
						DialogHelper.showHintDialog(this, hints.getHintsCount());
					}
				} else if (!secondHintPurchased && hints.getHintsCount() == 1) {
					if (!DialogHelper.isDialogShown(HintCostDialog.simpleTag, getChildFragmentManager())) {
						DialogHelper.showHintDialog(this, hints.getHintsCount());
					}
				} else {
					advanceHint();
				}
			}
		}
	}

}
