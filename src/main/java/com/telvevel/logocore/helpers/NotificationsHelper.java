/*
 * Schedules local notifications as AlarmManager broadcasts to NotificationPublisher, each carrying
 * a Bundle of title, content and ids, and handles the Intent when the app is opened from one. A
 * notification id names the kind (bonus hints, daily puzzle, pack replay). A request code keeps
 * each PendingIntent separate, so scheduling again under the same code replaces the earlier alarm
 * instead of adding one. onAppStart first handles any launch intent, then schedules on a
 * background thread: daily-puzzle and assist alarms when the daily puzzle is unlocked, bonus hints
 * otherwise. handleNotificationIntent reads the id back, awards hints or shows the matching
 * dialog, and logs an analytics event.
 */
package com.telvevel.logocore.helpers;

import app.dialogs.DialogHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.resources.ResourceIdsExtended;

import analytics.AnalyticsSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.DailyPuzzleViewModel;
import com.telvevel.logocore.views.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import notifications.NotificationEntry;

import util.Logger;
import util.ResourceUtils;

public class NotificationsHelper {

    /**
     * Lets a host expose its helper instance to other components.
     */
    public interface NotificationsHelperProvider {
        NotificationsHelper getNotificationsHelper();
    }

    /**
     * Used for system services, PendingIntents and casts when handling intents; a null activity
     * makes scheduleAlarm do nothing.
     */
    private Activity act;
    private DailyPuzzleViewModel dailyPuzzleViewModel;

    public NotificationsHelper(Activity act, DailyPuzzleViewModel dailyPuzzleViewModel) {
        this.act = act;
        this.dailyPuzzleViewModel = dailyPuzzleViewModel;
    }

