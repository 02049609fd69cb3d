package app.dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ads.AdsHintPresenter;
import billing.IapController;
import billing.Product;
import billing.ProductCatalog;
import config.AppConfig;
import rating.RatingManager;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsExtended;
import app.resources.StyleIds;
import app.resources.ViewIds;

import app.social.FacebookHelper;

import com.telvevel.logocore.helpers.DialogHelper;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AutoResizeTextView;

import util.AppPrefs;
import util.ApiConstants;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

/**
 * Settings dialog for profile, login and app toggles. The host activity must implement
 * SessionListener.SessionHost, AdsHintPresenter.Host and RatingManager.Provider, or the casts in
 * onCreateView throw ClassCastException. It must also implement IapController.Provider, or the
 * remove-ads click throws.
 */
public class SettingsDialogFragment extends BaseDialogFragment implements SessionListener.Callback {

    /**
     * The host's session listener, kept so onDestroyView can remove the callback that onCreateView
     * added.
     */
    private SessionListener loginManager;
    private View loggedOutLayout;
    private View loggedInLayout;
    private TextView loginServiceText;
    private ImageView pictureView;
    private TextView nameText;
    private AutoResizeTextView levelText;
    /**
     * Cached in onCreateView for facebookCallback, which uses it to show warning dialogs.
     */
    private Activity activity;

    /**
     * Counts taps on the title. It is reset to 0 each time the view is created and after each
     * toggle.
     */
    private int tapCount;

