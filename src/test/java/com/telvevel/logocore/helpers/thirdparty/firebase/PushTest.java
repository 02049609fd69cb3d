/*
 * Feeds a FirebaseServiceListener two messages while a game runs. The first is a data-only
 * "matchInvite" whose JSON names the creator and an opponent match. The second carries only a
 * notification payload. After idling, the test maps the title of every posted notification to its
 * text and compares the whole map. Any extra, missing or changed notification therefore fails the
 * test.
 */
package com.telvevel.logocore.helpers.thirdparty.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import app.resources.ResourceIdsExtended;

import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.GameStart;

import gameserver.ServerTestRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotification;

/**
 * A push that the messaging service of the manifest receives while the game runs: a friend's match invite
 * becomes a notification of that match, a plain notification payload is posted as it came.
 */
@RunWith(ServerTestRunner.class)
public class PushTest {

    @Test
    public void anInviteAndANotificationPayloadArePosted() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            // create() runs only onCreate, and the messages are passed to onMessageReceived by
            // direct calls.
            FirebaseServiceListener service = Robolectric.buildService(FirebaseServiceListener.class).create().get();
            service.onMessageReceived(new RemoteMessage(Map.of("type", "matchInvite",
                    "data", "{\"creator\":{\"id\":\"p2\",\"name\":\"Rival\"},\"opponentMatch\":{\"id\":\"m1\"}}"), null));
            // An empty data map leaves the notification payload as the message's only content.
            service.onMessageReceived(new RemoteMessage(Map.of(), new RemoteMessage.Notification("News", "New packs")));
            game.idle(500);

            // Keyed by title, so two notifications that share a title would collapse into one
            // entry.
            Map<String, String> posted = new HashMap<>();
            for (Notification notification : shadowOf(game.activity.getSystemService(NotificationManager.class))
                    .getAllNotifications()) {
                ShadowNotification shown = shadowOf(notification);
                posted.put(shown.getContentTitle().toString(), shown.getContentText().toString());
            }
            // The invite is expected to show the creator's name as its title and the
            // invite_received string as its text.
            assertEquals(Map.of("Rival", game.activity.getString(ResourceIdsExtended.invite_received),
                    "News", "New packs"), posted);
        }
    }
}
