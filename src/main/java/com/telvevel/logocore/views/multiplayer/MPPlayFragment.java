/*
 * Runs the multiplayer play screen. With no stored access token it shows a login dialog; otherwise
 * it connects the socket, shows the matchmaking child and, a second later, opens whatever match
 * its arguments asked for. Login success and the socket connect callback both lead to
 * dispatchPendingMatch. It listens to the shared SocketManager for match and server-message
 * events, stores each in EventCache, and forwards it to the matchmaking child while the user is
 * idle or matchmaking, or to the match child while in a game or on a result. App events from
 * EventBus, received between onStart and onStop, refresh the user and replay cached events when
 * the user returns to idle.
 */
package com.telvevel.logocore.views.multiplayer;

import app.dialogs.BasicDialog;

import app.listeners.Listeners;
import app.dialogs2.MatchResultDialog;
import app.dialogs2.MatchWaitFragment;
import app.dialogs2.MatchWaitFragment.MatchType;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dashboard.BaseFragment;
import resources.LayoutIds;
import app.resources.SoundIds;
import app.resources.ViewIds;
import app.social.FacebookHelper;
import app.socket.SocketManager;
import ui.LobbyHost;
import ui.SoundPlayer;
import util.AppPrefs;
import util.ConnectivityReceiver;
import util.Logger;

import com.telvevel.logocore.helpers.DialogHelper;
import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.OpponentJoinedObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.user.User.MPUserState;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.functions.Consumer;

import game.GameHost;

/**
 * Serves as the dismiss listener for the result dialog and as both kinds of SocketManager
 * listener, registered under TAG in onCreate and removed in onDestroy.
 */