    public SettingsDialogFragment() {
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Only called when both layouts exist, so the visibility calls here need no null checks. The
     * service name comes from string resources, whereas onSessionChanged uses the literal words
     * "Facebook" and "Google".
     */
    private void setupViews(final View rootView) {

        loggedInLayout.setVisibility(SessionListener.isLoggedIn() ? View.VISIBLE : View.GONE);
        loggedOutLayout.setVisibility(SessionListener.isLoggedIn() ? View.GONE : View.VISIBLE);

        loginServiceText = (TextView) rootView.findViewById(ViewIds.login_service_text);
        // String.replace substitutes every occurrence of the literal token "[login_service]" in
        // the template.
        String loginText = ResourceUtils.getString(ResourceIdsExtended.logged_in_with)
                .replace("[login_service]", ResourceUtils.getString(SessionListener.isFacebookLogin() ?ResourceIdsExtended.facebook : ResourceIdsExtended.google));
        loginServiceText.setText(loginText);

        // logout button
        RelativeLayout logoutButton = (RelativeLayout) rootView.findViewById(ViewIds.logout_button);

        // Logs out through the host's session listener, then relaunches the app's launch activity.
        // NEW_TASK, CLEAR_TOP and CLEAR_TASK together clear the existing task, so no screen from
        // the logged-in session remains.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                (( SessionListener.SessionHost )getActivity()).getSessionListener().logout();

                // restart the app from its launch activity
                Intent intent = getContext().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
            }
        });

        rootView.findViewById(ViewIds.facebook_login_button).setOnClickListener(this::onFacebookLoginClicked);

        pictureView = rootView.findViewById(ViewIds.profile_picture);
        nameText = (TextView) rootView.findViewById(ViewIds.profile_name);
        levelText = (AutoResizeTextView) rootView.findViewById(ViewIds.profile_level);

        // The profile is only bound when logged in. Later changes arrive through
        // onSessionChanged, which rebinds it.
        if ( SessionListener.isLoggedIn() ) {
            bindUserInfo();
        }
    }

    private void onFacebookLoginClicked(View view) {
        loginWithFacebook();
    }

    /**
     * Reached only through onTwitterClicked, after confirmAndRun gets the user's confirmation.
     */
    private void openTwitter() {
        ViewUtils.openTwitter(getActivity());
    }

    private void onTwitterClicked(View view) {
        ViewUtils.confirmAndRun(getActivity(), this::openTwitter);
    }

    public static SettingsDialogFragment newInstance() {
        return new SettingsDialogFragment();
    }

    /**
     * Success does nothing here; the layouts change only through onSessionChanged. Errors with
     * an empty description are logged but not shown to the user.
     */
    private AuthManager.Callback facebookCallback = new AuthManager.Callback() {

        @Override
        public void onSuccess(Object result) {
        }

        // The warning is shown only while the activity reference is set; the log entry is written
        // in every case.
        @Override
        public void onError(String description) {
            if (activity != null && !description.isEmpty())
            {
                DialogHelper.showWarningDialog(activity, description);
            }

            Logger.log(BaseDialogFragment.TAG, "Facebook Login Error occurred: " + description);
        }
    };

    /**
     * Returns null when the host activity does not implement HelperProvider. Both callers check
     * for null and then do nothing.
     */
    private FacebookHelper getFacebookHelper() {
        if (getActivity() instanceof FacebookHelper.HelperProvider) {
            return ((FacebookHelper.HelperProvider)getActivity()).getFacebookHelper();
        } else {
            return null;
        }
    }

    /**
     * Detaches the login listener so the helper stops calling facebookCallback after the view is
     * gone.
     */
    private void releaseFacebookHelper() {
        FacebookHelper helper = getFacebookHelper();
        if (helper != null) {
            helper.clearLoginListener();
        }
    }

    /**
     * Does nothing when there is no User instance. Otherwise it fills the name, level and round
     * picture views found in setupViews.
     */
    private void bindUserInfo() {
        User user = User.getInstance();

        if (user != null)
        {
            nameText.setText(user.getName());

            MPPlayer.setPlayerLevel(levelText, user.getLevel());
            MPPlayer.setProfileRoundImageView(
                    pictureView,
                    user.getPicture(),
                    100);
        }
    }

    /**
     * Returns early when the layout has no logged-in section. Unlike setupViews, this binds the
     * profile whether or not the user is logged in.
     */
    @Override
    public void onSessionChanged(SessionListener loginStateChanges) {
        if (loggedInLayout == null) return;

        boolean loggedIn = SessionListener.isLoggedIn();

        loggedInLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loggedOutLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

        String loginText = ResourceUtils.getString(ResourceIdsExtended.logged_in_with)
                .replace("[login_service]", SessionListener.isFacebookLogin() ? "Facebook" : "Google");
        loginServiceText.setText(loginText);

        bindUserInfo();
    }

    /**
     * Attaches facebookCallback before starting the login, so any error comes back to this dialog.
     * The string is the source tag. Without a helper this does nothing.
     */
    public void loginWithFacebook() {
        FacebookHelper fbh = getFacebookHelper();
        if (fbh != null) {
            fbh.setLoginListener(facebookCallback);
            fbh.loginIfOnline("mp_settings_screen");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back just dismisses. Unlike the login dialogs, nothing else is notified.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                dismissDialog();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        setDismissible(true);

        // DialogFragment creates its Dialog before onCreateView, so getDialog is available here.
        // The Menu key dismisses and is consumed; every other key returns false so normal
        // handling, including back, continues.
        dialog = getDialog();
        dialog.setOnKeyListener( new Dialog.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dismissDialog();
                    return true;
                }

                return false;
            }
        });

        activity = getActivity();

        View rootView = inflater.inflate(ResourceIdsPrimary.dialog_settings, container, false);

        loggedInLayout = rootView.findViewById(ViewIds.logged_in_layout);
        loggedOutLayout = rootView.findViewById(ViewIds.logged_out_layout);

        // If either layout is missing, the one that exists is hidden and setupViews is skipped, so
        // no login UI or logout handler is bound.
        if ( loggedInLayout == null || loggedOutLayout == null )
        {
            if ( loggedInLayout != null )
                loggedInLayout.setVisibility( View.GONE );
            if ( loggedOutLayout != null )
                loggedOutLayout.setVisibility( View.GONE );
        }
        else
        {
            setupViews(rootView);
        }

        tapCount = 0;
        View testSwitch  = rootView.findViewById(ViewIds.title);
        if ( testSwitch != null )
        testSwitch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // Taps 1 to 9 only count. Tap 10 flips the stored ads test flag, refreshes
                // AppConfig, shows a toast and resets the count, so taps 11 to 20 toggle it back.
                if ( tapCount >= 10 )
                {
                    // toggle ads test mode
                    tapCount = 0;
                    boolean adsTestMode = !AppPrefs.isAdsTestMode();
                    AppPrefs.setAdsTestMode(adsTestMode);

                    AppConfig.getInstance().refresh();

                    if ( adsTestMode )
                    {
                        Toast.makeText( getContext(), "Ads testing enabled",  Toast.LENGTH_LONG ).show();
                    }
                    else
                    {
                        Toast.makeText( getContext(), "Ads testing disabled",  Toast.LENGTH_LONG ).show();
                    }
                }
            }
        });

        rootView.findViewById(ViewIds.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        final ImageView iconAccel = rootView.findViewById(ViewIds.accel_icon);
        final TextView tvAccel = rootView.findViewById(ViewIds.accel_text);
        // setText receives a string resource id. Each toggle below flips the setting first and
        // then re-reads it, so the label and icon show the stored value.
        tvAccel.setText(AppConfig.getInstance().isAccelEnabled() ? ResourceIdsExtended.accel_on : ResourceIdsExtended.accel_off);
        iconAccel.setImageResource(AppConfig.getInstance().isAccelEnabled() ? DrawableIds.ic_accel_on : DrawableIds.ic_accel_off);
        rootView.findViewById(ViewIds.accel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance().setAccelEnabled(!AppConfig.getInstance().isAccelEnabled());
                tvAccel.setText(AppConfig.getInstance().isAccelEnabled() ? ResourceIdsExtended.accel_on : ResourceIdsExtended.accel_off);
                iconAccel.setImageResource(AppConfig.getInstance().isAccelEnabled() ? DrawableIds.ic_accel_on : DrawableIds.ic_accel_off);
            }
        });

        final ImageView iconSound = rootView.findViewById(ViewIds.sound_icon);
        final TextView tvSound = rootView.findViewById(ViewIds.sound_text);
        tvSound.setText(AppConfig.getInstance().isSoundEnabled() ? ResourceIdsExtended.sound_on : ResourceIdsExtended.sound_off);
        iconSound.setImageResource(AppConfig.getInstance().isSoundEnabled() ? DrawableIds.ic_sound_on : DrawableIds.ic_sound_off);
        rootView.findViewById(ViewIds.sound_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance().setSoundEnabled(!AppConfig.getInstance().isSoundEnabled());
                tvSound.setText(AppConfig.getInstance().isSoundEnabled() ? ResourceIdsExtended.sound_on : ResourceIdsExtended.sound_off);
                iconSound.setImageResource(AppConfig.getInstance().isSoundEnabled() ? DrawableIds.ic_sound_on : DrawableIds.ic_sound_off);
            }
        });

        final View removeAdsButton = rootView.findViewById(ViewIds.remove_ads_button);
        // Shown only when the app is not ad-free and in-app purchases are enabled.
        removeAdsButton.setVisibility(!AppConfig.getInstance().isAdFree() && ConfigManager.getInstance().isIapEnabled() ? View.VISIBLE : View.GONE);
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purchase starts only when the catalog has a "remove_ads" product; otherwise
                // the click does nothing.
                Product product = ProductCatalog.getProduct("remove_ads");
                if (product != null) {
                    ((IapController.Provider) getActivity()).getIapController()
                      .purchase(product, "settings");
                }
            }
        });

        // Requires the host to implement AdsHintPresenter.Host. The hint button is shown when the
        // presenter wants a hint, and a click hides the hint only when the "remove_ads" product
        // exists.
        final AdsHintPresenter adsHandler = ((AdsHintPresenter.Host) getActivity()).getPresenter();
        final View adsHintButton = rootView.findViewById(ViewIds.ads_button);
        adsHintButton.setVisibility(!adsHandler.shouldShowHint() ? View.GONE : View.VISIBLE);
        adsHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product product = ProductCatalog.getProduct("remove_ads");
                if (product != null) {
                    adsHandler.hideHint();
                }
            }
        });

        final View rateBtn = rootView.findViewById(ViewIds.rate_button);
        // Visible only when both the rating manager and the config allow it. The listener is
        // attached either way.
        if (((RatingManager.Provider) getActivity()).getRatingManager().isAvailable()
                && ConfigManager.getInstance().isSettingsRateUsEnabled()) {
            rateBtn.setVisibility(View.VISIBLE);
        } else {
            rateBtn.setVisibility(View.GONE);
        }

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RatingManager.Provider) getActivity()).getRatingManager().showRating("mp_settings_dialog");
            }
        });

        rootView.findViewById(ViewIds.help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openHelp(v.getContext());
            }
        });

        final View creditsBtn = rootView.findViewById(ViewIds.image_credits_button);
        // Without image credits the button is hidden and no listener is attached. NEW_TASK lets
        // the view's context start the browser activity.
        if (ConfigManager.getInstance().hasImageCredits()) {
            creditsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ApiConstants.IMAGE_CREDITS_URL;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(i);
                }
            });
        } else {
            creditsBtn.setVisibility(View.GONE);
        }

        // Copyrights
        final View copyrightsBtn = rootView.findViewById(ViewIds.copyright_button);
        if (copyrightsBtn != null) {
            copyrightsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written with the full class name because the simple name DialogHelper is
                    // already imported from another package.
                    app.dialogs.DialogHelper.showCopyrightDialog(getActivity().getSupportFragmentManager());
                }
            });
        }

        final View reportBtn = rootView.findViewById(ViewIds.report_problem_button);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.sendEmail(getActivity(), "Problem Report");
            }
        });

        // Twitter
        final View twitterButton = rootView.findViewById(ViewIds.twitter_button);
        // The Twitter button is optional and is shown only when the config has a non-empty screen
        // name.
        if ( twitterButton != null )
        {
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getTwitterScreenName()))
            {
                twitterButton.setOnClickListener(this::onTwitterClicked);
                twitterButton.setVisibility(View.VISIBLE);
            }
            else
            {
                twitterButton.setVisibility(View.GONE);
            }
        }

        // Registered only after all views are bound, so a state change can never reach half-built
        // views. This pairs with removeCallback in onDestroyView.
        loginManager = (( SessionListener.SessionHost ) getActivity()).getSessionListener();
        loginManager.addCallback(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Must stay balanced with addCallback in onCreateView. Otherwise the session listener
        // keeps a reference to this fragment after its view is destroyed.
        loginManager.removeCallback(this);

        // Runs after the callback is removed, so neither the session listener nor the Facebook
        // helper keeps calling into this fragment.
        releaseFacebookHelper();
    }

}
