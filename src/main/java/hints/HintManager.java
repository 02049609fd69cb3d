/*
 * Thin wrappers over the User singleton's hint count, plus hiding a page's hint container. The
 * logo is checked only for null, so any non-null logo hides the container.
 */
package hints;

import android.view.View;

import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

/**
 * App-wide hint logic of the logo screens: whether the player has hints, spending one, and the
 * hint widgets of a logo page when it turns solved.
 */
public class HintManager {

    public interface HintManagerProvider {
        HintManager getHintManager();
    }

    public boolean hasHints() {
        return User.getInstance().getHints() > 0;
    }

    public void useHint() {
        User.getInstance().deductHints(1, "hint_manager");
    }

    /**
     * A solved logo needs no hint widgets: the container is hidden, faded out when animate is set.
     */
    public void update(boolean animate, View container, Logo logo) {
        if (container == null || logo == null) {
            return;
        }
        if (animate) {
            // After the 300 ms fade the alpha goes back to 1, so the container is fully visible if
            // something later makes it visible again.
            container.animate().alpha(0f).setDuration(300).withEndAction(() -> {
                container.setVisibility(View.GONE);
                container.setAlpha(1f);
            });
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
