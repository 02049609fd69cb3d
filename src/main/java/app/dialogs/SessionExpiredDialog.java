/*
 * Asks the user to sign in again after a session expires, as a non-fullscreen
 * AbstractContentDialog using the dialog_session_expired layout. newInstance stores the provider
 * under the "via" argument. onCreateView reads it to show only the matching Google or Facebook
 * button. A tap passes "session_expired_screen" to the host's SessionListener login call and then
 * dismisses the dialog. The Google button is hidden whenever config disables Google login.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.AppContextHolder;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.utils.views.LButton;

import util.ResourceUtils;
import util.ViewUtils;

public class SessionExpiredDialog extends AbstractContentDialog {

    /**
     * Returns null when the host activity does not implement SessionHost; the click handlers then
     * only dismiss the dialog.
     */
    private SessionListener getSessionListener() {
        if (getActivity() instanceof SessionListener.SessionHost) {
            return ((SessionListener.SessionHost) getActivity()).getSessionListener();
        }
        return null;
    }

    private void onGoogleSessionExpired(SessionListener sListener, View v) {
        if (sListener != null) sListener.loginWithGoogle("session_expired_screen");
        dismissAllowingStateLoss();
    }

    private void onFacebookSessionExpired(SessionListener sListener, View v) {
        if (sListener != null) sListener.loginWithFacebook("session_expired_screen");
        dismissAllowingStateLoss();
    }

    public static SessionExpiredDialog newInstance(String via) {
        Bundle b = new Bundle();

        b.putString("via", via);
        SessionExpiredDialog frag = new SessionExpiredDialog();
        frag.setArguments(b);

        return frag;
    }

    @Override
    public int getContentLayoutId() {
        return ResourceIdsPrimary.dialog_session_expired;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.session_expired_title);
    }

    @Override
    public boolean isFullscreen() { return false; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View facebookButton = view.findViewById(ViewIds.facebook_button);
        View googleButton = view.findViewById(ViewIds.google_button);

        SessionListener sListener = getSessionListener();

        // Stays null without arguments; for null or any value other than "google" or "facebook",
        // neither branch runs and both buttons keep the visibility set by the layout.
        String via = null;

        if (getArguments() != null) via = getArguments().getString("via");

        // For example, via "google" shows and wires the Google button and hides the Facebook one.
        if ("google".equals(via)) {
            googleButton.setVisibility(View.VISIBLE);
            googleButton.setOnClickListener(v -> onGoogleSessionExpired(sListener, v));
            // The cast requires the button in the layout to be an LButton.
            ViewUtils.setButtonIcon(AppContextHolder.getContext(), DrawableIds.ic_google, "left", (LButton)googleButton);
            facebookButton.setVisibility(View.GONE);
        } else if ("facebook".equals(via)) {
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(v -> onFacebookSessionExpired(sListener, v));
            ViewUtils.setButtonIcon(AppContextHolder.getContext(), DrawableIds.ic_facebook, "left", (LButton)facebookButton);
            googleButton.setVisibility(View.GONE);
        }

        // Checked after the via branch, so it overrides it: via "google" with Google login
        // disabled leaves neither button visible.
        if (!ConfigManager.getInstance().isGoogleLoginEnabled()) {
            googleButton.setVisibility(View.GONE);
        }

        return view;
    }
}
