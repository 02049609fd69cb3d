/*
 * Confirm dialog that asks the user to grant a list of Facebook permissions carried in its
 * arguments. The primary button passes the list to the host's FacebookHelper for a login with
 * those permissions. The secondary button and a cancelled login both record that the prompt was
 * shown. Login errors are logged and sent to Crashlytics, and a successful login needs no handling
 * here.
 */
package app.dialogs;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.social.FacebookHelper;

import app.resources.ResourceIdsExtended;

import java.util.ArrayList;

import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;

public class PermissionsDialog extends ConfirmDialogBase {
    /**
     * Stores the permission names under the "permissions" key that onPrimaryAction reads back.
     */
    public static PermissionsDialog newInstance(ArrayList<String> permission) {
        PermissionsDialog ret = new PermissionsDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("permissions", permission);

        ret.setArguments(args);
        return ret;
    }

    @Override
    public String getHintText() {
        return ResourceUtils.getString(ResourceIdsExtended.permissionsHint);
    }

    @Override
    public String getSecondaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.permissionsSecondaryButton);
    }

    @Override
    public String getPrimaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.permissionsPrimaryButton);
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.permissionsTitle);
    }

    @Override
    public void onSecondaryAction() {
        // Declining records the prompt as shown, the same record a cancelled login makes.
        AppPrefs.markPermissionsShown();
    }

    @Override
    public void onPrimaryAction() {
        // A detached dialog does nothing, since the helper lookup needs the activity.
        if (getActivity() == null) {
            return;
        }

        ArrayList<String> permissions = getArguments().getStringArrayList("permissions");
        requestPermissions(getActivity(), permissions);
    }

    /**
     * The host must implement FacebookHelper.HelperProvider.
     */
    private void requestPermissions(Activity a, ArrayList<String> permissions) {
        ((FacebookHelper.HelperProvider) a).getFacebookHelper()
                .loginWithPermissions(a, permissions, new FacebookCallback<LoginResult>() {
                    // A successful login needs no handling in this dialog.
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    }

                    @Override
                    public void onCancel() {
                        AppPrefs.markPermissionsShown();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Logs under the tag "BasicDialog" and records the exception in
                        // Crashlytics; an error does not mark the prompt as shown.
                        Logger.logError("BasicDialog", error.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(error);
                    }
                });
    }
}
