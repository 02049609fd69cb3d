/*
 * Checks the bonus-hint notifications on a game launched past the tutorial. The first test waits
 * for the start to schedule three alarms, fires the earliest, and checks the single notification
 * it posts. It then hands the notification's intent to the running activity and expects three more
 * hints and a "hints_earned" fragment. The second test installs a shadow AlarmManager whose
 * setExact throws SecurityException, then waits until a log under the FirebaseCrashlytics tag
 * carries that exception. Both tests close GameStart through try-with-resources.
 */
package com.telvevel.logocore.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start of a new player schedules the bonus-hint notifications; the first alarm posts its notification,
 * and opening it awards the hints.
 */
@RunWith(ServerTestRunner.class)
public class NotificationsTest {

    @Test
    public void theFirstBonusHintAlarmPostsANotificationThatAwardsTheHints() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE));
            // The hint count must be read only after all three alarms exist, so that the baseline
            // already includes whatever the start itself awarded.
            game.waitFor("the bonus hint alarms", () -> alarms.getScheduledAlarms().size() == 3);
            int hints = User.getInstance().getHints();

            // peekNextScheduledAlarm returns the earliest scheduled alarm, and firing it runs that
            // alarm's PendingIntent as if its time had come.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            game.idle(1000);
            NotificationManager manager = game.activity.getSystemService(NotificationManager.class);
            List<Notification> posted = shadowOf(manager).getAllNotifications();
            assertEquals(1, posted.size());
            assertEquals("3 free hints", shadowOf(posted.get(0)).getContentTitle().toString());

            // The saved intent behind the notification's content PendingIntent goes straight to
            // onNewIntent, the route an already-running activity takes when its notification is
            // opened.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game.activity,
                    shadowOf(posted.get(0).contentIntent).getSavedIntent());
            game.idle(1000);
            // The gain of three matches the "3 free hints" title checked above.
            assertEquals(hints + 3, User.getInstance().getHints());
            assertNotNull(game.activity.getSupportFragmentManager().findFragmentByTag("hints_earned"));
        }
    }

    /** A device that refuses exact alarms (Android 12 and later without the permission): the start records it. */
    @Test
    @Config(shadows = ExactAlarmsRefused.class)
    public void aStartWhereExactAlarmsAreRefusedRecordsTheRefusal() throws Exception {
        try (GameStart game = GameStart.launchPastTutorial()) {
            game.waitFor("the refusal recorded", () -> ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                    .anyMatch(log -> log.throwable instanceof SecurityException));
        }
    }

    /**
     * Only setExact is overridden, so every other AlarmManager call keeps ShadowAlarmManager's
     * behaviour and only the exact-alarm path fails.
     */
    @Implements(AlarmManager.class)
    public static class ExactAlarmsRefused extends ShadowAlarmManager {
        @Implementation
        protected void setExact(int type, long triggerAtTime, PendingIntent operation) {
            throw new SecurityException("Caller needs the SCHEDULE_EXACT_ALARM permission");
        }
    }
}