public class MPPlayFragment extends BaseFragment
        implements Listeners.DismissListener, SocketManager.MatchStateListener, SocketManager.ServerMessageListener{
    /**
     * Key under which this instance registers with SocketManager; the activity uses the same
     * simple name as its fragment tag.
     */
    public static final String TAG = MPPlayFragment.class.getSimpleName();

    /**
     * These three are set only from arguments on a fresh creation, so they stay null after a
     * restore; dispatchPendingMatch reads them to choose what to open.
     */
    private MatchInviteObject matchInviteObject;
    private MatchType matchType;
    private MPPlayer opponentPlayer;
    /**
     * Created once in onCreate, registered in onCreateView and unregistered in onDestroyView, so
     * each view lifetime pairs one register with one unregister.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Holds the login dialog shown when no token is stored, until a login success dismisses it.
     */
    private BasicDialog loadingDialog;

    /**
     * Runs from onDestroyView, so the Facebook helper stops calling back into gameListener once
     * this view is gone.
     */
    private void clearLoginListener() {
        FacebookHelper facebookHelper = getFacebookHelper();
        if (facebookHelper != null) {
            facebookHelper.clearLoginListener();
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so the invite dialog is shown on that thread
     * one second later.
     */
    private void postShowInviteDialog() {
        new Handler().postDelayed(() -> showInviteDialog(), 1000L);
    }

    /**
     * Precedence is invite, then random match, then rematch. A rematch needs a non-null opponent;
     * with none of these set, the host hands on what its launch intent holds. Runs after a socket
     * connect and after a successful login.
     */
    private void dispatchPendingMatch() {
        if (matchInviteObject != null) {
            postShowInviteDialog();
        } else if (matchType == MatchType.FIND_RANDOM_MATCH) {
            postFindRandomMatch();
        } else if (matchType == MatchType.OPPONENT_REMATCH && opponentPlayer != null) {
            postRematch(opponentPlayer);
        } else if (getActivity() instanceof GameHost.HostListener) {
            // An invite link that opened this screen is fetched once the screen is up and connected.
            GameHost host = ((GameHost.HostListener) getActivity()).getGameHost();
            if (host != null) new Handler().postDelayed(host::resume, 1000L);
        }
    }

    private void postFindRandomMatch() {
        new Handler().postDelayed(() -> showFindRandomMatch(), 1000L);
    }

    /**
     * The opponent is captured when the post is made, so the dialog uses the player passed in
     * here.
     */
    private void postRematch(MPPlayer opponent) {
        new Handler().postDelayed(() -> showRematchDialog(opponent), 1000L);
    }

    /**
     * Nulling the field after dismissing makes a second call do nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    /**
     * Returns null when there is no activity or it provides no helper, since instanceof is false
     * for null; callers check for null.
     */
    private FacebookHelper getFacebookHelper() {
        if (getActivity() instanceof FacebookHelper.HelperProvider) {
            return ((FacebookHelper.HelperProvider) getActivity()).getFacebookHelper();
        }
        return null;
    }

    /**
     * Same null rule as getFacebookHelper, for the activity's lobby host.
     */
    private LobbyHost getQueueHost() {
        if (getActivity() instanceof LobbyHost.QueueHostActivity) {
            return ((LobbyHost.QueueHostActivity) getActivity()).getLobbyHost();
        }
        return null;
    }

    /**
     * Returns the match child only when it is added, visible and has a view, and null otherwise,
     * including when this fragment itself is detached; callers then drop the event for that child.
     */
    private MPLogoFragment findMatchFragment() {
        if (!isAdded()) return null;
        Fragment f = getChildFragmentManager().findFragmentByTag(MPLogoFragment.class.getSimpleName());
        if (f != null && f.getView() != null && (f instanceof MPLogoFragment) && f.isAdded() && f.isVisible()) {
            return (MPLogoFragment) f;
        }
        return null;
    }

    /**
     * Same checks as findMatchFragment, for the matchmaking child placed by
     * ensureMatchmakingFragment.
     */
    private MatchesFragment findMatchmakingFragment() {
        if (!isAdded()) return null;
        Fragment f = getChildFragmentManager().findFragmentByTag(MatchesFragment.class.getSimpleName());
        if (f != null && f.getView() != null && (f instanceof MatchesFragment) && f.isAdded() && f.isVisible()) {
            return (MatchesFragment) f;
        }
        return null;
    }

    /**
     * Acts on only two events; any other AppEvent is ignored.
     */
    private void handleUserEvent(AppEvent event) {
        switch (event) {
            case USER_UPDATED:
                refreshMatchmakingUi();
            break;
            case MP_USER_STATE_CHANGED:
                // The payload must be a map holding both keys, or the change is dropped; e.g.
                // previous_state IN_MATCH_MAKING with new_state IDLE makes onUserStateChanged tell
                // the host and replay cached events.
                Object data = event.getData();
                if (data instanceof Map) {
                    Map<String, MPUserState> map = (Map<String, MPUserState>) data;
                    if (map.containsKey("previous_state") && map.containsKey("new_state")) {
                        MPUserState previousState = map.get("previous_state");
                        MPUserState newState = map.get("new_state");
                        onUserStateChanged(previousState, newState);
                    }
                }
            break;
            default:
            break;
        }
    }

    /**
     * Tells the game host that a match dialog has opened; skipped when the activity is not a host
     * listener or returns no host.
     */
    private void notifyHostMatchChange() {
        if (getActivity() instanceof GameHost.HostListener) {
            GameHost host = ((GameHost.HostListener) getActivity()).getGameHost();
            if (host != null) host.onMatchChange();
        }
    }

    private void showInviteDialog() {
        // Posted a second before; the user may have left the screen meanwhile.
        if (!isAdded()) return;
        app.dialogs.DialogHelper.showMultiplayerInviteDialog(getChildFragmentManager(), matchInviteObject);
        notifyHostMatchChange();
    }

    void showFindRandomMatch() {
        if (!isAdded()) return;
        app.dialogs.DialogHelper.showMultiplayerDialog(getChildFragmentManager());
        notifyHostMatchChange();
    }

    private void showRematchDialog(MPPlayer opponent) {
        if (!isAdded()) return;
        app.dialogs.DialogHelper.showMultiplayerPlayerDialog(getChildFragmentManager(), opponent);
        notifyHostMatchChange();
    }

    public void clearPending() {}

    /**
     * Given as the callback to SocketManager.connect, so the connect result re-runs the
     * pending-match dispatch.
     */
    private void retryPendingAction() {
        dispatchPendingMatch();
    }

    /**
     * Used when a token is already stored: connects the socket and adds the matchmaking list
     * without waiting for a login.
     */
    private void refreshMultiplayerUi() {
        connectSocket();
        ensureMatchmakingFragment();
    }

    public static Fragment newMatchTypeInstance(MatchType matchType) {
        Fragment fragment = new MPPlayFragment();
        Bundle args = new Bundle();
        // onCreateView reads these back under the same keys, so the keys here and there must
        // match.
        args.putSerializable("match_type_object", matchType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dispatch opens a rematch only when the type is OPPONENT_REMATCH and the opponent is
     * non-null; any other type with an opponent falls through.
     */
    public static Fragment newRematchInstance(MatchWaitFragment.MatchType matchType, MPPlayer opponent) {
        Fragment fragment = new MPPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type_object", matchType);
        args.putSerializable("opponent_object", opponent);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInviteInstance(MatchInviteObject matchInviteObject) {
        Fragment fragment = new MPPlayFragment();
        Bundle args = new Bundle();
        // An invite wins over any match type when dispatching.
        args.putSerializable("match_invite_object", matchInviteObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments, dispatch falls through to the host's own resume.
     */
    public static MPPlayFragment newInstance() {
        return new MPPlayFragment();
    }

    /**
     * Passes each new state to the visible matchmaking list, then acts further only on a move to
     * idle from matchmaking or a closed result.
     */
    private void onUserStateChanged(MPUserState previousState, MPUserState newState) {
        MatchesFragment matchesFragment = findMatchmakingFragment();
        if (matchesFragment != null) {
            matchesFragment.setUserState(newState);

            Logger.debug("TestMatchInvite", "User updateUserState called with: " + newState);
        }

        // Leaving IDLE only updates the list; e.g. IDLE to IN_MATCH_MAKING stops here, and IN_GAME
        // to IDLE passes but matches no branch below.
        if (previousState == MPUserState.IDLE) return;

        // Cached events are replayed once the user is back to idle after matchmaking or a closed result
        if (previousState == MPUserState.IN_MATCH_MAKING || previousState == MPUserState.ON_RESULT_CLOSE) {
            if (newState == MPUserState.IDLE) {
                // The host hears of the exit first; then cached events are handed to this
                // fragment's child manager.
                notifyMatchExit();
                processPendingEvents();
            }
        }
    }

    /**
     * Returns early when detached or when the activity is finishing, since a child transaction
     * then has no host. The list is added only if no child with its tag exists, so repeated calls
     * from login success and refresh do nothing.
     */
    private void ensureMatchmakingFragment() {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (!isAdded()) return;
        Fragment f = getChildFragmentManager().findFragmentByTag(MatchesFragment.class.getSimpleName());
        if (f instanceof MatchesFragment) return;
        // commitAllowingStateLoss lets this run after state has been saved, as a login callback
        // can, and executePendingTransactions makes the child findable by tag at once for the
        // events that follow.
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.CHILD_CONTAINER, MatchesFragment.newInstance(), MatchesFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * The lambda goes through retryPendingAction to dispatchPendingMatch, so the pending match
     * opens after the connect rather than before.
     */
    public void connectSocket() {
        SocketManager.getInstance().connect(getActivity(), () -> retryPendingAction());
    }

    /**
     * Does nothing when the activity is gone or is not a BaseActivity.
     */
    public void closeHostActivity() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeActivity();
        }
    }

    /**
     * Stores the cancel in EventCache first, then routes it by the user's multiplayer state: idle
     * or matchmaking goes to the list, in game or on a result goes to the match screen. Other
     * states, such as ON_RESULT_CLOSE, and a hidden child leave it only in the cache.
     */
    public void onMatchCancelled(MatchCancelObject cancelObject) {
        EventCache.getInstance().storeCancelledMatch(cancelObject);
        User user = User.getInstance();
        MPUserState userState = user.getMpUserState();
        switch (userState) {
            case IDLE:
            case IN_MATCH_MAKING:
                MatchesFragment matchesFragment = findMatchmakingFragment();
                if (matchesFragment != null) {
                    matchesFragment.onMatchCancelled(cancelObject);
                }
            break;
            case IN_GAME:
            case ON_RESULT:
                MPLogoFragment matchFragment = findMatchFragment();
                if (matchFragment != null) {
                    matchFragment.onMatchCancelled(cancelObject);
                }
            break;
        }
    }

    /**
     * Returns early when there is no User instance; in any state other than idle or matchmaking
     * nothing is shown.
     */
    public void refreshMatchmakingState() {
        User user = User.getInstance();
        if (user == null) return;
        MPUserState userState = user.getMpUserState();
        switch (userState) {
            case IDLE:
            case IN_MATCH_MAKING:
                MatchesFragment matchesFragment = findMatchmakingFragment();
                if (matchesFragment != null) {
                    matchesFragment.showSearchMessage();
                }
            break;
        }
    }

    /**
     * Called on USER_UPDATED; does nothing unless the list child is visible.
     */
    public void refreshMatchmakingUi() {
        MatchesFragment f = findMatchmakingFragment();
        if (f != null) {
            f.refreshUser();
        }
    }

    /**
     * Passes the child manager so cached events are shown among this fragment's children.
     */
    public void processPendingEvents() {
        EventCache.getInstance().processPendingEvents(getChildFragmentManager());
    }

    /**
     * Called when the user returns to idle from matchmaking or a closed result.
     */
    public void notifyMatchExit() {
        if (getActivity() instanceof GameHost.HostListener) {
            GameHost host = ((GameHost.HostListener) getActivity()).getGameHost();
            if (host != null) host.onMatchExit();
        }
    }

    /**
     * Same store-then-route rule as onMatchCancelled, for a finished match.
     */
    public void onMatchFinished(MatchFinishedObject finishedObject) {
        EventCache.getInstance().storeFinishedMatch(finishedObject);
        User user = User.getInstance();
        MPUserState userState = user.getMpUserState();
        switch (userState) {
            case IDLE:
            case IN_MATCH_MAKING:
                MatchesFragment matchesFragment = findMatchmakingFragment();
                if (matchesFragment != null) {
                    matchesFragment.onMatchFinished(finishedObject);
                }
            break;
            case IN_GAME:
            case ON_RESULT:
                MPLogoFragment matchFragment = findMatchFragment();
                if (matchFragment != null) {
                    matchFragment.onMatchFinished(finishedObject);
                }
            break;
        }
    }

    /**
     * Same store-then-route rule; an invite during a game or on a result goes to the match screen
     * rather than the list.
     */
    public void onMatchInvite(MatchInviteObject matchInviteObject) {
        Logger.debug("TestMatchInvite", "handleMatchInvite called MPPlayFragment!");

        EventCache.getInstance().storeMatchInvite(matchInviteObject);
        User user = User.getInstance();
        MPUserState userState = user.getMpUserState();
        switch (userState) {
            case IDLE:
            case IN_MATCH_MAKING:
                MatchesFragment matchesFragment = findMatchmakingFragment();
                if (matchesFragment != null) {
                    matchesFragment.onMatchInvite(matchInviteObject);
                }
            break;
            case IN_GAME:
            case ON_RESULT:
                MPLogoFragment matchFragment = findMatchFragment();
                if (matchFragment != null) {
                    matchFragment.onMatchInvite(matchInviteObject);
                }
            break;
        }
    }

    /**
     * A joined opponent of a playable match comes as an invite back into it, as its push does.
     */
    public void onOpponentJoined(OpponentJoinedObject opponentJoinedObject) {
        // A join on a match that is not playable is dropped and is not cached.
        if (opponentJoinedObject.getMatch().isPlayable()) {
            onMatchInvite(new MatchInviteObject(opponentJoinedObject));
        }
    }

    /**
     * A rejection is routed as a cancellation, as its push is.
     */
    public void onMatchRejected(MatchCancelObject cancelObject) {
        onMatchCancelled(cancelObject);
    }

    /**
     * Same store-then-route rule, for a server message.
     */
    public void onServerMessage(ServerMessage serverMessage) {
        EventCache.getInstance().storeServerMessage(serverMessage);
        User user = User.getInstance();
        MPUserState userState = user.getMpUserState();
        switch (userState) {
            case IDLE:
            case IN_MATCH_MAKING:
                MatchesFragment matchesFragment = findMatchmakingFragment();
                if (matchesFragment != null) {
                    matchesFragment.onServerMessage(serverMessage);
                }
            break;
            case IN_GAME:
            case ON_RESULT:
                MPLogoFragment matchFragment = findMatchFragment();
                if (matchFragment != null) {
                    matchFragment.onServerMessage(serverMessage);
                }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityReceiver = new ConnectivityReceiver();
        // Registered for the whole fragment lifetime, from here until onDestroy, not once per
        // view.
        SocketManager.getInstance().addMatchStateListener(TAG, this);
        SocketManager.getInstance().addServerMessageListener(TAG, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The match start and end sounds are preloaded before the layout is inflated.
        ArrayList<Integer> sounds = new ArrayList<>();
        sounds.add(SoundIds.MATCH_START);
        sounds.add(SoundIds.MATCH_END);
        SoundPlayer.getInstance().preload(getContext(), sounds);

        View view = inflater.inflate(LayoutIds.MP_PLAY_LAYOUT, container, false);

        Bundle extras = getArguments();
        // Read only on a fresh creation, so after a restore the fields stay null and no pending
        // match is dispatched again.
        if (savedInstanceState == null && extras != null) {
            matchInviteObject = (MatchInviteObject) extras.getSerializable("match_invite_object");
            matchType = (MatchType) extras.getSerializable("match_type_object");
            opponentPlayer = (MPPlayer) extras.getSerializable("opponent_object");
        }

        // With no stored token, a login dialog is shown and the rest waits for gameListener's
        // success; standalone mode picks showMPLoginFullDialog.
        if (TextUtils.isEmpty(AppPrefs.getAccessToken())) {
            if (ConfigManager.getInstance().isMultiplayerStandaloneMode()) {
                loadingDialog = app.dialogs.DialogHelper.showMPLoginFullDialog(this);
            } else {
                loadingDialog = app.dialogs.DialogHelper.showMPLoginDialog(this);
            }
        } else {
            // With a token, the socket connect callback drives the dispatch instead.
            refreshMultiplayerUi();
        }

        // Listens for the connectivity broadcast for the life of the view; must stay paired with
        // the unregister in onDestroyView.
        getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs once per instance, matching the registration in onCreate.
        SocketManager.getInstance().removeMatchStateListenerIfSame(TAG, this);
        SocketManager.getInstance().removeServerMessageListenerIfSame(TAG, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that onCreateView registered for this view.
        getContext().unregisterReceiver(connectivityReceiver);

        clearLoginListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed under this fragment between onStart and onStop, so state changes made while
        // stopped are not seen here.
        EventBus.subscribe(this, AppEvent.class, new Consumer<AppEvent>() {
            @Override
            public void accept(AppEvent event) throws Exception {
                handleUserEvent(event);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unsubscribe(this);
    }

    /**
     * Shared by the lobby-host login and the Facebook helper login. On success it dismisses the
     * login dialog, adds the list and dispatches the pending match. Errors other than a cancelled
     * Facebook login show a warning if an activity is still present.
     */
    private AuthManager.Callback gameListener = new AuthManager.Callback<Object>() {
        @Override
        public void onSuccess(Object response) {
            dismissLoadingDialog();
            ensureMatchmakingFragment();
            dispatchPendingMatch();
        }

        @Override
        public void onError(String error) {
            if (error.equals("facebook_login_cancelled")) return;
            if (getActivity() != null) {
                DialogHelper.showWarningDialog(getActivity(), error);
            }
        }
    };

    /**
     * Does nothing unless the activity provides a lobby host; auto-login is requested.
     */
    public void requestLoginFlow() {
        LobbyHost queueHost = getQueueHost();
        if (queueHost == null) return;
        boolean shouldAutoLogin = true;
        queueHost.login(shouldAutoLogin, gameListener);
    }

    /**
     * The listener is set before loginIfOnline is called, so that login's result reaches
     * gameListener.
     */
    public void registerGameListener() {
        FacebookHelper facebookHelper = getFacebookHelper();
        if (facebookHelper != null) {
            facebookHelper.setLoginListener(gameListener);
            facebookHelper.loginIfOnline("mp_play_fragment");
        }
    }

    /**
     * Forwards the dismiss request to the result dialog inside the visible match screen; nothing
     * happens when either one is absent.
     */
    @Override
    public void onDismissRequested() {
        MPLogoFragment gameFragment = findMatchFragment();
        if (gameFragment != null) {
            MatchResultDialog resultFragment = gameFragment.findResultFragment();
            if (resultFragment != null) {
                resultFragment.onDismissRequested();
            }
        }
    }
}