    /**
     * Builds, for each bonus-hint entry, a PendingIntent with the same target and request code
     * used when scheduling. PendingIntent matching ignores extras, so this finds and cancels the
     * scheduled alarm.
     */
    public static void cancelAlarms(Context c) {

        for (NotificationEntry entry : NotificationEntry.getAll()) {
            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(c, NotificationPublisher.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(c, entry.requestCode, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Debug aid that writes every extra of the launch intent to the log; an intent without extras
     * logs only the first line.
     */
    private void logIntentExtras(Intent intent) {
        Logger.debug("NotificationsHelper", "INTENT EXTRAS: " + intent.getExtras());

        Bundle intentExtras = intent.getExtras();

        if (intentExtras == null)
            return;

        for (String key : intentExtras.keySet()) {
            Logger.debug("NotificationsHelper", "Bundle key: "
                    + key + " : " + (intentExtras.get(key) != null ? intentExtras.get(key) : "NULL"));
        }
    }

    /* Notification Scheduling */

    // Bonus Hints
    private long getBonusHintTime(int day) {
        // Value between 7pm and 9pm local time plus number of days forward
        double randVal = Math.random() * 2 + 19;
        // randVal lies in [19, 21). For example, 19.75 gives hour 19 and minute 45; a fraction
        // that rounds to 60 rolls into the next hour, because Calendar is lenient by default.
        int randHour = (int)Math.floor(randVal); // get hour (7pm through 8:59pm)
        int randMin = (int) Math.round(60 * (randVal - randHour)); // get minute
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, randMin);
        calendar.set(Calendar.HOUR_OF_DAY, randHour);
        // The day offset is added after the time of day is fixed; day 0 means today, even if that
        // time has already passed.
        calendar.add(Calendar.DAY_OF_YEAR, day);

        return calendar.getTimeInMillis();
    }

    /**
     * Every bonus entry shares one notification id; the day is stored so handleNotificationIntent
     * can rebuild the entry and read its hint count.
     */
    private Bundle buildBonusHintBundle(NotificationEntry entry) {
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", getBonusHintNotificationId());
        bundle.putInt("notification_day", entry.day);
        bundle.putString("notification_title", entry.getTitle());
        bundle.putString("notification_content", entry.getContent());

        // Logging
        Logger.debug("NotificationsHelper", "Notification Id: " + getBonusHintNotificationId() +
                " | Notification Request Code: " + entry.requestCode +
                " | Notification Day: " + entry.day +
                " | Notification Content: " + entry.getContent());

        return bundle;
    }

    // Daily Puzzle
    private long getDailyPuzzleTime(int day, boolean assist) {
        // Time between 11am and 2pm local time plus number of days forward
        double randVal = Math.random() * 3 + 11;
        // randVal lies in [11, 14), so the hour is 11, 12 or 13 with a random minute.
        int randHour = (int)Math.floor(randVal); // get hour (11am - 1pm)
        int randMin = (int) Math.round(60 * (randVal - randHour)); // get minute

        // Assist alarms take their hour from the config, but they keep the random minute computed
        // above.
        if (assist) {
            randHour = ConfigManager.getInstance().getDailyPuzzleAssistNotificationTime();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, randMin);
        calendar.set(Calendar.HOUR_OF_DAY, randHour);
        calendar.add(Calendar.DAY_OF_YEAR, day);

        return calendar.getTimeInMillis();
    }

    /**
     * notification_daily_assist is read back in handleNotificationIntent to label the analytics
     * event.
     */
    private Bundle buildDailyPuzzleBundle(int day, boolean assist, String title, String content, String bigContent, String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", getDailyNotificationId());
        bundle.putInt("notification_day", day);
        bundle.putBoolean("notification_daily_assist", assist);
        bundle.putString("notification_title", title);
        bundle.putString("notification_content", content);
        bundle.putString("notification_big_content", bigContent);
        bundle.putString("notification_image_url", imageUrl);

        return bundle;
    }

    private Bundle buildPackReplayBundle(String packName) {
        // Formats the title with Locale.US so the pack name fills its placeholder the same way on
        // every device locale.
        String title = String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.pack_replay_notification_title), packName);
        String content = ResourceUtils.getString(ResourceIdsExtended.pack_replay_notification_content);

        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", getPackReplayNotificationId());
        bundle.putString("notification_title", title);
        bundle.putString("notification_content", content);

        return bundle;
    }

    /**
     * Has no effect when bonus hints are disabled in the config; each entry schedules at its own
     * request code and day offset.
     */
    private void scheduleBonusHints() {

        if (ConfigManager.getInstance().isBonusHintsEnabled()) {

            for (NotificationEntry entry : NotificationEntry.getAll()) {
                scheduleAlarm(buildBonusHintBundle(entry), getBonusHintTime(entry.day), entry.requestCode);
            }
        }
    }

    /**
     * Builds an assist notification that gives the logo's free letters as a hint; it uses the odd
     * request code for its day, so it never replaces the main notification of the same day.
     */
    private void scheduleDailyAssistNotification(int day, Logo logo) {
        Logger.debug("NotificationsHelper", "Schedule Daily challenge Assist notifications : Day " + day);

        // Update message with Daily Challenge Name and Hint
        String hint = DailyPuzzleViewModel.getLogoFreeLettersUnderscored(logo);

        // Add title, content, bigContent, imageUrl
        String title = ResourceUtils.getString(ResourceIdsExtended.daily_assist_notification_title);
        String content = ResourceUtils.getString(ResourceIdsExtended.daily_assist_notification_content)
                .replace("[daily_puzzle]", ResourceUtils.getString(ResourceIdsExtended.daily_puzzle))
                .replace("[hint]", "" + hint);
        String bigContent = ResourceUtils.getString(ResourceIdsExtended.daily_assist_notification_big_content)
                .replace("[daily_puzzle]", ResourceUtils.getString(ResourceIdsExtended.daily_puzzle))
                .replace("[hint]", hint);
        String imageUrl = logo.getImageUrl();

        // For example, day 2 gives 21001 + 4 + 1 = 21006.
        final int notificationId = getDailyRequestCode(day, true);
        final long notificationTime = getDailyPuzzleTime(day, true);
        Bundle bundle = buildDailyPuzzleBundle(day, true, title, content, bigContent, imageUrl);
        scheduleAlarm(bundle, notificationTime, notificationId);
    }

    private void scheduleDailyNotification(int day, Logo logo) {
        Logger.debug("NotificationsHelper", "Schedule Daily challenge main notifications : Day " + day);

        // Add title, content, bigContent, imageUrl
        String title = ResourceUtils.getString(ResourceIdsExtended.daily_notification_title)
                .replace("[daily_puzzle]", ResourceUtils.getString(ResourceIdsExtended.daily_puzzle))
                .replace("[num_daily_hints]", "" + ConfigManager.getInstance().getDailyHintsAmount());
        String content = ResourceUtils.getString(ResourceIdsExtended.daily_notification_content)
                .replace("[daily_puzzle]", ResourceUtils.getString(ResourceIdsExtended.daily_puzzle))
                .replace("[object]", ResourceUtils.getString(ResourceIdsExtended.object_name))
                .replace("[num_daily_hints]", "" + ConfigManager.getInstance().getDailyHintsAmount());
        String bigContent = ResourceUtils.getString(ResourceIdsExtended.daily_notification_big_content)
                .replace("[daily_puzzle]", ResourceUtils.getString(ResourceIdsExtended.daily_puzzle))
                .replace("[object]", ResourceUtils.getString(ResourceIdsExtended.object_name))
                .replace("[num_daily_hints]", "" + ConfigManager.getInstance().getDailyHintsAmount());
        String imageUrl = logo.getImageUrl();

        final int notificationId = getDailyRequestCode(day, false);
        final long notificationTime = getDailyPuzzleTime(day, false);

        Bundle bundle = buildDailyPuzzleBundle(day, false, title, content, bigContent, imageUrl);
        scheduleAlarm(bundle, notificationTime, notificationId);
    }

    private void scheduleAllNotifications() {
        // Nothing is scheduled until the daily puzzle is unlocked.
        if (!dailyPuzzleViewModel.isDailyUnlocked()) {
            Logger.debug("NotificationsHelper", "Daily Puzzle is disabled or has not been unlocked by the user yet!");
            return;
        }

        if (dailyPuzzleViewModel.isDailyAvailable() &&
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < ConfigManager.getInstance().getDailyPuzzleAssistNotificationTime()) { // dont show if we've past the assist notif time
            // Schedule Assist right off the bat, can happen instantly (as long as it's before the assist notification time)
            Logo dailyLogo = dailyPuzzleViewModel.getCurrentDaily();
            // Today's assist uses day 0 and is only scheduled while the current hour is before the
            // configured assist hour. For example, with hour 17 configured, running at 15:xx
            // schedules it and running at 17:xx does not.
            scheduleDailyAssistNotification(0, dailyLogo);
        }

        // Schedule daily challenges for the configured number of days
        ArrayList<Logo> dailyLogos = dailyPuzzleViewModel.getNextDaily(ConfigManager.getInstance().getDailyPuzzleNotificationDays());

        // Day offsets run from 1 to the number of logos returned, since day 0 belongs to today's
        // puzzle; logo i-1 belongs to day i. Each day gets both a main and an assist alarm.
        for (int i = 1; i < dailyLogos.size() + 1; i++) {
            Logo logo = dailyLogos.get(i - 1);
            scheduleDailyNotification(i, logo);
            scheduleDailyAssistNotification(i, logo);
        }
    }

    /**
     * FLAG_UPDATE_CURRENT with the same request code reuses the matching PendingIntent and swaps
     * in the new extras. Setting an alarm for it replaces the old one, so calling this again does
     * not stack duplicates. RTC alarms do not wake a sleeping device.
     */
    private void scheduleAlarm(Bundle b, long timeInMillis, int requestCode) {
        if (act == null)
            return;

        AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(act, NotificationPublisher.class);
        notificationIntent.putExtras(b);
        notificationIntent.putExtra("notification_request_code", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act, requestCode, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //exact alarms only above API 19
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC, timeInMillis, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC, timeInMillis, pendingIntent);

        Logger.debug("NotificationsHelper", "Schedule " + requestCode + " | Date:" + new Date(timeInMillis) +
                " | Millis:" + timeInMillis);
    }

    /**
     * Cancels a pack-replay alarm by rebuilding its PendingIntent from the pack's request code;
     * the extras are left out because matching ignores them.
     */
    public void cancelNotification(int packIndex) {
        AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(act, NotificationPublisher.class);
        int packRequestCode = getPackRequestCode(packIndex);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act, packRequestCode, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void handleNotificationIntent(Intent intent) {
        logIntentExtras(intent);

        // A missing id reads as 0, which the check below treats as a normal launch rather than a
        // notification open.
        int id = intent.getIntExtra("notification_id", 0);
        int day = intent.getIntExtra("notification_day", 0);

        if (id > 0) { // We have a proper id meaning we received a notification
            String event = id + " - Day " + day;

            if (id == getBonusHintNotificationId()) {
                // Rebuilds the entry from the stored day to find how many hints it grants; nothing
                // is awarded or shown when that is 0 or less.
                NotificationEntry entry = new NotificationEntry(day);
                int hintsToAdd = entry.hints;

                if (hintsToAdd > 0) {
                    // act must be a FragmentActivity here, a MainActivity in the daily branch and
                    // an AnalyticsSession.AnalyticsProvider below, or the casts throw.
                    FragmentManager fM = ((FragmentActivity) act).getSupportFragmentManager();
                    User.getInstance().awardHints(hintsToAdd);
                    DialogHelper.showHintsEarnedDialog(fM, hintsToAdd);
                }
                event = "Bonus Hints - Day " + day;
            }
            else if (id == getDailyNotificationId()) {
                ConfigManager.getInstance().setInterstitialAdLoadDelay(0);
                DialogHelper.showDailyPuzzleDialog(((MainActivity)act).getSupportFragmentManager());

                boolean isAssist = intent.getBooleanExtra("notification_daily_assist", false);
                event = "Daily Challenge - Day " + day + (isAssist ? " (Free Letters)" : "");
            }
            else if (id == getPackReplayNotificationId())
                event = "Pack Replay";

            ((AnalyticsSession.AnalyticsProvider) act).getAnalytics().logEvent("notification_open_local", "notification", event);

            // Logging
            Logger.debug("NotificationsHelper", "Notification Event: " + event);
        }
    }

    /**
     * A non-null savedInstanceState means the activity is being recreated, so the launch intent is
     * not handled twice. Scheduling runs off the main thread, and a SecurityException from
     * AlarmManager is logged and recorded instead of crashing.
     */
    public void onAppStart(Bundle savedInstanceState, Intent intent) {
        // Send opened from notification event
        if (savedInstanceState == null && intent != null) {
            handleNotificationIntent(intent);
        }

        // Schedule notifications
        new Thread(new Runnable() {
            public void run() {
                try {
                    // When the daily puzzle is unlocked, daily alarms are scheduled and then every
                    // bonus-hint alarm is cancelled; otherwise only bonus hints are scheduled.
                    if (dailyPuzzleViewModel.isDailyUnlocked()) {
                        scheduleAllNotifications();
                        cancelAlarms(act);
                    } else {
                        scheduleBonusHints();
                    }
                } catch (SecurityException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Logger.error("NotificationsHelper", e.toString());
                }
            }
        }).start();
    }

    /**
     * Schedules again on the calling thread; existing alarms with the same request codes are
     * replaced, not duplicated.
     */
    public void rescheduleNotifications() {
        try {
            scheduleAllNotifications();
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Logger.error("NotificationsHelper", e.toString());
        }
    }

    public void rescheduleOnResume() {
        try {
            scheduleAllNotifications();
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Logger.error("NotificationsHelper", e.toString());
        }
    }

    /**
     * The pack index picks the request code, so scheduling the same pack again replaces its
     * pending alarm, and cancelNotification can find it.
     */
    public void scheduleReplayNotification(int packIndex, String packName, long timeInMillis) {
        int requestCode = getPackRequestCode(packIndex);
        Bundle b = buildPackReplayBundle(packName);
        scheduleAlarm(b, timeInMillis, requestCode);
    }

    /* Notification ID & Request Code Configuration */

    private int getBonusHintNotificationId() {
        // These constant ids are compared in handleNotificationIntent to tell the kinds of
        // notification apart; the daily and pack ids also serve as the base of their request
        // codes.
        return 20001;
    }

    private int getDailyNotificationId() {
        return 21001;
    }

    private int getPackReplayNotificationId() {
        return 31001;
    }

    private int getDailyRequestCode(int day, boolean assist) {
        // Even codes are main alarms and odd codes are assist alarms, one pair per day. For
        // example, day 0 assist gives 21002, day 3 main 21007 and day 3 assist 21008.
        return getDailyNotificationId() + (day * 2) + (assist ? 1 : 0);
    }

    private int getPackRequestCode(int packIndex) {
        // For example, pack index 4 gives 31005.
        return getPackReplayNotificationId() + packIndex;
    }
}
