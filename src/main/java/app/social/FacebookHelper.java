/*
 * Wraps Facebook login and sharing for one FragmentActivity and tells registered listeners when
 * the session changes. The host must call onCreate before any login or share call that uses
 * callbackManager. It must also forward onActivityResult so SDK callbacks fire, and call onResume,
 * which rechecks the session and can start server authentication. A session counts as valid only
 * when the SDK token is active, SessionListener is not disabled and the stored auth type is
 * "facebook". onSessionStateChange acts only when that value flips, then grants a reward, may
 * sync, and refreshes friends. Share methods use SDK dialogs or explicit intents, loading images
 * through the image loader's disk cache first.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import analytics.AnalyticsSession;

import app.resources.AppContextHolder;
import app.resources.ResourceIdsExtended;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareStoryContent;
import com.telvevel.logocore.helpers.DialogHelper;
import com.telvevel.logocore.helpers.SessionListener;
import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.models.responses.AuthResult;
import com.telvevel.logocore.utils.FileUriHelper;

import config.AppConfig;

import shop.GameActivityHost;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import sync.SyncManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import util.AppPrefs;
import util.ApiConstants;
import util.Logger;
import util.ViewUtils;

public class FacebookHelper {
    /**
     * Latest token seen, written by the login success callback and by the tracker created in
     * onCreate.
     */
    private AccessToken accessToken;
    /**
     * Null until onCreate runs. onActivityResult calls it directly, so forwarding a result before
     * onCreate throws NullPointerException.
     */
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Last value computed by isFacebookSessionValid. onSessionStateChange compares against it so
     * listeners hear only real changes. authenticateWithServer resets it to false, so a successful
     * auth always counts as a change.
     */
    protected boolean sessionActive = false;
    /**
     * Set true by a successful login. Cleared after a sync or after either server auth outcome. It
     * is passed to syncUserData and decides whether an auth error shows a warning dialog.
     */
    private boolean pendingSync = false;


    /**
     * Optional. It gets login cancel and error messages and server auth success; while null those
     * results reach no one.
     */
    private AuthManager.Callback loginListener;
    private FragmentActivity activity;
    /**
     * Called in insertion order. add does not check for duplicates, so a listener added twice is
     * called twice, and remove drops only its first occurrence.
     */
    private ArrayList<SessionStateListener> stateListeners = new ArrayList<SessionStateListener>();


    public FacebookHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets other code reach the helper through an activity that owns one.
     */
    public interface HelperProvider {
        FacebookHelper getFacebookHelper();
    }

    /**
     * Recomputes validity and does nothing further unless it differs from sessionActive. On a
     * change to active it grants 50 through the host shop, syncs only when sync is true and the
     * activity provides a SyncManager, and then refreshes friends. On a change to inactive only
     * the listeners run.
     */
    private void onSessionStateChange(boolean sync) {

        Logger.debug("FacebookHelper", "-------------- FacebookHelper onSessionStateChange -------------------------");

        boolean localSessionActive = isFacebookSessionValid();

        if (sessionActive == localSessionActive) {
            return;
        }

        sessionActive = localSessionActive;

        // Listeners are notified before the reward, the sync and the friends refresh.
        for (SessionStateListener listener : stateListeners) {
            listener.onSessionStateChanged(sessionActive);
        }

        if (sessionActive) {
            GameActivityHost gameActivityHost = getGameActivityHost();
            if (gameActivityHost != null) {
                gameActivityHost.grantReward(50);
            }

            // pendingSync is passed to the sync and then cleared, so only the first sync after a
            // fresh login carries true.
            if (sync && activity instanceof SyncManager.SyncManagerProvider) {
                Logger.debug("FacebookHelper", "Sync user data with server");
                ((SyncManager.SyncManagerProvider) activity).getSyncManager().syncUserData(true, pendingSync);
                pendingSync = false;
            }

            // getUserId is safe here because an active session requires an active current token.
            AuthManager.updateFacebookFriends(activity, getUserId(), null);
        }
    }

    public interface SessionStateListener {
        public void onSessionStateChanged(boolean active);
    }

    /**
     * Re-authenticates when an active token exists but the prefs do not reflect a Facebook login.
     * That means either no stored auth token, or an auth type other than "facebook". It does
     * nothing when the token is inactive, or when a token is stored and the type is already
     * "facebook".
     */
    private void validateAuthToken() {
        Logger.debug("FacebookHelper", "validateAuthToken called!");
        if (!isTokenActive()) {
            return;
        }
        String localAuthToken = AppPrefs.getAuthToken();
        String authType = AppPrefs.getAuthType();

        if (TextUtils.isEmpty(localAuthToken)) {
            // No local auth token: request auth again
            authenticateWithServer(true);
        } else if (!authType.equals("facebook")) {
            // The existing server token is kept as the previous token before authentication
            // replaces it.
            AppPrefs.setPreviousAuthToken(localAuthToken);
            authenticateWithServer(true);
        }
    }

    /**
     * Dereferences the current token without a check, so it throws NullPointerException when no
     * one is logged in.
     */
    public static String getUserId() {
        return AccessToken.getCurrentAccessToken().getUserId();
    }

    /**
     * Null when the activity is not a ShopProvider, and then the reward is skipped.
     */
    private GameActivityHost getGameActivityHost() {
        if (activity instanceof GameActivityHost.ShopProvider) {
            return ((GameActivityHost.ShopProvider) activity).getGameActivityHost();
        }
        return null;
    }

    public static boolean isTokenActive() {
        return AccessToken.isCurrentAccessTokenActive();
    }

    /**
     * All three must hold. For example, an active token with a different stored auth type gives
     * false; validateAuthToken handles exactly that case.
     */
    public static boolean isFacebookSessionValid() {
        return isTokenActive() && !SessionListener.isDisabled() && AppPrefs.getAuthType().equals("facebook");

    }

    /**
     * Starts the SDK read-permission login and registers the result callback on callbackManager;
     * results arrive through onActivityResult. No server call happens here. Success only records
     * the token, sets pendingSync and saves the old server token, and validateAuthToken from
     * onResume then authenticates.
     */
    private void loginWithFacebook(String source) {
        LoginManager.getInstance().logInWithReadPermissions(activity, AppConfig.facebookPermissions);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Logger.debug("FacebookHelper", "Facebook login successful");

                Analytics.trackLogin(activity, "facebook", source);
                accessToken = loginResult.getAccessToken();
                pendingSync = true;
                String localAuthToken = AppPrefs.getAuthToken();
                // An empty server token is not stored as the previous token.
                if (!localAuthToken.isEmpty()) {
                    AppPrefs.setPreviousAuthToken(localAuthToken);
                }

                AppPrefs.save();
            }

            @Override
            public void onCancel() {
                if (loginListener != null) {
                    // A cancel reaches the listener as an error carrying a fixed key string.
                    loginListener.onError("facebook_login_cancelled");
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if (loginListener != null) {
                    loginListener.onError(exception.getLocalizedMessage());
                }
                Logger.error("FacebookHelper", exception.getMessage());
                exception.printStackTrace();
            }
        });
    }

    /**
     * Must be forwarded from the host's onActivityResult, or the login and share callbacks
     * registered on callbackManager never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the callback manager and a tracker that copies each token change into accessToken.
     * Must run before any login or share call.
     */
    public void onCreate(Bundle instance) {
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                accessToken = newAccessToken;
            }
        };

    }

    /**
     * After activity is cleared, each of the six public share methods returns at once.
     */
    public void onDestroy() {
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        activity = null;
    }

    /**
     * Calls syncIfNeeded only when the activity provides a SyncManager and the Facebook session is
     * valid.
     */
    public void onStart() {


        // Sync with facebook if necessary
        if (activity instanceof SyncManager.SyncManagerProvider && isFacebookSessionValid()) {
            ((SyncManager.SyncManagerProvider) activity).getSyncManager().syncIfNeeded();
        }
    }

    /**
     * The state check runs before validateAuthToken. If re-authentication then starts, it resets
     * sessionActive, and its success notifies listeners again.
     */
    public void onResume() {
        Logger.debug("FacebookHelper", "onResume called");
        onSessionStateChange(true);
        validateAuthToken();
    }

    /**
     * Nothing is held while paused: onResume checks the session again.
     */
    public void onPause() {
    }

    /**
     * Reads the "thumbnail" or "picture" URL from params and loads it with ViewUtils. When loading
     * completes, it takes the cached file and turns it into a shareable Uri via FileUriHelper.
     * Only onLoadingComplete is overridden, so the callback runs only when loading succeeds.
     */
    public void loadShareImage(Bundle params, boolean thumbnail, ShareImageCallback callback) {
        String imageParam = thumbnail ? "thumbnail" : "picture";
        String imageUrl = params.getString(imageParam);

        ViewUtils.loadImage(imageUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file is looked up in the disk cache by the requested URL, so the share uses
                // the cached file rather than the decoded bitmap.
                String filePath = ImageLoader.getInstance().getDiskCache().get(imageUrl).getPath();
                File mediaFile = new File(filePath);
                Uri mediaURI = FileUriHelper.getUriForFile(AppContextHolder.getContext(), mediaFile);
                callback.onImageReady(mediaURI, loadedImage);
            }
        });
    }

    public void clearLoginListener() {
        loginListener = null;
    }

    public void removeSessionListener(SessionStateListener listener) {
        stateListeners.remove(listener);
    }

    public interface ShareImageCallback {
        void onImageReady(Uri mediaURI, Bitmap loadedImage);
    }

    /**
     * Shares a link to SHARE_URL through the SDK share dialog, with name, description and
     * thumbnail added as query parameters. If the dialog cannot show link content, a not-available
     * toast appears instead.
     */
    public void shareFacebookFeed(Bundle params) {

        if (activity == null) {
            return;
        }

        // The success toast and analytics run only when result.getPostId() is non-null and the activity is
        // still attached.
        FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {

            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {

                if (result.getPostId() != null && activity != null) {
                    Toast.makeText(activity, ResourceIdsExtended.shareSucceeded, Toast.LENGTH_SHORT).show();

                    // The activity must implement AnalyticsSession.AnalyticsProvider, or this cast
                    // throws. The same holds for every share path below.
                    AnalyticsSession analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();

                    if (analytics != null) {
                        analytics.logEvent("social_share", "channel", "facebook");
                    }

                }

            }

            @Override
            public void onCancel() {

                Logger.error("FacebookHelper", "Facebook feed share cancelled");
                if (activity != null) {
                    Toast.makeText(activity, ResourceIdsExtended.shareCancelled, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error("FacebookHelper", "Facebook feed share Error: " + error.getMessage());
            }
        };

        if (activity != null) {
            FacebookDialogBase<ShareContent, com.facebook.share.Sharer.Result> shareDialog = new ShareDialog(activity);
            // Request code 100 ties the share result to this dialog. The result returns through
            // onActivityResult and callbackManager.
            shareDialog.registerCallback(callbackManager, shareCallback, 100);
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                Uri.Builder builder = Uri.parse(ApiConstants.SHARE_URL)
                        .buildUpon();
                // appendQueryParameter encodes each value, so a name of "Level 3" becomes
                // title=Level%203 after SHARE_URL.
                builder.appendQueryParameter("title", params.getString("name"));
                builder.appendQueryParameter("description", params.getString("description"));
                builder.appendQueryParameter("image", params.getString("thumbnail"));

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(builder.build())
                        .build();
                shareDialog.show(content);
            } else {
                Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Builds a generic-template message with one element: title from "name", subtitle from
     * "messenger_message", image from "thumbnail", and a default action opening SHARE_URL. No
     * result callback is registered, so the analytics event is logged when the dialog is shown,
     * not when a message is sent.
     */
    public void shareMessengerTemplate(Bundle params) {

        if (activity == null) {
            return;
        }

        ShareMessengerURLActionButton urlButton = new ShareMessengerURLActionButton.Builder()
                .setTitle("Download App")
                .setUrl(Uri.parse(ApiConstants.SHARE_URL))
                .build();

        ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
                .setTitle(params.getString("name"))
                .setSubtitle(params.getString("messenger_message"))
                .setImageUrl(Uri.parse(params.getString("thumbnail")))
                .setDefaultAction(urlButton)
                .build();


        ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
                .setPageId("Your Page Id")
                .setGenericTemplateElement(genericTemplateElement)
                .build();

        if (MessageDialog.canShow(ShareMessengerGenericTemplateContent.class)) {
            MessageDialog.show(activity, content);
            AnalyticsSession analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();

            if (analytics != null) {
                analytics.logEvent("social_share", "channel", "facebook_messenger");
            }

        } else {
            Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registers the result callback on the dialog. If story content can be shown, it loads the
     * full "picture" image and shares it once loading finishes; otherwise it shows a not-available
     * toast.
     */
    public void shareFacebookStory(Bundle params) {

        if (activity == null) {
            return;
        }

        FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {


            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {

                if (result.getPostId() != null && activity != null) {
                    Toast.makeText(activity, ResourceIdsExtended.shareSucceeded, Toast.LENGTH_SHORT).show();

                    AnalyticsSession analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();

                    if (analytics != null) {
                        analytics.logEvent("social_share", "channel", "facebook_stories");
                    }

                }

            }

            @Override
            public void onCancel() {
                if (activity != null) {
                    Toast.makeText(activity, ResourceIdsExtended.shareCancelled, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
            }
        };


        CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback, 100);

        if (ShareDialog.canShow(ShareStoryContent.class)) {

            // The dialog is shown later, from the image-loading callback.
            loadShareImage(params, false, (mediaURI, loadedImage) -> shareStoryPhoto(shareDialog, mediaURI, loadedImage));

        } else {
            Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The story is built from the bitmap alone, set as its sticker asset.
     */
    private static void shareStoryPhoto(ShareDialog shareDialog, Uri mediaURI, Bitmap loadedImage) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(loadedImage).build();
        ShareStoryContent content = new ShareStoryContent.Builder().setStickerAsset(photo).build();
        shareDialog.show(content);
    }


    /**
     * Uses the thumbnail; the send happens in shareInstagramFeedImage after loading completes.
     */
    public void shareInstagramFeed(Bundle params) {

        if (activity == null) {
            return;
        }

        this.loadShareImage(params, true, (mediaURI, loadedImage) -> shareInstagramFeedImage(mediaURI, loadedImage));
    }


    /**
     * Uses the full "picture" image, unlike the feed share, which uses the thumbnail.
     */
    public void shareInstagramStory(Bundle params) {

        if (activity == null) {
            return;
        }

        this.loadShareImage(params, false, (mediaURI, loadedImage) -> shareInstagramStoryImage(mediaURI, loadedImage));
    }


    /**
     * Uses the thumbnail and passes params on so the message text can be built from them.
     */
    public void shareWhatsApp(Bundle params) {

        if (activity == null) {
            return;
        }

        loadShareImage(params, true, (mediaURI, loadedImage) -> shareWhatsAppImage(params, mediaURI, loadedImage));

    }


    /**
     * Sends the cached image as a JPEG stream to the Instagram package, granting it read access to
     * the Uri first. resolveActivity checks that the package can take the intent. Analytics are
     * logged when the activity starts, not when a post is made.
     */
    private void shareInstagramFeedImage(Uri mediaURI, Bitmap loadedImage) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, mediaURI);
        intent.setType("image/jpeg");

        activity.grantUriPermission(
                "com.instagram.android", mediaURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Log.d("share: uri-i",mediaURI.toString());

        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, 0);
            AnalyticsSession analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();
            if (analytics != null) {
                analytics.logEvent("social_share", "channel", "instagram");
            }
        } else {
            Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareInstagramStoryImage(Uri mediaURI, Bitmap loadedImage) {

        // Uses the add-to-story action with the Uri as data. Read access is granted both by an
        // intent flag and by an explicit grant.
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setDataAndType(mediaURI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.instagram.android");

        activity.grantUriPermission(
                "com.instagram.android", mediaURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Log.d("share: uri-is",mediaURI.toString());


        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, 0);
            AnalyticsSession analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();

            if (analytics != null) {
                analytics.logEvent("social_share", "channel", "instagram_stories");
            }
        } else {
            Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareWhatsAppImage(Bundle params, Uri mediaURI, Bitmap loadedImage) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        // With name "Level 3" and messenger_message "Beat it", the text is "Level 3 - Beat it  "
        // followed by SHARE_URL, with two spaces before the URL.
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("name") + " - " + params.getString("messenger_message") + "  " + ApiConstants.SHARE_URL);
        intent.putExtra(Intent.EXTRA_STREAM, mediaURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");

        activity.grantUriPermission(
                "com.whatsapp", mediaURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, 0);
            AnalyticsSession analytics = ((AnalyticsSession.AnalyticsProvider) activity).getAnalytics();

            if (analytics != null) {
                analytics.logEvent("social_share", "channel", "whatsApp");
            }

        } else {
            Toast.makeText(activity, ResourceIdsExtended.shareAppNotAvailable, Toast.LENGTH_SHORT).show();
        }

    }



    public void setLoginListener(final AuthManager.Callback loginListener) {
        this.loginListener = loginListener;
    }

    public void addSessionListener(SessionStateListener listener) {
        this.stateListeners.add(listener);
    }

    /**
     * Authorizes the Facebook user id with the app server through AuthManager, and returns at once
     * when the id is null or empty. sync goes to authorize. The success path calls
     * onSessionStateChange with false, so the state change itself skips the SyncManager sync. On
     * either outcome pendingSync ends false.
     */
    public void authenticateWithServer(boolean sync) {
        final String userId = FacebookHelper.getUserId();

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Forcing false here means the success callback always sees a change, so listeners are
        // notified and the reward is granted again even if the session was already active.
        sessionActive = false;
        AuthManager.getInstance().authorize(activity, "facebook", userId, sync, true, new AuthManager.Callback<AuthResult>() {

            @Override
            public void onError(String message) {
                // The warning dialog appears only right after a fresh login and while the activity
                // is still valid. Other failures stay silent.
                if (pendingSync && ViewUtils.isActivityValid(activity)) {
                    DialogHelper.showWarningDialog(activity, message);
                }
                pendingSync = false;
            }

            @Override
            public void onSuccess(AuthResult data) {
                onSessionStateChange(false);
                pendingSync = false;
                if (loginListener != null) {
                    loginListener.onSuccess(data);
                }
            }
        });
    }

    /**
     * Returns silently unless the session is valid, the device is online, and the current token is
     * non-null with isExpired() false. Login is requested only when the token does not already hold every
     * requested permission.
     */
    public void loginWithPermissions(Activity context, ArrayList<String> permissions, FacebookCallback<LoginResult> successCallBack) {

        if (!isFacebookSessionValid() || !ViewUtils.isOnline()) {
            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return;
        }

        if (!ViewUtils.allContained(permissions, accessToken.getPermissions())) {

            if (context != null) {
                LoginManager.getInstance().logInWithReadPermissions(context, permissions);
                // The caller's callback is registered after the login starts, and its result
                // arrives through onActivityResult. A null context does nothing.
                LoginManager.getInstance().registerCallback(callbackManager, successCallBack);
            }

        }
    }

    /**
     * The login starts only through ViewUtils.runIfOnline. source is passed on to the login
     * analytics event.
     */
    public void loginIfOnline(String source) {
        ViewUtils.runIfOnline(activity, () -> loginWithFacebook(source));
    }

    /**
     * After the stored auth is cleared and the SDK logs out, isFacebookSessionValid is false.
     * Listeners therefore hear of it only if sessionActive was true.
     */
    public void logout() {
        AppPrefs.clearAuth();
        LoginManager.getInstance().logOut();
        onSessionStateChange(false);

    }
}
