/*
 * Caches the payload that launched or resumed the app, taken from a tapped match notification or
 * from a Firebase dynamic link, so screens can read it later through a shared instance.
 * storeIntent checks the "notification_type" extra first; only when that extra is absent does it
 * resolve the intent's URI as a dynamic link, asynchronously. In both paths the listener learns
 * whether anything was cached. clear drops the shared instance, so the next getInstance starts
 * with every field empty and every flag false.
 */
package com.telvevel.logocore.models;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

import ui.DynamicLinkHelper;

import util.Logger;

public class IntentCache {
    private static final String TAG = "IntentCache";

    // Singleton
    private static IntentCache instance;

    // Cache
    private MatchInviteObject matchInviteNotification;
    private MatchFinishedObject matchFinishedNotification;
    private MatchInviteObject opponentJoinedNotification;
    private MatchCancelObject matchCancelNotification;
    /**
     * True once any notification, or a link with a match id, has been stored. Only a link without
     * a match id sets it back to false.
     */
    private boolean isDataPresent;
    /**
     * Copied from the caller on every storeIntent call, whatever the intent holds.
     */
    private boolean isFromNewIntent;
    /**
     * Set only for invites built from a dynamic link.
     */
    private boolean isFromLink;

    // Singleton
    public static IntentCache getInstance() {
        // The instance is created lazily on first call, and again after clear sets it to null.
        if (instance == null) {
            instance = new IntentCache();
        }

        return instance;
    }

    public interface IntentCacheListener {
        void onComplete(boolean isFromInviteLink);
    }

    /**
     * Only the static reference is dropped; a caller still holding the old instance keeps seeing
     * its data.
     */
    public void clear() {
        instance = null;
    }

    /**
     * The listener receives true whenever data was cached, for any of the four notification kinds
     * or a link, not only invites. In the notification path it is called before this method
     * returns; in the link path it is called later from the dynamic-link callback.
     */
    public void storeIntent(Intent intent, boolean isFromNewIntent, IntentCacheListener listener) {
        this.isFromNewIntent = isFromNewIntent;

        // Get Intent, action and Data
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();

        Logger.info(TAG, "AppLinkAction: " + appLinkAction);
        Logger.info(TAG, "AppLinkData: " + appLinkData);

        // Get Notification type, if we have one
        String notificationType = intent.getStringExtra("notification_type");

        // A present notification type takes precedence, so the intent's URI data is ignored.
        if (notificationType != null) {

            // Each known type expects a matching serializable object under "notification_data". A
            // null payload falls through the later checks and ends in onComplete(false).
            if (notificationType.equals("notification.friend_invite")) {
                MatchInviteObject notification = (MatchInviteObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {

                    this.matchInviteNotification = notification;
                    this.isDataPresent = true;
                    listener.onComplete(true);

                    Logger.info(TAG, "From Notification: MatchInviteNotification: " + notification.toString());

                    return;
                }
            }

            if (notificationType.equals("notification.match_finished")) {
                MatchFinishedObject notification = (MatchFinishedObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {

                    this.matchFinishedNotification = notification;
                    this.isDataPresent = true;
                    listener.onComplete(true);

                    Logger.info(TAG, "From Notification: MatchFinishedNotification: " + notification.toString());

                    return;
                }
            }

            if (notificationType.equals("notification.opponent_joined")) {
                MatchInviteObject notification = (MatchInviteObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {

                    this.opponentJoinedNotification = notification;
                    this.isDataPresent = true;
                    listener.onComplete(true);

                    Logger.info(TAG, "From Notification: OpponentJoinedNotification: " + notification.toString());

                    return;
                }
            }

            if (notificationType.equals("notification.match_cancelled")) {
                MatchCancelObject notification = (MatchCancelObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {

                    this.matchCancelNotification = notification;
                    this.isDataPresent = true;
                    listener.onComplete(true);

                    Logger.info(TAG, "From Notification: MatchCancelledNotification: " + notification.toString());

                    return;
                }
            }


            // Reached for an unknown type, or for a known type with no payload. Nothing is cached
            // and the flags keep their previous values.
            listener.onComplete(false);

        } else {
            if (appLinkData != null) {

                DynamicLinkHelper.getDynamicLink(intent, (task) -> {
                    if (task.isSuccessful()) {
                        Uri deepLink = null;
                        if (task.getResult() != null) {
                            deepLink = task.getResult().getLink();
                        }

                        if (deepLink == null) {
                            return;
                        }

                        // Only match_id is required. For example, a link with match_id=abc and
                        // creator_id=xyz caches an invite for match "abc" whose opponent match is
                        // marked as created by "xyz". Without match_id, nothing is cached.
                        String matchId = deepLink.getQueryParameter("match_id");
                        String creatorId = deepLink.getQueryParameter("creator_id");

                        if (!TextUtils.isEmpty(matchId)) {
                            MatchInviteObject notification = new MatchInviteObject(matchId);
                            if (!TextUtils.isEmpty(creatorId)) {
                                notification.getOpponentMatch().setCreatedBy(creatorId);
                            }

                            // isFromLink lets readers tell an invite built from a link apart from
                            // one delivered by a notification.
                            this.matchInviteNotification = notification;
                            this.isDataPresent = true;
                            this.isFromLink = true;

                            listener.onComplete(true);
                        } else {
                            this.isDataPresent = false;
                            listener.onComplete(false);
                        }

                        Logger.info(TAG, "DeepLink: " + deepLink.toString());
                    } else {
                        Logger.error(TAG, "getDynamicLink:onFailure" + task.getException());
                    }
                });
            } else {
                listener.onComplete(false);
            }
        }
    }

    /**
     * Each getter returns null for any kind that was not stored since the instance was created.
     */
    public MatchInviteObject getMatchInviteNotification() {
        return matchInviteNotification;
    }

    public MatchFinishedObject getMatchFinishedNotification() {
        return matchFinishedNotification;
    }

    public MatchInviteObject getOpponentJoinedNotification() {
        return opponentJoinedNotification;
    }

    public MatchCancelObject getMatchCancelNotification() {
        return matchCancelNotification;
    }


    /*     GETTERS FOR INTENT FLAGS      */
    public boolean isDataPresent() {
        return isDataPresent;
    }

    public boolean isFromNewIntent() {
        return isFromNewIntent;
    }

    public boolean isFromLink() {
        return isFromLink;
    }
}
