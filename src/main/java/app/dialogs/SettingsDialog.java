/*
 * Builds the settings panel in onCreateView. Each row reads its state from the AppConfig or
 * ConfigManager singletons and gets a click handler that toggles a flag, opens a screen or asks
 * the host activity to act. The host activity is cast to several provider interfaces, so it must
 * implement them. onCreateView subscribes to EventBus user events and registers a session
 * callback, and both feed onSessionChanged to refresh the login section. onDestroyView undoes
 * these registrations and disposes the subscriptions kept for purchase restoring.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.helpers.PurchaseRestorer;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.views.WikiActivity;

import billing.Product;
import billing.ProductCatalog;
import billing.IapController;

import config.AppConfig;

import io.reactivex.disposables.CompositeDisposable;

import ads.AdsHintPresenter;

import rating.RatingManager;

import analytics.Analytics;

import ui.LocaleHelper;

import util.ApiConstants;
import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

import java.util.ArrayList;

/**
 * Settings dialog
 */
public class SettingsDialog extends BasicDialog implements SessionListener.Callback,
		OfflineModeDialog.OnOfflineModeListener {

	/**
	 * Log tag used when session changes are rendered.
	 */
	public static final String TAG = SettingsDialog.class.getSimpleName();
	/**
	 * Assigned only at the end of onCreateView, after the EventBus subscription, which is why
	 * onUserUpdated checks it for null.
	 */
	private SessionListener loginHelper;
	/**
	 * Counts taps on the hidden option; it is reset in onCreateView and after every tenth tap.
	 */
	private int tapCount;
	private View supportView;
	private TextView offlineModeText;
	private TextView loginInfoText;
	// content views for logged in/out
	private View loggedInView;
	private View loginButtonsView;
	private View logoutButton;
	private View facebookLoginButton;
	private View googleLoginButton;
	// content views for login details
	private ImageView userPictureView;
	private TextView userNameText;
	/**
	 * Created in onCreateView, handed to PurchaseRestorer and disposed in onDestroyView.
	 */
	protected CompositeDisposable disposables;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// set window properties
		dialog = getDialog();
		dialog.setCanceledOnTouchOutside(true);
		// Keys go through onDialogKey, which turns the menu key into a dismiss.
		dialog.setOnKeyListener((dialog1, keyCode, event) -> onDialogKey(dialog1, keyCode, event));
        setCancelable(true);

		// subscribe to events and create the disposables container
		EventBus.subscribe(this, AppEvent.class, event -> onUserUpdated(event));
		disposables = new CompositeDisposable();

		// inflate layout
		View root = inflater.inflate(ResourceIdsPrimary.I, container, false);

		// find login views
		loggedInView = root.findViewById(ViewIds.g2);
		loginButtonsView = root.findViewById(ViewIds.U1);
		logoutButton = root.findViewById(ViewIds.h2);
		userPictureView = (ImageView) root.findViewById(ViewIds.O6);
		userNameText = (TextView) root.findViewById(ViewIds.M6);
		loginInfoText = (TextView) root.findViewById(ViewIds.i2);
		facebookLoginButton = root.findViewById(ViewIds.G);
		googleLoginButton = root.findViewById(ViewIds.H);

		// The full login setup needs both containers; if either is missing, whichever exists is
		// hidden and the login section stays inert.
		if(loggedInView != null && loginButtonsView != null) {
			// style buttons and show/hide content
			updateLoginViews();
		} else {
			if(loggedInView != null) {
				loggedInView.setVisibility(View.GONE);
			}
			if(loginButtonsView != null) {
				loginButtonsView.setVisibility(View.GONE);
			}
		}

		// hidden ads testing toggle
		tapCount = 0;
		View hiddenOption = root.findViewById(ViewIds.U5);
		if(hiddenOption != null) {
			hiddenOption.setOnClickListener(this::onVersionTapped);
		}

		// close button
		root.findViewById(ViewIds.o0).setOnClickListener(this::onCloseClicked);

		// first option
		ImageView optionOneIcon = (ImageView) root.findViewById(ViewIds.O4);
		TextView optionOneText = (TextView) root.findViewById(ViewIds.P4);
		// The label and icon mapping here must match onToggleFirstOption, which re-renders the
		// same pair after flipping the flag.
		optionOneText.setText(AppConfig.getInstance().isFirstOptionEnabled() ? ResourceIdsExtended.H5
				: ResourceIdsExtended.G5);
		optionOneIcon.setImageResource(AppConfig.getInstance().isFirstOptionEnabled() ?
				DrawableIds.a0 : DrawableIds.Z);
		root.findViewById(ViewIds.U4).setOnClickListener(view
				-> onToggleFirstOption(optionOneText, optionOneIcon, view));

		// second option
		ImageView optionTwoIcon = (ImageView) root.findViewById(ViewIds.J2);
		TextView optionTwoText = (TextView) root.findViewById(ViewIds.L2);
		optionTwoText.setText(AppConfig.getInstance().isSecondOptionEnabled() ? ResourceIdsExtended.G3
				: ResourceIdsExtended.F3);
		optionTwoIcon.setImageResource(AppConfig.getInstance().isSecondOptionEnabled() ?
				DrawableIds.X : DrawableIds.Y);
		root.findViewById(ViewIds.K2).setOnClickListener(view
				-> onToggleSecondOption(optionTwoText, optionTwoIcon, view));

		// remove ads
		View removeAdsView = root.findViewById(ViewIds.p4);
		// Shown only when the app is not ad-free and in-app purchases are enabled; an ad-free
		// config hides the row whatever the purchase setting is.
		removeAdsView.setVisibility(!AppConfig.getInstance().isAdFree()
				&& ConfigManager.getInstance().isIapEnabled() ? View.VISIBLE : View.GONE);
		removeAdsView.setOnClickListener(this::onRemoveAdsClicked);

		// offline mode
		View offlineModeView = root.findViewById(ViewIds.M2);
		offlineModeText = (TextView) root.findViewById(ViewIds.N2);
		// When the server turns offline mode off, the row is hidden and gets no listener.
		if(!ConfigManager.getInstance().isOfflineModeEnabledByServer()) {
			offlineModeView.setVisibility(View.GONE);
		} else {
			updateOfflineText();  // sets text
			offlineModeView.setOnClickListener(this::onOfflineModeClicked);
		}

		// hide ads hint
		AdsHintPresenter adsHintPresenter = ((AdsHintPresenter.Host) getActivity()).getPresenter();
		View hideAdsHintView = root.findViewById(ViewIds.n3);
		hideAdsHintView.setVisibility(!adsHintPresenter.shouldShowHint() ? View.GONE : View.VISIBLE);
		hideAdsHintView.setOnClickListener(view
				-> onHideAdsHintClicked(adsHintPresenter, view));

		// footer text
		TextView versionText = (TextView) root.findViewById(ViewIds.i6);
		if(versionText != null) {
			// The resource string is used as a format pattern, with the second resource string
			// inserted as its argument.
			versionText.setText(String.format(ResourceUtils.getString(ResourceIdsExtended.V4),
					ResourceUtils.getString(ResourceIdsExtended.n4)));
		}

		// restore purchases
		root.findViewById(ViewIds.r4).setOnClickListener(
				this::onRestorePurchasesClicked);

		// rate us
		View rateUsView = root.findViewById(ViewIds.a);
		// Rate-us needs both an available rating manager and the config switch; the listener below
		// is attached even when the row is hidden.
		if(((RatingManager.Provider) getActivity()).getRatingManager().isAvailable()
				&& ConfigManager.getInstance().isSettingsRateUsEnabled()) {
			rateUsView.setVisibility(View.VISIBLE);
		} else {
			rateUsView.setVisibility(View.GONE);
		}
		rateUsView.setOnClickListener(this::onRateUsClicked);

		// open store
		root.findViewById(ViewIds.K1).setOnClickListener(SettingsDialog::onOpenStoreClicked);

		// image credits
		View imageCreditsView = root.findViewById(ViewIds.x1);
		if(ConfigManager.getInstance().hasImageCredits()) {
			imageCreditsView.setOnClickListener(SettingsDialog::onImageCreditsClicked);
		} else {
			imageCreditsView.setVisibility(View.GONE);
		}

		// feedback
		View feedbackView = root.findViewById(ViewIds.t0);
		if(feedbackView != null) {
			feedbackView.setOnClickListener(this::onFeedbackClicked);
		}

		// privacy policy
		View privacyPolicyView = root.findViewById(ViewIds.W3);
		if(privacyPolicyView != null) {
			privacyPolicyView.setOnClickListener(this::onPrivacyPolicyClicked);
		}

		// problem report
		root.findViewById(ViewIds.T0).setOnClickListener(this::onProblemReportClicked);

		// twitter
		View twitterView = root.findViewById(ViewIds.j6);
		if(twitterView != null) {
			// TextUtils.isEmpty treats null as empty, so a missing screen name hides the row as
			// well.
			if(!TextUtils.isEmpty(ConfigManager.getInstance().getTwitterScreenName())) {
				twitterView.setOnClickListener(this::onTwitterClicked);
				twitterView.setVisibility(View.VISIBLE);
			} else {
				twitterView.setVisibility(View.GONE);
			}
		}

		// language dropdown area
		Spinner languageDropdown = (Spinner) root.findViewById(ViewIds.M1);
		// The current index is selected before the listener is attached. The listener also ignores
		// a position equal to the current index, so a selection callback for the stored language
		// does not set it again. For example, with index 2 stored, a callback for position 2 does
		// nothing, while picking position 0 sets the language whose code is at index 0.
		if(ConfigManager.getInstance().isLocalizationsEnabled()) {
			languageDropdown.setAdapter(new SettingsLanguageAdapter(getActivity(),
					ConfigManager.getInstance().getLocalizationLanguages()));
			languageDropdown.setSelection(LocaleHelper.getSelectedIndex());
			languageDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
					if(pos != LocaleHelper.getSelectedIndex()) {
						LocaleHelper.setLanguage(getActivity(),
								ConfigManager.getInstance().getLocalizationLanguages().get(
										pos).getCode());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});
			languageDropdown.setVisibility(View.VISIBLE);
		} else {
			languageDropdown.setVisibility(View.GONE);
		}

		// support
		supportView = root.findViewById(ViewIds.o);
		if(supportView != null) {
			supportView.setOnClickListener(this::onFaqClicked);
		}

		// Registers for session changes; removeCallback in onDestroyView balances this.
		loginHelper = ((SessionListener.SessionHost) getActivity()).getSessionListener();
		loginHelper.addCallback(this);

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors the registrations made in onCreateView; the disposable count is logged before
		// dispose.
		loginHelper.removeCallback(this);
		EventBus.unsubscribe(this);
		if(disposables != null) {
			Logger.log("GameResetHelper",
					"SettingsDialog Total disposable instances: " + disposables.size());
			disposables.dispose();
		}
	}

	/**
	 * Flips the stored flag, then reads it back so the label and icon show the value AppConfig now
	 * holds.
	 */
	private static void onToggleFirstOption(TextView typeText, ImageView typeImage, View view) {
		AppConfig.getInstance().setFirstOptionEnabled(!AppConfig.getInstance().isFirstOptionEnabled());
		typeText.setText(AppConfig.getInstance().isFirstOptionEnabled() ? ResourceIdsExtended.H5
				: ResourceIdsExtended.G5);
		typeImage.setImageResource(AppConfig.getInstance().isFirstOptionEnabled() ?
				DrawableIds.a0 : DrawableIds.Z);
	}

	/**
	 * Same flip-and-reread pattern as onToggleFirstOption, for the second flag and its own
	 * resources.
	 */
	private static void onToggleSecondOption(TextView tutorialText, ImageView hintImage, View view) {
		AppConfig.getInstance().setSecondOptionEnabled(!AppConfig.getInstance().isSecondOptionEnabled());
		tutorialText.setText(AppConfig.getInstance().isSecondOptionEnabled() ? ResourceIdsExtended.G3
				: ResourceIdsExtended.F3);
		hintImage.setImageResource(AppConfig.getInstance().isSecondOptionEnabled() ?
				DrawableIds.X : DrawableIds.Y);
	}

	private void onPrivacyPolicyClicked(View view) {
		// Opens the privacy policy URL from config in WikiActivity, passing a display name and the
		// wikipedia extra as false.
		Intent intent = new Intent(getContext().getApplicationContext(), WikiActivity.class);
		intent.putExtra("name", "Privacy Policy");
		intent.putExtra("link", ConfigManager.getInstance().getPrivacyPolicyUrl());
		intent.putExtra("wikipedia", false);
		getContext().startActivity(intent);
	}

	private void onCloseClicked(View view) {
		dismissAllowingStateLoss();
	}

	/**
	 * Each tap adds one; the tenth tap resets the count, flips the ads-testing preference,
	 * refreshes AppConfig and shows a toast naming the new state. Taps one to nine only count.
	 */
	private void onVersionTapped(View view) {
		tapCount++;
		if(tapCount >= 10) {
			tapCount = 0;
			boolean adsTestingEnabled = !AppPrefs.isAdsTestingEnabled();
			AppPrefs.setAdsTestingEnabled(adsTestingEnabled);
			AppConfig.getInstance().refresh();
			if(adsTestingEnabled) {
				Toast.makeText(getContext(), "Ads testing enabled", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getContext(), "Ads testing disabled", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onOfflineModeChanged() {
		updateOfflineText();
	}

	@Override
	public void onSessionChanged(SessionListener sessionListener) {
		// A missing container means the login section was never set up, so session changes have
		// nothing to update.
		if(loggedInView == null || loginButtonsView == null) return;
		Logger.log(TAG, "setSessionView called");
		boolean isLoggedIn = SessionListener.isLoggedIn();
		loggedInView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
		loginButtonsView.setVisibility(isLoggedIn || (!ConfigManager.getInstance()
				.isGoogleLoginEnabled() && !ConfigManager.getInstance()
				.isFacebookLoginEnabled()) ? View.GONE : View.VISIBLE);
		updateLoginButtons();

		// account details
		loginInfoText.setText(ResourceUtils.getString(ResourceIdsExtended.C5).replace(
				"[login_service]", SessionListener.isFacebookLogin() ? "Facebook" : "Google"));
		if(User.getInstance().getName() != null) {
			userNameText.setText(User.getInstance().getName());
		}
		ViewUtils.loadImage(User.getInstance().getPicture(), userPictureView);
	}

	/**
	 * Uses one of two strings, chosen by AppConfig's current offline mode.
	 */
	private void updateOfflineText() {
		offlineModeText.setText(ResourceUtils.getString(AppConfig.getInstance().isOfflineMode()
				? ResourceIdsExtended.R0 : ResourceIdsExtended.Q0));
	}

	/**
	 * Only USER_UPDATED events re-render the session views; all other AppEvent values are ignored.
	 */
	private void onUserUpdated(AppEvent event) {
		if(event == AppEvent.USER_UPDATED && loginHelper != null) {
			onSessionChanged(loginHelper);
			Logger.log(EventBus.TAG, "Event: " + event + " -- SettingsDialog");
		}
	}

	/**
	 * Updates views on the screen for logged in/out and login buttons.
	 */
	private void updateLoginViews() {
		// Logged-in content and login buttons are mutually exclusive; the buttons area also needs
		// at least one provider enabled.
		boolean isLoggedIn = SessionListener.isLoggedIn();
		loggedInView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
		loginButtonsView.setVisibility(
				!isLoggedIn &&
						(ConfigManager.getInstance().isGoogleLoginEnabled()
								|| ConfigManager.getInstance().isFacebookLoginEnabled())
				? View.VISIBLE : View.GONE);
		// google button
		googleLoginButton.setVisibility(
				ConfigManager.getInstance().isGoogleLoginEnabled() ? View.VISIBLE : View.GONE);
		// Facebook button
		facebookLoginButton.setVisibility(
				ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
		updateLoginButtons();
		// account details
		loginInfoText.setText(ResourceUtils.getString(ResourceIdsExtended.C5)
				.replace("[login_service]", SessionListener.isFacebookLogin() ? ResourceUtils
						.getString(ResourceIdsExtended.g1) : ResourceUtils.getString(
						ResourceIdsExtended.v1)));
		// listeners
		if(getActivity() != null) {
			logoutButton.setOnClickListener(this::onLogoutClicked);
			facebookLoginButton.setOnClickListener(this::onFacebookLoginClicked);
			googleLoginButton.setOnClickListener(this::onGoogleLoginClicked);
		}
		// User details are loaded only when logged in.
		if(SessionListener.isLoggedIn()) {
			if(User.getInstance().getName() != null) {
				userNameText.setText(User.getInstance().getName());
			}
			ViewUtils.loadImage(User.getInstance().getPicture(), userPictureView);
		}
	}

	public void updateLoginButtons() {
		// The icons need an activity context; the buttons are cast to LButton, so the layout must
		// use that type for both.
		if(getActivity() == null) return;
		ViewUtils.setButtonIcon(getActivity().getApplicationContext(),
				DrawableIds.R, "left", (LButton) googleLoginButton);
		ViewUtils.setButtonIcon(getActivity().getApplicationContext(),
				DrawableIds.N, "left", (LButton) facebookLoginButton);
	}

	// ---------- Button handlers ----------

	private static void onOpenStoreClicked(View view) {
		ViewUtils.openStore(view.getContext());
	}

	private static void onImageCreditsClicked(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConstants.IMAGE_CREDITS_URL));
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
		// Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		view.getContext().startActivity(i);
	}

	private void onFeedbackClicked(View view) {
		DialogHelper.showCopyrightDialog(getActivity().getSupportFragmentManager());
	}

	private void onProblemReportClicked(View view) {
		ViewUtils.sendEmail(getActivity(), "Problem Report");
	}

	private void onTwitterClicked(View view) {
		// Opening the profile is handed to ViewUtils.confirmAndRun instead of being done directly.
		ViewUtils.confirmAndRun(getActivity(), this::onTwitterSignalled);
	}

	private void onTwitterSignalled() {
		ViewUtils.openTwitter(getActivity());
	}

	private static void onHideAdsHintClicked(AdsHintPresenter adsHintPresenter, View v) {
		// The hint is hidden only when the remove_ads product is in the catalog.
		if(ProductCatalog.getProduct("remove_ads") != null) {
			adsHintPresenter.hideHint();
		}
	}

	private void onFaqClicked(View view) {
		DialogHelper.showAppInfoDialog(getActivity().getSupportFragmentManager());
	}

	private void onRateUsClicked(View view) {
		((RatingManager.Provider) getActivity()).getRatingManager().showRating("settings_dialog");
	}

	private void onRestorePurchasesClicked(View view) {
		// The shared disposables are passed along so restore subscriptions end when the view is
		// destroyed.
		PurchaseRestorer.restore(getActivity(), disposables);
	}

	private void onRemoveAdsClicked(View view) {
		// The purchase is started only for a known product, with settings as its source; the host
		// must implement IapController.Provider.
		Product product = ProductCatalog.getProduct("remove_ads");
		if(product != null) {
			((IapController.Provider) getActivity()).getIapController().purchase(
					product, "settings");
		}
	}

	private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The menu key dismisses the dialog and is consumed; other keys return false and keep
		// their default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			dismissAllowingStateLoss();
			return true;
		}
		return false;
	}

	// ---------LOGIN STUFF --------------

	private void onLogoutClicked(View view) {
		((SessionListener.SessionHost) getActivity()).getSessionListener().logout();
	}

	private void onFacebookLoginClicked(View view) {
		((SessionListener.SessionHost) getActivity()).getSessionListener().loginWithFacebook(
				"settings_screen");
	}

	private void onGoogleLoginClicked(View view) {
		((SessionListener.SessionHost) getActivity()).getSessionListener().loginWithGoogle(
				"settings_screen");
	}

	private void onOfflineModeClicked(View view) {
		if(getActivity() != null) {
			// The prompt is marked as shown and logged only when showOfflineModeDialog returns true.
			if(DialogHelper.showOfflineModeDialog(getChildFragmentManager(), true)) {
				AppPrefs.setOfflineModeShown(true);
				Analytics.logEvent(getActivity(), "offline_mode_dialog_show", "source", "settings");
			}
		}
	}

	// -------------LANGUAGE ADAPTER --------------

	/**
	 * The settings language selection adapter.
	 */
	public static class SettingsLanguageAdapter extends ArrayAdapter<LocaleHelper.Language> {
		/**
		 * Kept for inflating rows and converting dp values.
		 */
		private Context context;
		private ArrayList<LocaleHelper.Language> items;

		public SettingsLanguageAdapter(Context context,
									   ArrayList<LocaleHelper.Language> items) {
			super(context, ResourceIdsPrimary.O, items);
			this.context = context;
			this.items = items;
		}

		/**
		 * The dropdown list and the closed spinner share one row renderer.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getView(position, convertView, parent);
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view stores its looked-up children in a ViewHolder tag, and
			// a reused view reads them back.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(ResourceIdsPrimary.O, parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(android.R.id.text1);
				holder.divider = convertView.findViewById(ViewIds.W4);
				holder.iconView = (ImageView) convertView.findViewById(ViewIds.V4);
				holder.subtitleText = (TextView) convertView.findViewById(ViewIds.X4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// populate data
			LocaleHelper.Language language = items.get(position);
			// Whether the inflated row contains the divider view picks the mode: with it, the
			// subtitle and icon background are filled; without it, the title shows the name and a
			// flag drawable.
			if(holder.divider != null) { // settings menu
				holder.subtitleText.setText(language.getName());
				holder.iconView.setBackgroundResource(language.getIconResId());
			} else { // dropdown
				holder.titleText.setText(language.getName());
				// add flag and spacing depending on android version
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					holder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
							language.getIconResId(), 0, 0, 0);
				} else {
					holder.titleText.setCompoundDrawablesWithIntrinsicBounds(
							language.getIconResId(), 0, 0, 0);
				}
				// 20 dp between flag and text and 5 dp of start padding, converted to pixels for
				// this context.
				holder.titleText.setCompoundDrawablePadding((int) ViewUtils.dpToPx(20, context));
				holder.titleText.setPadding((int) ViewUtils.dpToPx(5, context), 0, 0, 0);
			}

			return convertView;
		}

		/**
		 * An item's view holder.
		 */
		public static class ViewHolder {
			public TextView titleText;
			public TextView subtitleText;
			public ImageView iconView;
			public View divider;
		}
	}
}
