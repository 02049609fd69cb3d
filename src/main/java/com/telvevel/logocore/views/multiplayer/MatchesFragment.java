/*
 * Shows the player's multiplayer profile and match list, loads both from the server, and keeps
 * them in step with socket events and calls from the hosting screen. onCreateView registers the
 * socket listeners, builds the views and the empty adapter, then checkLoginAndLoad shows the
 * cached user and its matches at once and asks the server for a fresh user. Match events are
 * routed by the user's MpUserState: in IDLE a dialog is shown, and in IN_MATCH_MAKING they go to
 * the open MatchWaitFragment. Every list change is applied to the adapter and to any open
 * MatchListFragment, and onDestroyView releases the adapter and unregisters the listeners.
 */
package com.telvevel.logocore.views.multiplayer;

import adapters.MatchesAdapter;

import app.dashboard.BaseFragment;

import app.dialogs.DialogHelper;

import app.dialogs2.MatchInviteDialog;
import app.dialogs2.MatchListFragment;
import app.dialogs2.MatchWaitFragment;
import app.dialogs2.SettingsDialogFragment;

import analytics.AnalyticsSession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;

import builders.MatchListBuilder;

import app.resources.ColorRes;
import resources.LayoutIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsSingle;
import app.resources.SoundIds;
import app.resources.ViewIds;

import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.helpers.network.MPNetworkService;
import com.telvevel.logocore.helpers.network.MultiplayerApi;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.GroupCounts;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchUpdatedObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import app.socket.SocketManager;

import ui.SoundPlayer;

import util.ApiConstants;
import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

/**
 * Acts as its own popup menu listener and as both socket listeners, registered under TAG.
 */
public class MatchesFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, SocketManager.MatchUpdateListener, SocketManager.OpponentStatusListener {

    /**
     * Used as the key for adding and removing the socket listeners, so the removal in
     * onDestroyView matches the registration.
     */
    private static final String TAG = MatchesFragment.class.getSimpleName();
    /**
     * Either the User singleton or the body of the server response. It stays null until one of
     * them is loaded, and most event handlers do nothing while it is null.
     */
    private User user;
    private MatchesAdapter adapter;
    /**
     * Set by whichever path first loads the matches and profile, so a later server response does
     * not load them a second time.
     */
    private boolean userLoaded;

    /**
     * These views are assigned in onCreateView and are null before it runs.
     */
    RecyclerView matchList;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    LTextView messageView;
    LTextView nameView;
    LTextView pointsView;
    AutoResizeTextView levelView;
    ImageView pictureView;
    LImageView menuButton;

    private void onMenuClick(View v) {
      showOptionsMenu(v);
    }

    /**
     * Requires a non-null user with mp stats. An empty first name falls back to the full name.
     */
    private void updateProfile() {
        String name = user.getFirstName();
        if (TextUtils.isEmpty(name)) {
            name = user.getName();
        }
        nameView.setText(name);
        pointsView.setText(String.valueOf(user.getMpStats().getTotalPoints()));
        MPPlayer.setPlayerLevel(levelView, user.getLevel());
        MPPlayer.setProfileRoundImageView(pictureView, user.getPicture(), 100);
    }

    public static MatchesFragment newInstance() {
        return new MatchesFragment();
    }

    /**
     * Uses the cached singleton first so the profile and matches appear without waiting. The
     * server refresh always follows, even when nothing is cached.
     */
    private void loadUser() {
        user = User.getInstance();
        if (user != null) {
          user.setMpUserState(User.MPUserState.IDLE);
          userLoaded = true;
          loadMatches();
          updateProfile();
        }
        fetchDeviceInfo();
    }

    private void fetchDeviceInfo() {
        // Device info, including the advertising id, is obtained asynchronously and then sent with
        // the user request.
        DeviceInfo.getInstanceWithAdvertisingId((deviceInfo) -> requestUser(deviceInfo));
    }

