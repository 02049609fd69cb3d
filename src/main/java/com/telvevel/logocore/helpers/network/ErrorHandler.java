/*
 * Turns failed server calls into either a session recovery step or a user-facing message for an
 * AuthManager.Callback. handleHttpError starts from a non-2xx Retrofit response, and handleError
 * starts from a thrown exception. handleError parses the body only for an HttpException that
 * carries a response, and otherwise falls back to messages chosen by status code or connection
 * failure. Both paths read the JSON body once through parseError before handleApiError decides the
 * outcome. Recovery can clear the stored session through clearSession, and it needs an alive
 * BaseActivity context checked by isActivityAlive.
 */
package com.telvevel.logocore.helpers.network;

import app.dialogs.DialogHelper;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.resources.ResourceIdsExtended;

import social.ChallengeController;
import app.social.FacebookHelper;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.views.BaseActivity;

import retrofit2.HttpException;
import retrofit2.Response;

import java.io.IOException;
import java.net.ConnectException;

import ui.LobbyHost;

import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;

/**
 * HTTP / network error handling for AuthManager.
 *
 * Parses the `error` body into {@link com.telvevel.logocore.models.Error}, dispatches
 * `action == "reauth"` codes 161/201 to the appropriate Activity-context host
 * (FacebookHelper, ChallengeController, or LobbyHost) after clearing the local
 * session, and falls back to surfacing the message via the caller {@link AuthManager.Callback}.
 */
public class ErrorHandler
{
    /**
     * Handle a non-2xx Retrofit response: parse the error body and route to
     * the reauth-action flow where applicable, otherwise call back with the
     * user-friendly message.
     */
    public static void handleHttpError(final Context context,
                                       Response response,
                                       final AuthManager.Callback callback)
    {
        // Unlike handleError, no status-code fallback applies here, so an unparsable body always
        // yields the unknown-error message.
        com.telvevel.logocore.models.Error error = parseError(response);
        handleApiError(context, error, callback);
    }

    /**
     * Handle a failed request: map the exception to a user-facing message and pass it to the callback.
     */
    public static void handleError(final Context context,
                                   Throwable throwable,
                                   final AuthManager.Callback callback)
    {
        // Kept for anything that is neither an HttpException nor a ConnectException, such as the
        // plain Throwable for a missing access token.
        String message = ResourceUtils.getString(ResourceIdsExtended.error_unknown);

        if (throwable instanceof HttpException)
        {
            HttpException error = (HttpException) throwable;
            Response response = error.response();

            if (response != null)
            {
                // parseError consumes the error body, which can be read only once per response.
                com.telvevel.logocore.models.Error apiError = parseError(response);
                // If the server provided a usable error body, route through the action handler.
                // Otherwise fall back to the generic per-status user-facing message.
                if (apiError != null && !TextUtils.isEmpty(apiError.getFriendlyMessage()))
                {
                    // Returning here skips the logging below.
                    handleApiError(context, apiError, callback);
                    return;
                }
            }

            // Status fallback: for example 403 and 404 share the bad-request text with 400, 401
            // gets its own message, and 503 falls to the default generic HTTP message.
            int code = error.code();
            switch (code)
            {
                case 400:
                {
                    message = ResourceUtils.getString(ResourceIdsExtended.error_bad_request);
                    break;
                }
                case 401:
                {
                    message = ResourceUtils.getString(ResourceIdsExtended.error_unauthorized);
                    break;
                }
                case 403:
                case 404:
                {
                    message = ResourceUtils.getString(ResourceIdsExtended.error_bad_request);
                    break;
                }
                case 500:
                {
                    message = ResourceUtils.getString(ResourceIdsExtended.error_server);
                    break;
                }
                default:
                {
                    message = ResourceUtils.getString(ResourceIdsExtended.error_http);
                    break;
                }
            }
        }
        else if (throwable instanceof ConnectException)
        {
            // Only a refused connection gets this message; other IO failures keep the
            // unknown-error text.
            message = ResourceUtils.getString(ResourceIdsExtended.error_no_connection);
        }

        Logger.error(AuthManager.TAG, "Error: " + throwable.getMessage());
        Logger.error(AuthManager.TAG, "Error: " + throwable.getCause());
        Logger.error(AuthManager.TAG, "Error: " + throwable.getLocalizedMessage());
        Logger.error(AuthManager.TAG, "Error: " + throwable.getStackTrace().toString());

        // Throwable.getSuppressed exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Logger.error(AuthManager.TAG, "Error: " + throwable.getSuppressed().toString());
        }

