/*
 * Reuses the login dialog as it is and only swaps its message for the signup text, through the
 * getMessage hook.
 */
package app.dialogs2;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

/**
 * Asks the player to create an account, with the same two sign-in services as LoginDialog.
 */
public class SignupDialog extends LoginDialog {

    public static SignupDialog newInstance() {
        return new SignupDialog();
    }

    @Override
    protected String getMessage() {
        return ResourceUtils.getString(ResourceIdsExtended.signup_message);
    }
}
