/*
 * A login-choice dialog, shown as a child of an MPPlayFragment, with close, guest and Facebook
 * buttons and a clickable "Google" link. Each choice is forwarded to the parent fragment that
 * onCreateView captures. Close and back both dismiss the dialog and then tell the host
 * BaseActivity that it closed. The guest and Facebook buttons call the parent and log a "login"
 * analytics event, but they leave the dialog open. onCreateView must run before any click arrives,
 * because every handler reads parentListener.
 */
package app.dialogs2;

import app.dialogs.BasicDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.Analytics;
import analytics.AnalyticsSession;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsExtended;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.BaseActivity;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import java.util.HashMap;

import util.ResourceUtils;
import util.ViewUtils;

public class GuestLoginDialogFragment extends BasicDialog {

    /**
     * Assigned from getParentFragment in onCreateView, so the dialog has to be shown through an
     * MPPlayFragment's child fragment manager for the cast to hold.
     */
    private MPPlayFragment parentListener;

    /**
     * dismissAllowingStateLoss still works after the activity has saved its state, where a plain
     * dismiss would throw IllegalStateException.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Same sequence as the back-press override: dismiss first, then notify the activity, so both
     * ways out behave the same.
     */
    private void onCancelClicked(View view) {
        dismissDialog();
        notifyActivityClosed();
    }

    /**
     * Hands the flow to the parent, then records the guest channel twice: as a user property on
     * the activity's analytics, which requires the activity to implement
     * AnalyticsSession.AnalyticsProvider, and as a logged event.
     */
    private void onGuestClicked(View view) {
        parentListener.requestLoginFlow();
        if (getActivity() != null) {
            ((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics().setUserProperty("channel", "guest");
        }
        // The event map carries two keys, channel and source, and only the channel value differs
        // from the Facebook handler.
        Analytics.logEvent(getActivity(), "login", new HashMap<String, Object>() {{
            put("channel", "guest");
            put("source", "login_screen");
        }});
    }

    /**
     * The Facebook choice calls the parent's registerGameListener and logs the event with channel
     * "facebook". Unlike the guest path, it sets no user property.
     */
    private void onFacebookClicked(View view) {
        parentListener.registerGameListener();
        Analytics.logEvent(getActivity(), "login", new HashMap<String, Object>() {{
            put("channel", "facebook");
            put("source", "login_screen");
        }});
    }

    /**
     * Skipped when the fragment is detached. Otherwise the host activity must be a BaseActivity.
     */
    private void notifyActivityClosed() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).onLoginDialogClosed();
        }
    }

    public static GuestLoginDialogFragment newInstance() {
        return new GuestLoginDialogFragment();
    }

    public GuestLoginDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is built, so onCreateDialog can read it back through
        // getTheme.
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
        setDialogTheme(StyleIds.dialog_guest_login);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is subclassed so the back key runs the same dismiss-and-notify path as the
        // close button instead of a default cancel.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                dismissDialog();
                notifyActivityClosed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Blocks the default cancel on outside taps and back. Back still closes the dialog,
        // through the onBackPressed override, which does not call super.
        setCancelable(false);
        parentListener = (MPPlayFragment) getParentFragment();

        View rootView = inflater.inflate(ResourceIdsPrimary.dialog_guest_login, container, false);

        TextView textLoginWith = (TextView) rootView.findViewById(ViewIds.title);
        textLoginWith.setText(ResourceUtils.getString(ResourceIdsExtended.login_title));

        TextView subtitleText = (TextView) rootView.findViewById(ViewIds.subtitle);
        subtitleText.setText(ResourceUtils.getString(ResourceIdsExtended.login_subtitle));

        rootView.findViewById(ViewIds.close_button).setOnClickListener(this::onCancelClicked);

        rootView.findViewById(ViewIds.guest_button).setOnClickListener(this::onGuestClicked);

        View loginBtn = rootView.findViewById(ViewIds.facebook_button);
        // The Facebook view must be an LButton for this cast to succeed.
        ViewUtils.setButtonIcon(getActivity().getApplicationContext(),
            DrawableIds.ic_facebook,
            "left",
            (LButton) loginBtn
        );
        loginBtn.setOnClickListener(this::onFacebookClicked);

        ((LTextView) rootView.findViewById(ViewIds.google_login_text)).setText(
                TextUtils.concat("or you can login with ", getGoogleSpannedText()));
        ((LTextView) rootView.findViewById(ViewIds.google_login_text)).setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Wraps the whole word "Google" in a ClickableSpan (indices 0 to 6) that calls the parent's
     * clearPending. The span only receives taps because onCreateView gives the text view
     * LinkMovementMethod. updateDrawState keeps the default link paint but removes the underline.
     */
    private SpannableString getGoogleSpannedText() {
        SpannableString ss = new SpannableString("Google");
        ClickableSpan googleSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                parentListener.clearPending();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(googleSpan, 0, ss.length(), 0);
        return ss;
    }
}