        // With a null callback the failure is only logged.
        if (callback != null)
        {
            callback.onError(message);
        }
    }

    // --- Private helpers ---

    private static com.telvevel.logocore.models.Error parseError(Response response)
    {
        // Retrofit sets errorBody only for unsuccessful responses; a null body yields null.
        ResponseBody errorBody = response.errorBody();

        if (errorBody != null)
        {
            try
            {
                // string() reads and closes the body in one step.
                String error = errorBody.string();
                Logger.error(AuthManager.TAG, "Error data: " + error);
                return JsonSerializer.fromJson(error, com.telvevel.logocore.models.Error.class);
            }
            catch (IOException e)
            {
                // A read failure falls through to return null, the same as an absent body.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Route a parsed {@link com.telvevel.logocore.models.Error} either to the
     * action-specific handler (when {@code action == "reauth"}) or, as a
     * fallback, to the caller callback with the friendly message.
     */
    private static void handleApiError(final Context context,
                                       com.telvevel.logocore.models.Error serverError,
                                       final AuthManager.Callback callback)
    {
        // A missing or unparsable body is reported to the callback as an unknown error.
        if (serverError == null)
        {
            if (callback != null)
            {
                callback.onError(ResourceUtils.getString(ResourceIdsExtended.error_unknown));
            }
            return;
        }

        // Set when a reauth or expiry path runs. For example, code 201 in an alive BaseActivity
        // counts as handled even if the host is null or an authorization is in progress, and then
        // no message reaches the callback.
        boolean handledAction = false;
        switch (serverError.getAction())
        {
            case "reauth":
            {
                switch (serverError.getCode())
                {
                    case 161:
                    case 201:
                    {
                        // Only an alive BaseActivity can host recovery; other contexts fall
                        // through to the friendly message.
                        if (context instanceof BaseActivity && isActivityAlive(context))
                        {
                            handledAction = true;
                            // The host follows the session: Facebook login first, then challenge
                            // mode, otherwise the lobby; each cast needs the activity to implement
                            // that provider interface.
                            if (SessionListener.isFacebookLogin())
                            {
                                FacebookHelper facebookHelper =
                                        ((FacebookHelper.HelperProvider) context).getFacebookHelper();

                                // Skipped when the host is missing or AuthManager is
                                // mid-authorization, so stored prefs are not wiped under a running
                                // request.
                                if (facebookHelper != null && !AuthManager.getInstance().isInProgress())
                                {
                                    clearSession();
                                    facebookHelper.authenticateWithServer(false);
                                }
                            }
                            else if (SessionListener.isChallengeMode())
                            {
                                ChallengeController controller =
                                        ((ChallengeController.ControllerProvider) context).getChallengeController();

                                if (controller != null && !AuthManager.getInstance().isInProgress())
                                {
                                    clearSession();
                                    controller.authenticateWithServer(false);
                                }
                            }
                            else
                            {
                                LobbyHost lobbyHost = ((LobbyHost.QueueHostActivity) context).getLobbyHost();

                                if (lobbyHost != null && !AuthManager.getInstance().isInProgress())
                                {
                                    clearSession();
                                    lobbyHost.authenticateWithServer(false);
                                }
                            }
                        }
                        break;
                    }
                    case 204:
                    {
                        // Code 204 leaves stored prefs intact; it marks the session inactive and
                        // shows the expired-session dialog, passing "facebook" to the dialog
                        // helper.
                        if (context instanceof BaseActivity && isActivityAlive(context))
                        {
                            ((SessionListener.SessionHost) context).getSessionListener().setSessionActive(false);
                            DialogHelper.showSessionExpiredDialog(
                                    ((BaseActivity) context).getSupportFragmentManager(), "facebook");
                            handledAction = true;
                        }
                        break;
                    }
                }
                break;
            }
        }

        // Unhandled errors, including reauth with any other code, deliver the friendly message; an
        // empty message leaves the callback uncalled.
        if (!handledAction)
        {
            String friendlyMessage = serverError.getFriendlyMessage();
            if (!TextUtils.isEmpty(friendlyMessage) && callback != null)
            {
                Logger.error("OkHttp", friendlyMessage);
                callback.onError(friendlyMessage);
            }
        }
    }

    private static void clearSession()
    {
        // The token is read before clearAll so it can be marked revoked first; an empty token is
        // not marked.
        String token = AppPrefs.getAuthToken();

        if (!token.isEmpty())
        {
            AppPrefs.markTokenRevoked(token);
        }

        AppPrefs.clearAll();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone; a
     * context that is not an Activity is never alive.
     */
    public static boolean isActivityAlive(Context context)
    {
        if (context instanceof Activity)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                Activity activity = (Activity) context;

                if (!activity.isFinishing() && !activity.isDestroyed())
                {
                    return true;
                }
            }
            else
            {
                if (!((Activity) context).isFinishing())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