    // Refreshes the local user from the server; a failed request is ignored
    private void requestUser(DeviceInfo deviceInfo) {
        ApiClient.getInstance().create(MPNetworkService.class)
                .getUser(ApiConstants.MP_USER_URL, deviceInfo.toJsonString(), AppPrefs.getUserToken())
                .enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // The response can arrive after the view is gone or hidden, and it is then
                // dropped.
                if (!isViewReady()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The server copy is merged into the singleton and listeners are told. From
                    // here on, the field holds the response object itself.
                    user = response.body();
                    User.getInstance().updateFrom(user);
                    User.getInstance().dispatchUserUpdated();
                    // Only when loadUser found no cached user does this response load the matches
                    // and profile.
                    if (!userLoaded) {
                        userLoaded = true;
                        loadMatches();
                        updateProfile();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // register socket listener
        registerListeners();

        //cache sound
        ArrayList<Integer> arr = new ArrayList<>();
        // The click sound is preloaded because the menu item plays it.
        arr.add(SoundIds.click);
        SoundPlayer.getInstance().preload(getContext(),arr);

        View view = inflater.inflate(LayoutIds.fragmentMatches, container, false);
        matchList = view.findViewById(ViewIds.matchList);
        refreshLayout = view.findViewById(ViewIds.refreshLayout);
        progressBar = view.findViewById(ViewIds.progressBar);
        messageView = view.findViewById(ViewIds.messageView);
        nameView = view.findViewById(ViewIds.nameView);
        pointsView = view.findViewById(ViewIds.pointsView);
        levelView = view.findViewById(ViewIds.levelView);
        pictureView = view.findViewById(ViewIds.pictureView);
        menuButton = view.findViewById(ViewIds.menuButton);

        //init view
        adapter = new MatchesAdapter(getActivity(), getFragmentManager(), MatchesAdapter.Mode.MATCHES, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        matchList.setLayoutManager(layoutManager);
        matchList.setAdapter(adapter);
        matchList.setHasFixedSize(true);

        // The menu button may be missing from the layout. When present, it is shown only in
        // standalone multiplayer mode.
        if (menuButton != null) {
            if (ConfigManager.getInstance().isMultiplayerStandaloneMode()) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener((v) -> {
                    onMenuClick(v);
                });
            } else {
                menuButton.setVisibility(View.GONE);
            }
        }

        // New matches: the invite dialog in this fragment's manager (it hands the wait screen to the
        // manager this fragment is in); a random search through the multiplayer screen, which also
        // tells the host that a match began.
        view.findViewById(ViewIds.inviteButton).setOnClickListener(v -> DialogHelper.showInviteFriendsDialog(getChildFragmentManager()));
        // The cast requires this fragment to be a child of MPPlayFragment.
        view.findViewById(ViewIds.randomButton).setOnClickListener(v -> ((MPPlayFragment) getParentFragment()).showFindRandomMatch());

        // Shows the progress bar until matches arrive or a message replaces it.
        setViewState(true, false);
        refreshLayout.setColorSchemeResources(ColorRes.refreshIndicator);
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        checkLoginAndLoad();

        // When offline, checkLoginAndLoad has already shown the no-connection message. The cached
        // profile is still filled in, but the list stays hidden.
        if (!ViewUtils.isOnline()) {
            user = User.getInstance();
            if (user != null) {
                user.setMpUserState(User.MPUserState.IDLE);
                updateProfile();
            }
        }

        //analytics
        AnalyticsSession analytics = getAnalytics();
        // Tracked only when the activity provides analytics.
        if (analytics != null) {
            analytics.trackScreen("MatchesFragment");
        }

        return view;
    }

    @Override
    public void onMatchExpired(String id) {
        // An expired match is dropped from the adapter and from any open match list dialog.
        removeMatchById(id);
    }

    @Override
    public void onMatchUpdated(MatchUpdatedObject object) {
        notifyMatchUpdated(object.getOpponentMatch());
    }

    @Override
    public void onOpponentStatusUpdated(StatusObject object) {
        // The status is applied on the UI thread because it changes views. It is skipped when the
        // fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> handleStatus(object));
        }
    }

    private void handleStatus(StatusObject object) {
        updateStatus(object);
    }

    /**
     * Passes a friend's status to an open invite dialog and to the adapter. Either one may be
     * absent.
     */
    public void updateStatus(StatusObject object) {
        MatchInviteDialog dialog = findStatusFragment();
        if (dialog != null) {
            dialog.updateFriendStatus(object);
        }
        if (adapter != null) {
            adapter.updateStatus(object);
        }
    }

    private void registerListeners() {
        SocketManager.getInstance().addMatchUpdateListener(TAG, this);
        SocketManager.getInstance().addOpponentStatusListener(TAG, this);
    }

    private void unregisterListeners() {
        SocketManager.getInstance().removeMatchUpdateListener(TAG);
        SocketManager.getInstance().removeOpponentStatusListener(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is nulled after release, so later socket callbacks and responses skip it.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        unregisterListeners();
    }

    /**
     * Only IDLE and IN_MATCH_MAKING are handled; any other state ignores the message.
     */
    public void onServerMessage(ServerMessage message) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IDLE:
                    DialogHelper.showServerMessageDialog(getFragmentManager(), message);
                    break;
                case IN_MATCH_MAKING:
                    MatchWaitFragment matchFragment = findMatchmakingFragment();
                    if (matchFragment != null) {
                        matchFragment.onServerMessage(message);
                    }
                    break;
            }
        }
    }

    /**
     * Re-reads the singleton and redraws the profile, so the singleton must be non-null.
     */
    public void refreshUser() {
        user = User.getInstance();
        updateProfile();
    }

    /**
     * Ignored until a user is loaded.
     */
    public void setUserState(User.MPUserState state) {
        if (user != null) {
            user.setMpUserState(state);
            Logger.log("TestMatchInvite", "User state set with new state : " + state );
        }
    }

    /**
     * Replaces the list with the search text in IDLE or IN_MATCH_MAKING. showMessage does nothing
     * while the view is not ready.
     */
    public void showSearchMessage() {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IDLE:
                case IN_MATCH_MAKING:
                    showMessage(ResourceUtils.getString(ResourceIdsExtended.searchMessage));
                    break;
            }
        }
    }

    /**
     * The notice depends on the state, but the match is removed from both lists in every state
     * once a user exists.
     */
    public void onMatchCancelled(MatchCancelObject object) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IDLE:
                    DialogHelper.showMatchCancelledDialog(getFragmentManager(), object);
                    break;
                case IN_MATCH_MAKING:
                    MatchWaitFragment matchFragment = findMatchmakingFragment();
                    if (matchFragment != null) {
                        matchFragment.handleMatchCancel(object);
                    }
                    break;
            }
            removeMatchById(object.getMatch().getId());
        }
    }

    /**
     * Reloads the whole list from the server instead of patching one entry, and tells an open
     * match list dialog to refresh as well.
     */
    public void onMatchFinished(MatchFinishedObject object) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IDLE:
                    DialogHelper.showMatchFinishedDialog(getFragmentManager(), object);
                    break;
                case IN_MATCH_MAKING:
                    MatchWaitFragment matchFragment = findMatchmakingFragment();
                    if (matchFragment != null) {
                        matchFragment.handleMatchFinished(object);
                    }
                    break;
            }
            loadMatches();

            //callback to match list dialog
            MatchListFragment matchListFragment = findMatchListFragment();
            if (matchListFragment != null) {
                matchListFragment.refreshMatches();
            }
        }
    }

    /**
     * In IDLE the invitation dialog opens on getHostFragment, while matchmaking shows a banner
     * instead. Only default invites also add the match to the lists.
     */
    public void onMatchInvite(MatchInviteObject object) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IDLE:
                    DialogHelper.showInvitationDialog(getHostFragment(), object);
                    break;
                case IN_MATCH_MAKING:
                    MatchWaitFragment matchFragment = findMatchmakingFragment();
                    if (matchFragment != null) {
                        matchFragment.showInviteBanner(object);
                    }
                    break;
            }
            if (object.getInvitationType().equals(MatchInviteObject.InvitationType.DEFAULT_MATCH_INVITE)) {
                OpponentMatch opponentMatch = object.getOpponentMatch();
                if (opponentMatch != null) {
                    notifyMatchInvite(opponentMatch);
                }
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // C - RETURN PARENT FRAGMENT IN CASE DIALOG VISIBLE
    ///////////////////////////////////////////////////////////////////////////

    private Fragment getHostFragment() {
        // A visible MatchListFragment hosts the invitation. Any other visible dialog is dismissed,
        // allowing state loss, and this fragment hosts it. findVisibleDialog checks the invite
        // dialog first, so if both it and a match list are open, the invite dialog is dismissed
        // and this fragment is returned.
        Fragment parent = findVisibleDialog();
        if (parent != null) {
            if (parent instanceof MatchListFragment) {
                return parent;
            }
            ((DialogFragment)parent).dismissAllowingStateLoss();
        }
        return this;
    }


    ///////////////////////////////////////////////////////////////////////////
    // A - GENERAL HELPERS
    ///////////////////////////////////////////////////////////////////////////

    private AnalyticsSession getAnalytics() {
        // Returns null unless the activity implements AnalyticsProvider.
        if (getActivity() instanceof AnalyticsSession.AnalyticsProvider) {
            return ((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics();
        } else {
            return null;
        }
    }

    /**
     * Each find helper looks up a fragment by its class's simple name in this fragment's manager.
     * It returns null when there is no manager or the tag belongs to another type.
     */
    private MatchInviteDialog findStatusFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findFragment(getFragmentManager(), MatchInviteDialog.class.getSimpleName());
            if (fragment instanceof MatchInviteDialog) {
                return (MatchInviteDialog) fragment;
            }
        }
        return null;
    }

    private SettingsDialogFragment findLobbyFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findFragment(getFragmentManager(), SettingsDialogFragment.class.getSimpleName());
            if (fragment instanceof SettingsDialogFragment) {
                return (SettingsDialogFragment) fragment;
            }
        }
        return null;
    }

    private MatchWaitFragment findMatchmakingFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findFragment(getFragmentManager(), MatchWaitFragment.class.getSimpleName());
            if (fragment instanceof MatchWaitFragment) {
                return (MatchWaitFragment) fragment;
            }
        }
        return null;
    }

    private MatchListFragment findMatchListFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findFragment(getFragmentManager(), MatchListFragment.class.getSimpleName());
            if (fragment instanceof MatchListFragment) {
                return (MatchListFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Online loads the user and matches. Offline shows the no-connection text and hides both the
     * progress bar and the list.
     */
    private void checkLoginAndLoad() {
        if (ViewUtils.isOnline()) {
            loadUser();
        } else {
            messageView.setText(ResourceUtils.getString(ResourceIdsExtended.noConnection));
            setViewState(false, true);
        }
    }

    private void loadMatches() {
        // Errors are shown through showMessage, which itself drops them when the view is not
        // ready.
        MultiplayerApi.fetchMatches(getActivity(), new AuthManager.Callback<MatchesResponse>() {
            @Override
            public void onError(String message) {
                showMessage(message);
            }

            @Override
            public void onSuccess(MatchesResponse response) {
                // Success that arrives after the view is gone or hidden is dropped.
                if (!isViewReady()) {
                    return;
                }
                showMatches(response);
            }
        });
    }

    private boolean isViewReady() {
        // A hidden fragment counts as not ready, so responses that arrive while it is hidden are
        // dropped.
        return getView() != null && isAdded() && isVisible();
    }

    private void setViewState(boolean showProgress, boolean showMessage) {
        // The list is visible only when neither the progress bar nor the message is. For example,
        // (true, false) shows only the progress bar and (false, false) shows only the list.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        matchList.setVisibility(showProgress || showMessage ? View.GONE : View.VISIBLE);
    }

    private void showMessage(String text) {
        if (!isViewReady()) {
            return;
        }

        // The null check guards a lookup that may have found no view.
        if (messageView != null) {
            messageView.setText(text);
        }

        setViewState(false, true);
    }

    /**
     * Leaves the progress and message hidden even when the adapter has been released.
     */
    private void showMatches(MatchesResponse res) {
        if (adapter != null) {
            //update states
            HashMap<String, Boolean> stateMap = countMatchGroups(res);
            adapter.setMatches(stateMap, new MatchListBuilder().build(res.getOpponentMatches(),null));
        }
        setViewState(false, false);
    }

    private void notifyMatchInvite(OpponentMatch match) {
        if (adapter != null) {
            adapter.addMatch(match);
        }
        //callback to match list dialog
        MatchListFragment matchListFragment = findMatchListFragment();
        if (matchListFragment != null) {
            matchListFragment.addMatch(match);
        }
    }

    private void notifyMatchUpdated(OpponentMatch match) {
        if (adapter != null) {
            adapter.updateMatch(match);
        }

        //callback to match list dialog
        MatchListFragment matchListFragment = findMatchListFragment();
        if (matchListFragment != null) {
            matchListFragment.updateMatch(match);
        }
    }

    public void removeMatchById(String id) {
        if (adapter != null) {
            adapter.removeMatch(id);
        }

        MatchListFragment matchListFragment = findMatchListFragment();
        if (matchListFragment != null) {
            matchListFragment.removeMatch(id);
        }
    }

    /**
     * Counts the returned matches per group and compares each count with the server's group total.
     * For example, 3 "Finished" matches against a total of 5 gives Finished=true. Groups other
     * than the three named are not counted.
     */
    public HashMap<String, Boolean> countMatchGroups(MatchesResponse res) {
        int countFinished = 0;
        int countProgress = 0;
        int countRequests = 0;

        GroupCounts groupCounts = res.getGroupCounts();

        //count matches
        for (OpponentMatch m : res.getOpponentMatches()) {
            switch (m.getGroup()) {
                case "Finished":
                    countFinished++;
                    break;
                case "Progress":
                    countProgress++;
                    break;
                case "Requests":
                    countRequests++;
                    break;
            }
        }

        //updated states
        HashMap<String, Boolean> map = new HashMap<>();
        // The comparison is strict, so a count equal to the total gives false.
        map.put("Finished", countFinished < groupCounts.getFinished());
        map.put("Progress", countProgress < groupCounts.getProgress());
        map.put("Requests", countRequests < groupCounts.getRequests());

        return map;
    }

    /**
     * Stops the swipe spinner at once. The load path itself decides what is shown next.
     */
    private void onRefresh() {
        checkLoginAndLoad();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Checks in a fixed order (invite dialog, then settings, then match list) and returns the
     * first one found, or null when none is found.
     */
    public DialogFragment findVisibleDialog() {
        MatchInviteDialog statusDialog = findStatusFragment();
        if (statusDialog != null) {
            return statusDialog;
        }

        SettingsDialogFragment lobbyDialog = findLobbyFragment();
        if (lobbyDialog != null) {
            return lobbyDialog;
        }

        MatchListFragment matchListDialog = findMatchListFragment();
        if (matchListDialog != null) {
            return matchListDialog;
        }

        return null;
    }

    private void showOptionsMenu(View v) {
        PopupMenu menu = new PopupMenu(getContext(), v);
        // This fragment receives the item clicks through onMenuItemClick.
        menu.setOnMenuItemClickListener(this);
        menu.inflate(ResourceIdsSingle.matchesMenu);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
      // Only rateItem is handled: it plays the click and opens the multiplayer settings dialog.
      // Returning false for any other item leaves it unhandled.
      if (menuItem.getItemId()==ViewIds.rateItem)
      {
        SoundPlayer.getInstance().play(SoundIds.click);
        DialogHelper.showMPSettingsDialog(getFragmentManager());
        return true;
      }
      return false;
    }
}
