/*
 * Receives Firebase Cloud Messaging messages and turns them into match notifications or plain
 * system notifications. A data payload is read as JSON: its "type" picks a branch, and its "data"
 * string is deserialized into the matching socket object and handed to MatchNotifier. A
 * notification payload is passed to NotificationPublisher. Token refreshes are forwarded to
 * ChallengeController.
 */
package com.telvevel.logocore.helpers.thirdparty.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.helpers.NotificationPublisher;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.OpponentJoinedObject;
import com.telvevel.logocore.models.user.User;

import notifications.MatchNotifier;

import org.json.JSONObject;

import util.AppLog;
import social.ChallengeController;
import util.Logger;

public class FirebaseServiceListener extends FirebaseMessagingService {

    private static final String TAG = "FirebaseServiceListener";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data map's string form is parsed as JSON and must hold string values under
            // "data" and "type". A missing key throws JSONException, which the catch below logs
            // together with this raw message.
            final String message = remoteMessage.getData().toString();
            Logger.info(TAG, "Data: " + message);

            try {
                JSONObject jsonObject = new JSONObject(message);
                String data = jsonObject.getString("data");
                String type = jsonObject.getString("type");

                // A type that matches no case does nothing. A null result from deserialization
                // also shows nothing.
                switch (type) {
                    case "matchInvite":
                        MatchInviteObject matchInviteObject = JsonSerializer.fromJson(data, MatchInviteObject.class);
                        if (matchInviteObject != null) {
                            MatchNotifier.showMatchInvite(getApplicationContext(), matchInviteObject);
                        }
                        break;
                    case "opponentJoined":
                        OpponentJoinedObject opponentJoinedObject = JsonSerializer.fromJson(data, OpponentJoinedObject.class);
                        if (opponentJoinedObject != null) {
                            // An opponent joining a match that is not playable is dropped.
                            // Returning here also skips the notification-payload handling at the
                            // end of the method, as the other early returns do.
                            if (!opponentJoinedObject.getMatch().isPlayable()) {
                                return;
                            }

                            // The join event is rewrapped as an invite object because
                            // showOpponentJoined takes that type.
                            MatchInviteObject opponentObject = new MatchInviteObject(opponentJoinedObject);
                            MatchNotifier.showOpponentJoined(getApplicationContext(), opponentObject);
                        }
                        break;
                    case "matchFinished":
                        MatchFinishedObject matchFinishedObject = JsonSerializer.fromJson(data, MatchFinishedObject.class);
                        if (matchFinishedObject != null) {
                            MatchNotifier.showMatchFinished(getApplicationContext(), matchFinishedObject);
                        }
                        break;
                    // Cancellation and rejection share one handler and one payload shape.
                    case "matchCancelled":
                    case "matchRejected":
                        MatchCancelObject matchCancelObject = JsonSerializer.fromJson(data, MatchCancelObject.class);
                        if (matchCancelObject != null) {
                            Match match = matchCancelObject.getMatch();
                            MPPlayer player = matchCancelObject.getPlayer();

                            User instance = User.getInstance();

                            // Without a current user the ownership check below cannot run, so the
                            // message is ignored.
                            if (instance == null) {
                                Logger.info(TAG, "Multiplayer instance is null!");
                                return;
                            }

                            // The notice is shown only when the current user created the match and
                            // a different player cancelled or rejected it. For example, if user
                            // "u1" created the match and player "u2" rejected it, the notice
                            // appears; if "u1" cancelled their own match, nothing is shown.
                            if (match.getCreatedBy().equals(instance.getId()) && !player.getId().equals(instance.getId())) {
                                MatchNotifier.showMatchCancelled(getApplicationContext(), matchCancelObject);
                            } else {
                                Logger.info(TAG, "Match is cancelled! No need to show cancelled match dialog");
                                return;
                            }
                        }
                        break;
                }

            } catch (final Exception e) {
                e.printStackTrace();

                // The raw message string is attached to the error report so the failing payload
                // can be inspected.
                AppLog.logException(e, new AppLog.Params() {{
                    put("message", message);
                }});
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            NotificationPublisher.showNotification(this, notification, false);
        }
    }

    /**
     * Called when the messaging token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Logger.info(TAG, "Refreshed token: " + token);

        // The refreshed token replaces the stored one through ChallengeController, the same call
        // DeviceInfo makes after fetching a token itself.
        ChallengeController.updateToken(token);
    }
}
