/*
 * Throttles per listener instance. onClick is final and forwards to onLimitedClick only when a
 * second has passed since the last forwarded click.
 */
package util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on at most one click per interval, so a double tap does not open a
 * screen or start a purchase twice.
 */
public abstract class LimitedClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;

    private long lastClickTime;

    public abstract void onLimitedClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means nothing has passed yet. A dropped click does not restart the interval, e.g.
        // clicks at 5000, 5600 and 6100 ms pass, drop, pass.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onLimitedClick(v);
    }
}
