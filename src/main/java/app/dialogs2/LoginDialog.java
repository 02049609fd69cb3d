/*
 * Shows a small dialog with a title, a message and two sign-in buttons. Each button calls signIn,
 * which hands the request to the activity's SessionListener with the source login_dialog and then
 * closes the dialog. getMessage is the one text a subclass can change.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.helpers.SessionListener;

import util.ResourceUtils;

/**
 * Offers the two sign-in services, through the activity's session listener.
 */
public class LoginDialog extends BaseDialogFragment {

    public static LoginDialog newInstance() {
        return new LoginDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
    }

    protected String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.sign_in_message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Back and outside touches close it without signing in.
        setDismissible(true);
        View view = inflater.inflate(ResourceIdsPrimary.dialog_small, container, false);
        ((TextView) view.findViewById(ViewIds.title)).setText(ResourceUtils.getString(ResourceIdsExtended.sign_in_title));
        ((TextView) view.findViewById(ViewIds.message_text)).setText(getMessage());
        TextView primary = view.findViewById(ViewIds.primary_button);
        primary.setText(ResourceUtils.getString(ResourceIdsExtended.sign_in_primary_label));
        primary.setVisibility(View.VISIBLE);
        primary.setOnClickListener(v -> signIn(false));
        TextView secondary = view.findViewById(ViewIds.secondary_button);
        secondary.setText(ResourceUtils.getString(ResourceIdsExtended.sign_in_secondary_label));
        secondary.setVisibility(View.VISIBLE);
        secondary.setOnClickListener(v -> signIn(true));
        view.findViewById(ViewIds.close_button).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    private void signIn(boolean alternative) {
        // An activity that is not a SessionHost gets no sign-in, but the dialog still closes.
        if (getActivity() instanceof SessionListener.SessionHost) {
            SessionListener session = ((SessionListener.SessionHost) getActivity()).getSessionListener();
            // true comes from the secondary button and picks the alternative service.
            if (alternative) {
                // login_dialog is passed as the source of the request.
                session.signInAlternative("login_dialog");
            } else {
                session.signIn("login_dialog");
            }
        }
        // Closes whether or not a sign-in was started, and without waiting for its result.
        dismissAllowingStateLoss();
    }
}
