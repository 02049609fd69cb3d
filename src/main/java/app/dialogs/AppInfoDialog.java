package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.resources.ResourceIdsExtended;
import app.resources.DrawableIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;

import config.AppConfig;
import config.AppInfo;

import util.ResourceUtils;
import util.ViewUtils;

public class AppInfoDialog extends AbstractContentDialog {
    /**
     * Assigned only in onCreateView, and onAction reads it, so the email action relies on the view
     * having been created first.
     */
    private AppInfo info;

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.app_info_title);
    }

    @Override
    public int getIconResId() {
        return DrawableIds.dialog_app_info;
    }

    @Override
    public String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.app_info_subtitle);
    }

    @Override
    public void onAction() {
        if (getActivity() != null) {
            // The body is the AppInfo's toString text. Nothing is sent while the dialog is
            // detached from its activity.
            ViewUtils.sendEmail(getActivity(), "App Info", "" + info.toString());
        }
    }

    @Override
    @NonNull
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        LTextView appNameView = (LTextView) rootView.findViewById(ViewIds.app_info_dialog_app_name);
        LTextView versionView = (LTextView) rootView.findViewById(ViewIds.app_info_dialog_version_number);
        LTextView copyrightView = (LTextView) rootView.findViewById(ViewIds.app_info_dialog_copyright);
        LTextView licenseView = (LTextView) rootView.findViewById(ViewIds.app_info_dialog_license);

        info = new AppInfo(AppConfig.getInstance(),User.getInstance());


        appNameView.setText(info.getAppName());
        versionView.setText(info.getVersionName());

        if (info.getCopyright() != null) {
            copyrightView.setText(info.getCopyright());
        }

        if (info.getLicenseInfo() != null) {
            licenseView.setText(info.getLicenseInfo());
        }

        return rootView;
    }

    @Override
    public boolean isDismissable() {
        return true;
    }
}
