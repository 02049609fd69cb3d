/*
 * Keeps the drawer and fragment references that the help and back handlers need. attachDrawer must
 * run before help can open anything, and release drops both references so every later call does
 * nothing.
 */
package dashboard;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telvevel.logocore.views.PlayFragment;

/**
 * Controls the side drawer of PlayFragment: the dashboard's help image opens it and back closes
 * it.
 */
public class PlayController {

    private PlayFragment fragment;
    private DrawerLayout drawerLayout;

    public PlayController(PlayFragment fragment) {
        this.fragment = fragment;
    }

    public void attachDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void onHelpRequested() {
        // Ignored until attachDrawer has run, after release, and while the fragment is not
        // attached to its activity.
        if (drawerLayout != null && fragment != null && fragment.isAdded()) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Closes an open drawer and consumes back; otherwise back goes on.
     */
    public boolean handleBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // True tells the caller that back was used up here, so it must not also leave the
            // screen.
            return true;
        }
        return false;
    }

    /**
     * The drawer holds nothing that depends on the friends data, so there is nothing to redraw.
     */
    public void onFriendsDataUpdated() {
    }

    public void release() {
        drawerLayout = null;
        fragment = null;
    }
}
