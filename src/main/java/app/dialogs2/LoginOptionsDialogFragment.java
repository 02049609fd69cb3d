/*
 * A login-options dialog shown as a child of an MPPlayFragment. The Facebook button forwards to
 * the parent's registerGameListener and the guest text forwards to requestLoginFlow. Neither click
 * dismisses the dialog or logs analytics. Pressing back dismisses the dialog and finishes the host
 * activity. The background and top images are loaded only when the layout contains those views.
 */
package app.dialogs2;

import app.dialogs.BasicDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.DrawableIds;
import app.resources.Dimens;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import util.ResourceUtils;
import util.ViewUtils;

public class LoginOptionsDialogFragment extends BasicDialog {
    /**
     * Set in onCreateView from the parent fragment and read by both click listeners.
     */
    private MPPlayFragment parentListener;

    public static LoginOptionsDialogFragment newInstance() {
        return new LoginOptionsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
        setDialogTheme(StyleIds.dialog_login_options);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back dismisses the dialog and finishes the hosting activity, so backing out of login
        // options leaves that screen entirely.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                dismissAllowingStateLoss();
                getActivity().finish();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setDialogCancelable(false);

        parentListener = (MPPlayFragment) getParentFragment();

        View rootView = inflater.inflate(ResourceIdsPrimary.dialog_login_options, container, false);

        LImageView background = rootView.findViewById(ViewIds.background_image);
        // Each decorative image is optional; when the view is absent from the layout, its load is
        // skipped.
        if (background != null) {
            ImageLoader.getInstance().displayImage("drawable://" + DrawableIds.login_background, background);
        }

        LImageView topImage = rootView.findViewById(ViewIds.top_image);
        if (topImage != null) {
            ImageLoader.getInstance().displayImage("drawable://" + DrawableIds.login_top, topImage);
        }

        LImageView logoView = rootView.findViewById(ViewIds.logo_image);
        if (logoView != null) {
            // The logo is set directly from the resource and does not go through the image loader.
            logoView.setImageResource(DrawableIds.login_logo);
        }

        LButton loginButton = rootView.findViewById(ViewIds.facebook_button);
        // The cast truncates the dimension to whole pixels, so 12.7 becomes 12.
        ViewUtils.setButtonPadding(loginButton,
                (int)ResourceUtils.getDimension(Dimens.login_button_padding),
                0);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentListener.registerGameListener();
            }
        });

        // Unlike the images, the guest text is required: it is not null-checked before the
        // listener is attached.
        LTextView guestLoginText = rootView.findViewById(ViewIds.guest_login_text);
        guestLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentListener.requestLoginFlow();
            }
        });

        return rootView;
    }
}
