/*
 * Builds one entry per scheduled day, carrying that day's hint count and alarm request code, and
 * fills the "[hints]" placeholder of its title and content strings with the count.
 */
package notifications;

import app.resources.ResourceIdsExtended;

import java.util.ArrayList;
import java.util.List;

import util.ResourceUtils;

/**
 * The fixed schedule of bonus-hint notifications: on each listed day after the app's start the
 * player is offered that many free hints. The alarm request codes (20001 + day) stay below the
 * daily puzzle (21001+) and pack replay (31001+) ranges.
 */
public class NotificationEntry {

    /**
     * DAYS and HINTS are parallel arrays: index i pairs a day with its hint count, so both must
     * keep the same length and order.
     */
    private static final int[] DAYS = {1, 3, 7};
    private static final int[] HINTS = {3, 5, 10};
    private static final int REQUEST_CODE_BASE = 20001;

    public final int day;
    public final int hints;
    public final int requestCode;

    /**
     * The entry of that day; a day off the schedule gives no hints.
     */
    public NotificationEntry(int day) {
        // For example, day 3 matches index 1 and gets 5 hints and request code 20004; a day off
        // the schedule still gets a request code.
        int hintsOfDay = 0;
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i] == day) {
                hintsOfDay = HINTS[i];
            }
        }
        this.day = day;
        this.hints = hintsOfDay;
        this.requestCode = REQUEST_CODE_BASE + day;
    }

    public static List<NotificationEntry> getAll() {
        List<NotificationEntry> entries = new ArrayList<>();
        for (int day : DAYS) {
            entries.add(new NotificationEntry(day));
        }
        return entries;
    }

    public String getTitle() {
        // Every "[hints]" in the string is replaced, e.g. "3" for day 1.
        return ResourceUtils.getString(ResourceIdsExtended.bonus_hints_notification_title).replace("[hints]", hints + "");
    }

    public String getContent() {
        return ResourceUtils.getString(ResourceIdsExtended.bonus_hints_notification_content).replace("[hints]", hints + "");
    }
}
