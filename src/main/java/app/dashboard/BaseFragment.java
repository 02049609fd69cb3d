package app.dashboard;

import androidx.fragment.app.Fragment;

/**
 * Common type of the fragments shown in the play area (dashboard, packs, logos, logo pager and the
 * multiplayer screens), so a container can hold any of them.
 */
public abstract class BaseFragment extends Fragment {
}
