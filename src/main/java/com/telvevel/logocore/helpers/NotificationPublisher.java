/*
 * A broadcast receiver that posts notifications and a static entry for pushes, both going through
 * post. post builds a tap intent that opens MainActivity with the given extras. It makes sure the
 * "game" channel exists and posts under an id that also serves as the pending intent's request
 * code. A notification with the same id therefore replaces the earlier one, together with its tap
 * extras.
 */
package com.telvevel.logocore.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.resources.ResourceIdsExtended;

import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.views.MainActivity;


/**
 * Posts the local notifications that NotificationsHelper schedules (the alarm delivers its
 * extras here) and the notification part of a push. Opening one brings MainActivity up with the
 * same extras, which NotificationsHelper.handleNotificationIntent reads.
 */
public class NotificationPublisher extends BroadcastReceiver {

    private static final String CHANNEL_ID = "game";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The id is the request code, then notification_id, then 0. Alarms that share an id
        // replace each other's notification.
        int id = extras.getInt("notification_request_code", extras.getInt("notification_id"));
        String content = extras.getString("notification_content");
        String bigContent = extras.getString("notification_big_content");
        // An empty big text falls back to the short content, so the expanded view never shows
        // blank.
        post(context, id, extras.getString("notification_title"), content,
                TextUtils.isEmpty(bigContent) ? content : bigContent, extras);
    }

    /**
     * Posts a push's notification payload; fromAlarm is false for pushes.
     */
    public static void showNotification(Context context, RemoteMessage.Notification notification, boolean fromAlarm) {
        String title = notification.getTitle();
        String body = notification.getBody();
        // The id hashes title plus body, so a repeated identical push replaces the earlier one. A
        // null title counts as empty, and a null body adds the text "null".
        int id = ((title != null ? title : "") + body).hashCode();
        // An empty bundle means tapping a push opens MainActivity with no extras to act on.
        post(context, id, title, body, body, new Bundle());
    }

    private static void post(Context context, int id, String title, String content, String bigContent, Bundle extras) {
        Intent open = new Intent(context, MainActivity.class);
        open.putExtras(extras);
        // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP reuses an
        // instance already on top instead of stacking a new one.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // UPDATE_CURRENT replaces the extras of an earlier intent with the same id. IMMUTABLE
        // stops other apps from changing them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creating a channel that already exists does nothing, so calling this on every post
            // is harmless. Channels exist only from Android O on.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(ResourceIdsExtended.game_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigContent))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
