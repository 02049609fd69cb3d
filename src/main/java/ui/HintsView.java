/*
 * Keeps two text views current. setHintCount writes the balance, and once a host is bound it also
 * refreshes the free-hint line from the host's isPeriodicHintDue. bind must run before the earn
 * line shows anything, and release stops those refreshes.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvevel.logocore.R;

import shop.GameActivityHost;

/**
 * Shows the player's hint balance in one TextView and, in the second, whether free hints can be
 * earned now from the activity's GameActivityHost.
 */
public class HintsView {

    private final Context context;
    private final TextView countText;
    private final TextView earnText;
    /**
     * Null until bind and after release; while null, setHintCount updates only the balance.
     */
    private GameActivityHost host;

    public HintsView(Context context, TextView countText, TextView earnText) {
        this.context = context;
        this.countText = countText;
        this.earnText = earnText;
    }

    /**
     * Shows the balance, and refreshes the earn-hints state of the bound host.
     */
    public void setHintCount(int hints) {
        if (countText != null) {
            countText.setText(String.valueOf(hints));
        }
        if (host != null) {
            showEarnState();
        }
    }

    /**
     * Keeps the host for later refreshes and shows its earn-hints state.
     */
    public void bind(GameActivityHost host) {
        this.host = host;
        // Expects a non-null host, since showEarnState calls it without a null check.
        showEarnState();
    }

    private void showEarnState() {
        if (earnText == null) {
            return;
        }
        if (host.isPeriodicHintDue()) {
            earnText.setText(context.getString(R.string.hints_free_available));
            earnText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the line takes no space while no free hint is due.
            earnText.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the host; the balance is still shown.
     */
    public void release() {
        host = null;
    }
}
