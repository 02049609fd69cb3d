/*
 * Turns multiplayer socket payloads into system notifications. Each public method picks a type
 * key, a title (the player's name, or the app name when the player or name is missing) and a text,
 * then passes them with the payload and match id to show. show builds the app's launch intent
 * carrying the type and payload, wraps it in a PendingIntent and posts it under an id derived from
 * the match id. The channel is created before each post on Android O and newer.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dialogs2.MatchResultDialog;
import app.resources.ResourceIdsExtended;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

import java.io.Serializable;


/**
 * Posts a system notification for a multiplayer push. Opening it starts the app with the
 * payload under "notification_type" / "notification_data", which IntentCache reads.
 */
public final class MatchNotifier {

    /**
     * The builder and createChannel must use the same id, or the notification has no channel on
     * Android O and newer.
     */
    private static final String CHANNEL_ID = "matches";

    private MatchNotifier() {
    }

    public static void showMatchInvite(Context context, MatchInviteObject invite) {
        show(context, "notification.friend_invite", invite, nameOf(context, invite.getCreator()),
                context.getString(ResourceIdsExtended.invite_received), invite.getOpponentMatch().getId());
    }

    public static void showOpponentJoined(Context context, MatchInviteObject invite) {
        show(context, "notification.opponent_joined", invite, nameOf(context, invite.getCreator()),
                context.getString(ResourceIdsExtended.opponent_joined), invite.getOpponentMatch().getId());
    }

    public static void showMatchFinished(Context context, MatchFinishedObject finished) {
        OpponentMatch match = finished.getOpponentMatch();
        // The first opponent stands for the title; a missing or empty list gives null, and nameOf
        // then falls back to the app name.
        MPPlayer opponent = match.getOpponents() != null && !match.getOpponents().isEmpty() ? match.getOpponents().get(0) : null;
        show(context, "notification.match_finished", finished, nameOf(context, opponent),
                MatchResultDialog.getOutcomeText(finished.getOutcome()), match.getId());
    }

    public static void showMatchCancelled(Context context, MatchCancelObject cancelled) {
        show(context, "notification.match_cancelled", cancelled, nameOf(context, cancelled.getPlayer()),
                context.getString(ResourceIdsExtended.match_cancelled), cancelled.getMatch().getId());
    }

    private static String nameOf(Context context, MPPlayer player) {
        return player != null && player.getName() != null ? player.getName() : context.getString(ResourceIdsExtended.appName);
    }

    /**
     * One notification per match, so a later event of the same match replaces it.
     */
    private static void show(Context context, String type, Serializable data, String title, String text, String matchId) {
        // The same match id gives the same hash, so a later event of that match replaces the
        // earlier notification; without a match id all events of one type share a slot.
        int id = matchId != null ? matchId.hashCode() : type.hashCode();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launchable activity for the package nothing is posted.
        if (intent == null) {
            return;
        }
        intent.putExtra("notification_type", type);
        intent.putExtra("notification_data", data);
        // NEW_TASK lets a non-activity context start the app; SINGLE_TOP delivers to an instance
        // already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the notification id, so each match keeps its own PendingIntent;
        // UPDATE_CURRENT swaps in the newest extras, and recent Android versions require a
        // mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Posting on Android O and newer needs the channel; creating an existing channel again
        // does not make a second one.
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The same id as the PendingIntent's request code, so notification and intent are replaced
        // together.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(ResourceIdsExtended.matches_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
