/*
 * Owns the one socket connection to the game server and fans its incoming events out to registered
 * listeners. At construction the singleton builds a fixed handler object for each server event;
 * connectSocket creates the socket on first use, binds those handlers and calls back once the
 * connection is up. Most game-event handlers log args[0], parse it into a model through
 * JsonSerializer and pass the result to every listener in one category map, skipping the listeners
 * when parsing yields null; the connection, connect-error and loading-progress handlers pass the
 * raw args on instead. Callers register listeners under an owner id in ten ConcurrentHashMaps.
 * disconnect unbinds the handlers, can clear those maps, and nulls the socket so that the next
 * connectSocket builds a new one.
 */
package app.socket;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.DialogHelper;
import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.socket.AnsResultObject;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.MatchUpdatedObject;
import com.telvevel.logocore.models.socket.OppAnsObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.OpponentJoinedObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.SettingsObject;
import com.telvevel.logocore.models.socket.StatusObject;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

import app.resources.ResourceIdsExtended;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Manages the central socket connection
 */
public class SocketManager {

    /**
     * A null or finishing activity gets no dialog, so nothing is attached to an activity that is
     * going away; only connectSocket calls this, for the offline notice.
     */
    private static void showWarningIfActive(Activity activity, String msg) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        DialogHelper.showWarningDialog(activity, msg);
    }

    /**
     * Holder class for the singleton: the JVM initialises it on the first getInstance call and
     * runs that initialisation once, so every caller gets the same SocketManager.
     */
    private static class InstanceHolder {
        /**
         * Nothing reassigns this field after class initialisation.
         */
        private static volatile SocketManager instance = new SocketManager();
    }

    /**
     * MatchEvents reads this tag too, so outgoing and incoming events are logged under the same
     * tag.
     */
    public static final String logTag = "E";
    /**
     * Null until the first connectSocket call and again after disconnect; getSocket hands it out
     * as is, so callers must expect null.
     */
    private Socket socket;


    // Listeners
    private ConcurrentHashMap<String, ConnectionListener> connectionListeners = new ConcurrentHashMap<>();
    /**
     * Each category map, like connectionListeners above, holds one listener per owner id; adding
     * under an existing id replaces that listener. The maps outlive the socket, so registrations
     * carry over to a socket that is created later unless disconnect(true) clears them.
     */
    private ConcurrentHashMap<String, SettingsListener> settingsListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ChallengeListener> challengeListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MatchUpdateListener> matchUpdateListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, OpponentStatusListener> opponentStatusListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MatchStateListener> matchStateListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MatchListener> matchListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, AnswerListener> answerListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ErrorListener> errorListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ServerMessageListener> serverMessageListeners = new ConcurrentHashMap<>();


    // Set up the event listeners for the server socket
    private Emitter.Listener connectHandler;
    private Emitter.Listener disconnectHandler;
    private Emitter.Listener connectErrorHandler;

    /**
     * Each field is bound to one server event name in registerEventHandlers and unbound in
     * unregisterEventHandlers.
     */
    private Emitter.Listener settingsHandler;
    private Emitter.Listener challengeRequestHandler;
    private Emitter.Listener matchInviteHandler;
    private Emitter.Listener matchRejectedHandler;
    private Emitter.Listener matchUpdatedHandler;
    private Emitter.Listener matchExpiredHandler;
    private Emitter.Listener matchFinishedHandler;
    private Emitter.Listener opponentStatusHandler;
    private Emitter.Listener matchJoinedHandler;
    private Emitter.Listener matchNotJoinedHandler;
    private Emitter.Listener startLoadingHandler;
    private Emitter.Listener loadingProgressHandler;
    private Emitter.Listener startGameHandler;
    private Emitter.Listener matchCancelledHandler;
    private Emitter.Listener opponentJoinedHandler;
    private Emitter.Listener opponentBusyHandler;
    private Emitter.Listener answerResultHandler;
    private Emitter.Listener opponentAnsweredHandler;
    private Emitter.Listener nextRoundHandler;
    private Emitter.Listener endGameHandler;
    private Emitter.Listener serverErrorHandler;
    private Emitter.Listener serverMessageHandler;

    /**
     * ---------------------
     * Cheat-sheet
     * ----------------------
     * listener name: onXxx() ...etc
     * ----------------------
     * ERROR listeners:
     * ERROR: onConnectError() AND onServerError()
     * <p>
     * Connection listeners:
     * CONNECTION: onSocketConnected() AND onDisconnect()
     * <p>
     * Settings listeners:
     * SETTINGS: onGameSettingsLoaded()
     * <p>
     * Challenge request listeners:
     * CHALLENGE: onChallengeRequestCreated()
     * <p>
     * Match update listeners:
     * MATCH_UPDATE: onMatchExpired(), onMatchUpdated()
     * <p>
     * Match state listeners:
     * MATCH_STATE: onMatchCancelled(), onMatchInvite(), onMatchFinished(), onOpponentJoined(), onMatchRejected()
     * <p>
     * Opponent status listeners:
     * OPPONENT_STATUS: onOpponentStatusUpdated()
     * <p>
     * Match listeners:
     * MATCH: onMatchJoined(), onMatchNotJoined(), onLoadingProgress(),  onOpponentBusy(), onStartGame(), onStartLoading()
     * <p>
     * Answers listeners:
     * ANSWERS: onAnswerResult(), onOpponentAnswered(), onNextRound(), onEndGame()
     */
    private SocketManager() {

        // Only the handler objects are built here; no socket exists until connectSocket runs.
        setupServerEventHandlers();


    }

    /**
     * Each method reference is created once and kept in a field because Emitter.off removes the
     * listener object it is given. A fresh this::onX built at unregister time would be a different
     * object, and the old handler would stay attached.
     */
    private void setupServerEventHandlers() {
        connectHandler = this::onSocketConnected;
        disconnectHandler = this::onDisconnect;
        connectErrorHandler = this::onConnectError;

        settingsHandler = this::onGameSettingsLoaded;
        challengeRequestHandler = this::onChallengeRequestCreated;
        matchInviteHandler = this::onMatchInvite;
        matchRejectedHandler = this::onMatchRejected;
        matchUpdatedHandler = this::onMatchUpdated;
        matchExpiredHandler = this::onMatchExpired;
        matchFinishedHandler = this::onMatchFinished;
        opponentStatusHandler = this::onOpponentStatusUpdated;
        matchJoinedHandler = this::onMatchJoined;
        matchNotJoinedHandler = this::onMatchNotJoined;
        startLoadingHandler = this::onStartLoading;
        loadingProgressHandler = this::onLoadingProgress;
        startGameHandler = this::onStartGame;
        matchCancelledHandler = this::onMatchCancelled;
        opponentJoinedHandler = this::onOpponentJoined;
        opponentBusyHandler = this::onOpponentBusy;
        answerResultHandler = this::onAnswerResult;
        opponentAnsweredHandler = this::onOpponentAnswered;
        nextRoundHandler = this::onNextRound;
        endGameHandler = this::onEndGame;
        serverErrorHandler = this::onServerError;
        serverMessageHandler = this::onServerMessage;
    }

    /**
     * Requires a non-null socket. The server event names must match what the server emits, and
     * each name must match the corresponding off() call in unregisterEventHandlers.
     */
    private void registerEventHandlers() {
        socket.on("connect", connectHandler);
        socket.on("disconnect", disconnectHandler);
        socket.on("connect_error", connectErrorHandler);

        socket.on("settings", settingsHandler);
        socket.on("challengeRequestCreated", challengeRequestHandler);
        socket.on("matchInvite", matchInviteHandler);
        socket.on("matchUpdated", matchUpdatedHandler);
        socket.on("matchExpired", matchExpiredHandler);
        socket.on("matchFinished", matchFinishedHandler);
        socket.on("opponentStatusUpdated", opponentStatusHandler);
        socket.on("loadingProgress", loadingProgressHandler);
        socket.on("matchJoined", matchJoinedHandler);
        socket.on("matchNotJoined", matchNotJoinedHandler);
        socket.on("matchCancelled", matchCancelledHandler);
        socket.on("opponentJoined", opponentJoinedHandler);
        socket.on("opponentBusy", opponentBusyHandler);
        socket.on("matchRejected", matchRejectedHandler);
        socket.on("startLoading", startLoadingHandler);
        socket.on("startGame", startGameHandler);
        socket.on("answerResult", answerResultHandler);
        socket.on("opponentAnswered", opponentAnsweredHandler);
        socket.on("nextRound", nextRoundHandler);
        socket.on("endGame", endGameHandler);
        socket.on("serverError", serverErrorHandler);
        socket.on("serverMessage", serverMessageHandler);
    }

    /**
     * This must name the same events and the same field objects as registerEventHandlers; any pair
     * missing here keeps its handler attached and doubles its dispatch on the next registration.
     */
    private void unregisterEventHandlers() {
        socket.off("connect", connectHandler);
        socket.off("disconnect", disconnectHandler);
        socket.off("connect_error", connectErrorHandler);

        socket.off("settings", settingsHandler);
        socket.off("challengeRequestCreated", challengeRequestHandler);
        socket.off("matchInvite", matchInviteHandler);
        socket.off("matchUpdated", matchUpdatedHandler);
        socket.off("matchExpired", matchExpiredHandler);
        socket.off("matchFinished", matchFinishedHandler);
        socket.off("opponentStatusUpdated", opponentStatusHandler);
        socket.off("loadingProgress", loadingProgressHandler);
        socket.off("matchJoined", matchJoinedHandler);
        socket.off("matchNotJoined", matchNotJoinedHandler);
        socket.off("matchCancelled", matchCancelledHandler);
        socket.off("opponentJoined", opponentJoinedHandler);
        socket.off("opponentBusy", opponentBusyHandler);
        socket.off("matchRejected", matchRejectedHandler);
        socket.off("startLoading", startLoadingHandler);
        socket.off("startGame", startGameHandler);
        socket.off("answerResult", answerResultHandler);
        socket.off("opponentAnswered", opponentAnsweredHandler);
        socket.off("nextRound", nextRoundHandler);
        socket.off("endGame", endGameHandler);
        socket.off("serverError", serverErrorHandler);
        socket.off("serverMessage", serverMessageHandler);
    }


    /**
     * This never returns null; the socket inside may still be null.
     */
    public static SocketManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Callback invoked once the socket has connected.
     */
    public interface ConnectedListener {
        void onConnected();
    }

    /**
     * A null listener makes this a no-op.
     */
    private static void notifyConnected(ConnectedListener connectedListener) {
        if (connectedListener != null) connectedListener.onConnected();
    }

    /**
     * Forwards to the UI thread only while ViewUtils.isActivityValid(activity) holds; otherwise
     * connectedListener is never called. args are ignored.
     */
    private static void notifyConnectedIfActive(Activity activity, ConnectedListener connectedListener, Object[] args) {
        if (ViewUtils.isActivityValid(activity)) {
            activity.runOnUiThread(() -> notifyConnected(connectedListener));
        }
    }

    /**
     * Builds the socket but does not open it. It returns null when the configured base URL cannot
     * be parsed, since URISyntaxException leaves theSocket unset.
     */
    private Socket createSocket() {

        IO.Options options = new IO.Options();


        // Setup socket SSL stuff...
        try {
            // If TLS is unavailable or init fails, the exception is only printed and socket creation
            // carries on. The client takes no SSL context: it uses the platform default, as this one is.
            final SSLContext sc = SSLContext.getInstance("TLS");
            // Default trust managers, so the server certificate is verified
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Build the connection query
        JSONObject obj = new JSONObject();
        try {
            // The token and events version are read once per socket creation and fixed in the
            // query. A token that changes later reaches the server only after disconnect nulls the
            // socket and a new one is created.
            obj.put("authToken", AppPrefs.getAuthToken());
            obj.put("eventsVersion", ConfigManager.getInstance().getEventsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // forceNew asks the client for a new underlying connection instead of reusing a cached one
        // for the same URL.
        options.forceNew = true;
        // With reconnection on, the client retries after a drop on its own, and each successful
        // retry fires "connect" again.
        options.reconnection = true;
        // The query is data= followed by the JSON text of obj, holding authToken and
        // eventsVersion; if a put failed, only the keys put before the failure are present.
        options.query = "data=" + obj.toString();
        // Only the websocket transport is allowed, so there is no HTTP long-polling fallback.
        options.transports = new String[]{"websocket"};

        Socket theSocket = null;
        try {
            theSocket = IO.socket(ConfigManager.getInstance().getApiBaseUrl(), options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return theSocket;

    }

    /**
     * Passes showMessageIfOffline as false, so this entry point never shows the offline dialog.
     */
    public void connect(Activity activity, ConnectedListener connectedListener) {
        connectSocket(activity, false, connectedListener);
    }

    /**
     * There are three paths. With no socket, one is created, handlers are registered, and a lambda
     * wrapping connectedListener is handed to socket.connect().once under "connect". When socket.connected() is
     * true, connectedListener runs at once on the calling thread, with no activity check.
     * Otherwise socket.open() is called, handlers are registered anew (taken off first, so each event
     * is handled once), and a wrapping lambda is handed to socket.connect().once under "connect".
     * connectedListener may be null on every path.
     */
    public void connectSocket(@NonNull Activity activity, boolean showMessageIfOffline, ConnectedListener connectedListener) {
        // Setup the socket if needed
        if (socket == null) {
            // This creation path runs on the first call and after any disconnect, because
            // disconnect sets socket back to null.
            socket = createSocket();
            registerEventHandlers();

            // connect() returns the same socket, so once() adds a one-shot "connect" listener that
            // is removed after its first call. connectHandler, registered just above, also
            // receives that event, so the connection listeners are told as well.
            socket.connect().once("connect", (args) -> notifyConnectedIfActiveOnce(activity, connectedListener, args));

        } else {
            if (socket.connected()) {
                if (connectedListener != null) connectedListener.onConnected();
            } else {
                // Try to connect the socket
                if (showMessageIfOffline && !ViewUtils.isOnline())
                    showWarningIfActive(activity, ResourceUtils.getString(ResourceIdsExtended.noConnectionMessage));
                // open() runs whether or not the offline dialog was shown; the dialog needs
                // showMessageIfOffline true, ViewUtils.isOnline() false and a live activity.
                socket.open();
                unregisterEventHandlers();
                registerEventHandlers();

                // Each pass through this branch adds its own one-shot listener, so two calls made
                // before the connection comes up each get their callback once.
                socket.connect().once("connect", (args) -> notifyConnectedIfActive(activity, connectedListener, args));
            }
        }
    }

    /**
     * A null listener makes this a no-op.
     */
    private static void notifyConnectedNow(ConnectedListener connectedListener) {
        if (connectedListener != null) connectedListener.onConnected();
    }

    /**
     * Used on the socket-creation path; like notifyConnectedIfActive, it drops the callback when
     * the activity is no longer valid, switches to the UI thread otherwise, and ignores args.
     */
    private static void notifyConnectedIfActiveOnce(Activity activity, ConnectedListener connectedListener, Object[] args) {
        if (ViewUtils.isActivityValid(activity)) {
            activity.runOnUiThread(() -> notifyConnectedNow(connectedListener));
        }
    }

    /**
     * Get the handle of the socket object itself to do basic socket operations.
     *
     * @return the handle of a socket object
     */
    public Socket getSocket() {
        // Returns null before the first connectSocket call and after disconnect; MatchEvents.emit
        // checks for that.
        return socket;
    }

    /**
     * Disconnect the socket, optionally clearing the registered listeners
     */
    public void disconnect(boolean clearAllListeners) {
        // With no socket, only the log line below runs.
        if (socket != null) {
            // The handlers come off before socket.disconnect(), so the disconnect event that
            // follows does not reach onDisconnect or the connection listeners.
            unregisterEventHandlers();

            if (clearAllListeners) {
                // When clearAllListeners is false, the maps keep their entries and the next
                // socket's handlers dispatch to them again.
                clearListeners();
            }

            socket.disconnect();
            // Nulling the socket makes the next connectSocket build a fresh one with the current
            // auth token and events version.
            socket = null;
        }

        Logger.info(logTag, "Socket disconnect called");
    }

    /**
     * Clears all ten category maps; the handler fields are untouched, so a later
     * registerEventHandlers still works.
     */
    private void clearListeners() {
        connectionListeners.clear();
        settingsListeners.clear();
        challengeListeners.clear();
        matchUpdateListeners.clear();
        opponentStatusListeners.clear();
        matchStateListeners.clear();
        matchListeners.clear();
        answerListeners.clear();
        errorListeners.clear();
        serverMessageListeners.clear();
    }


    /**
     * ****************************
     * Handle specific input events
     * ******************************
     */

    private void onGameSettingsLoaded(Object[] args) {
        // Requires args to hold at least one element, because args[0].toString() runs before
        // parsing. Listeners run on whatever thread the socket client dispatches on, not the UI
        // thread. A payload that parses to null reaches no listener.
        Logger.info(logTag, "onGameSettingsLoaded: " + args[0].toString());
        SettingsObject data = JsonSerializer.fromJson(args[0].toString(), SettingsObject.class);
        if (data != null) {
            // ConcurrentHashMap iteration is weakly consistent, so a listener may add or remove
            // entries during dispatch without a ConcurrentModificationException; the call order
            // between owners is unspecified.
            for (SettingsListener settingsListener : settingsListeners.values()) {
                settingsListener.onGameSettingsLoaded(data);
            }
        }
    }

    private void onChallengeRequestCreated(Object[] args) {
        Logger.info(logTag, "onChallengeRequestCreated data: " + args[0].toString());
        // Challenge events go only to challengeListeners.
        ChallengeRequestObject requestData = JsonSerializer.fromJson(args[0].toString(), ChallengeRequestObject.class);
        if (requestData != null) {

            for (ChallengeListener challengeListener : challengeListeners.values()) {
                challengeListener.onChallengeRequestCreated(requestData);
            }
        }
    }

    private void onMatchInvite(Object[] args) {
        Logger.info(logTag, "onMatchInvite: " + args[0].toString());
        // Invites go to the match-state listeners, not the match listeners.
        MatchInviteObject matchInviteData = JsonSerializer.fromJson(args[0].toString(), MatchInviteObject.class);
        if (matchInviteData != null) {
            // Notify the listener
            for (MatchStateListener matchStateListener : matchStateListeners.values()) {
                matchStateListener.onMatchInvite(matchInviteData);
            }
        }
    }

    private void onMatchRejected(Object[] args) {
        Logger.info(logTag, "onMatchRejected data: " + args[0].toString());
        // A rejection is parsed as a MatchCancelObject, the same type that onMatchCancelled uses,
        // and is passed to onMatchRejected.
        MatchCancelObject cancelData = JsonSerializer.fromJson(args[0].toString(), MatchCancelObject.class);
        if (cancelData != null) {
            // Notify the listener
            for (MatchStateListener matchStateListener : matchStateListeners.values()) {
                matchStateListener.onMatchRejected(cancelData);
            }
        }
    }

    private void onMatchUpdated(Object[] args) {
        Logger.info(logTag, "onMatchUpdated: " + args[0].toString());
        // Updates and expiries share matchUpdateListeners, but only updates are parsed into a
        // model.
        MatchUpdatedObject optionsData = JsonSerializer.fromJson(args[0].toString(), MatchUpdatedObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchUpdateListener matchUpdateListener : matchUpdateListeners.values()) {
                matchUpdateListener.onMatchUpdated(optionsData);
            }
        }
    }

    private void onMatchExpired(Object[] args) {
        Logger.info(logTag, "onMatchExpired: " + args[0].toString());


        JSONObject json = null;
        try {
            // The payload is read with org.json instead of JsonSerializer because only the matchId
            // string is passed on.
            json = new JSONObject(args[0].toString());
            // getString throws JSONException when matchId is missing, so the catch below is
            // reached and no listener is called.
            String matchId = json.getString("matchId");
            // Notify the listener
            for (MatchUpdateListener matchUpdateListener : matchUpdateListeners.values()) {
                matchUpdateListener.onMatchExpired(matchId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onMatchFinished(Object[] args) {

        Logger.info(logTag, "onMatchFinished: " + args[0].toString());

        // MatchFinishedObject is also the type that onEndGame passes to answer listeners; this
        // event goes to match-state listeners instead.
        MatchFinishedObject optionsData = JsonSerializer.fromJson(args[0].toString(), MatchFinishedObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchStateListener listener : matchStateListeners.values()) {
                listener.onMatchFinished(optionsData);
            }
        }
    }

    private void onOpponentStatusUpdated(Object[] args) {
        Logger.info(logTag, "onOpponentStatusUpdated: " + args[0].toString());

        // StatusObject results go only to opponentStatusListeners.
        StatusObject optionsData = JsonSerializer.fromJson(args[0].toString(), StatusObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (OpponentStatusListener opponentStatusListener : opponentStatusListeners.values()) {
                opponentStatusListener.onOpponentStatusUpdated(optionsData);
            }
        }
    }

    private void onMatchJoined(Object[] args) {
        Logger.info(logTag, "onMatchJoined data: " + args[0].toString());
        // Join results go to matchListeners; the failure case below uses its own type,
        // MatchNotJoinedObject.
        MatchJoinedObject optionsData = JsonSerializer.fromJson(args[0].toString(), MatchJoinedObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchListener matchListener : matchListeners.values()) {
                matchListener.onMatchJoined(optionsData);
            }
        }
    }

    private void onMatchNotJoined(Object[] args) {
        Logger.info(logTag, "onMatchNotJoined data: " + args[0].toString());
        MatchNotJoinedObject optionsData = JsonSerializer.fromJson(args[0].toString(), MatchNotJoinedObject.class);

        if (optionsData != null) {
            // Notify the listener
            for (MatchListener matchListener : matchListeners.values()) {
                matchListener.onMatchNotJoined(optionsData);
            }
        }
    }

    private void onStartLoading(Object[] args) {
        // args[0] is concatenated directly here, so a null first element logs as "null" before
        // toString() fails on the next line.
        Logger.info(logTag, "onStartLoading " + args[0]);
        LoadingObject optionsData = JsonSerializer.fromJson(args[0].toString(), LoadingObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchListener matchListener : matchListeners.values()) {
                matchListener.onStartLoading(optionsData);
            }
        }
    }

    private void onLoadingProgress(Object[] args) {
        Logger.info(logTag, "onLoadingProgress data: " + args[0].toString());
        // Notify the listener
        for (MatchListener matchListener : matchListeners.values()) {
            matchListener.onLoadingProgress(args);
        }
    }

    private void onStartGame(Object[] args) {
        Logger.info(logTag, "onStartGame data: " + args[0].toString());
        // Round data for the game start uses RoundObject, the same type that onNextRound passes to
        // answer listeners.
        RoundObject optionsData = JsonSerializer.fromJson(args[0].toString(), RoundObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchListener matchListener : matchListeners.values()) {
                matchListener.onStartGame(optionsData);
            }
        }
    }

    private void onMatchCancelled(Object[] args) {
        Logger.info(logTag, "onMatchCancelled data: " + args[0]);
        // Cancellations go to the match-state listeners through onMatchCancelled.
        MatchCancelObject optionsData = JsonSerializer.fromJson(args[0].toString(), MatchCancelObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchStateListener matchStateListener : matchStateListeners.values()) {
                matchStateListener.onMatchCancelled(optionsData);
            }
        }
    }

    private void onOpponentJoined(Object[] args) {
        Logger.info(logTag, "onOpponentJoined data: " + args[0].toString());
        // The opponent joining is reported to match-state listeners, while the opponent being busy
        // goes to match listeners.
        OpponentJoinedObject optionsData = JsonSerializer.fromJson(args[0].toString(), OpponentJoinedObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchStateListener listener : matchStateListeners.values()) {
                listener.onOpponentJoined(optionsData);
            }
        }
    }

    private void onOpponentBusy(Object[] args) {
        Logger.info(logTag, "onOpponentBusy data: " + args[0].toString());
        // OpponentBusyObject results go only to matchListeners.
        OpponentBusyObject optionsData = JsonSerializer.fromJson(args[0].toString(), OpponentBusyObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (MatchListener listener : matchListeners.values()) {
                listener.onOpponentBusy(optionsData);
            }
        }
    }

    private void onAnswerResult(Object[] args) {
        Logger.info(logTag, "onAnswerResult data: " + args[0].toString());
        // Answer results, opponent answers, next rounds and game ends all go to answerListeners.
        AnsResultObject optionsData = JsonSerializer.fromJson(args[0].toString(), AnsResultObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (AnswerListener answerListener : answerListeners.values()) {
                answerListener.onAnswerResult(optionsData);
            }
        }
    }

    private void onOpponentAnswered(Object[] args) {
        Logger.info(logTag, "onOpponentAnswered data: " + args[0].toString());
        // OppAnsObject results are passed to onOpponentAnswered on each answer listener.
        OppAnsObject optionsData = JsonSerializer.fromJson(args[0].toString(), OppAnsObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (AnswerListener answerListener : answerListeners.values()) {
                answerListener.onOpponentAnswered(optionsData);
            }
        }
    }

    private void onNextRound(Object[] args) {
        Logger.info(logTag, "onNextRound data: " + args[0].toString());
        // RoundObject is parsed again here, for answer listeners' onNextRound.
        RoundObject optionsData = JsonSerializer.fromJson(args[0].toString(), RoundObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (AnswerListener answerListener : answerListeners.values()) {
                answerListener.onNextRound(optionsData);
            }
        }
    }

    private void onEndGame(Object[] args) {
        Logger.info(logTag, "onEndGame data: " + args[0].toString());
        // The game end is reported to answer listeners through onEndGame with a
        // MatchFinishedObject.
        MatchFinishedObject optionsData = JsonSerializer.fromJson(args[0].toString(), MatchFinishedObject.class);
        if (optionsData != null) {
            // Notify the listener
            for (AnswerListener answerListener : answerListeners.values()) {
                answerListener.onEndGame(optionsData);
            }
        }
    }


    private void onServerError(Object[] args) {
        Logger.error(logTag, "onServerError data: " + args[0].toString());
        // The payload is parsed into the Error model from com.telvevel.logocore.models, written
        // fully qualified so it does not clash with java.lang.Error.
        com.telvevel.logocore.models.Error optionsData = JsonSerializer.fromJson(args[0].toString(), com.telvevel.logocore.models.Error.class);
        if (optionsData != null) {
            // Notify the listener
            for (ErrorListener errorListener : errorListeners.values()) {
                errorListener.onServerError(optionsData);
            }
            // After every listener has run, the parsed error's text is also recorded as a
            // non-fatal exception in Crashlytics, wrapped in an IllegalAccessException.
            FirebaseCrashlytics.getInstance().recordException(new IllegalAccessException(optionsData.toString()));
        }
    }

    private void onServerMessage(Object[] args) {
        // Server messages are logged at error level, like server errors, but are not sent to
        // Crashlytics.
        Logger.error(logTag, "onServerMessage data: " + args[0].toString());
        ServerMessage optionsData = JsonSerializer.fromJson(args[0].toString(), ServerMessage.class);
        if (optionsData != null) {
            // Notify the listener
            for (ServerMessageListener serverMessageListener : serverMessageListeners.values()) {
                serverMessageListener.onServerMessage(optionsData);
            }
        }
    }

    private void onSocketConnected(Object[] args) {
        // args is not read here, so an empty array is fine. This runs on every "connect" the
        // socket emits, which with reconnection on can happen more than once per socket.
        Logger.info(logTag, "onConnected:");
        // Notify the listener
        for (ConnectionListener connectionListener : connectionListeners.values()) {
            connectionListener.onSocketConnected(args);
        }
    }

    private void onDisconnect(Object[] args) {
        // Unlike onSocketConnected, this reads args[0], which the socket client fills with the
        // disconnect reason.
        Logger.info(logTag, "onDisconnect: " + args[0].toString());
        // Notify the listener
        for (ConnectionListener connectionListener : connectionListeners.values()) {
            connectionListener.onDisconnect(args);
        }
    }

    private void onConnectError(Object[] args) {
        // Connect errors go to errorListeners' onConnectError with the raw args; server errors
        // reach the same listeners through onServerError.
        Logger.info(logTag, "onConnect Error: " + args[0].toString());
        // Notify the listener
        for (ErrorListener errorListener : errorListeners.values()) {
            errorListener.onConnectError(args);
        }

    }


    /**
     * Returns true when an existing listener was replaced and false when the owner id was new; for
     * example, adding under "lobby" twice returns false and then true. ConcurrentHashMap rejects
     * null keys and values, so a null ownerId or listener throws NullPointerException.
     */
    public boolean addSettingsListener(String ownerId, SettingsListener settingsListener) {
        // Return false if the listener was not present
        boolean hadListener = settingsListeners.get(ownerId) != null;
        settingsListeners.put(ownerId, settingsListener);
        return hadListener;
    }

    /**
     * Removes only when the stored listener is the same object as originalListener, so an owner
     * that registered a newer listener under the same id keeps it. For an absent id, passing null
     * compares equal and returns true.
     */
    public boolean removeSettingsListenerIfSame(String ownerId, SettingsListener originalListener) {
        SettingsListener settingsListener = settingsListeners.get(ownerId);
        if (originalListener == settingsListener) {
            settingsListeners.remove(ownerId);
            return true;
        }

        return false;
    }

    /**
     * Same replace-and-report rule as addSettingsListener.
     */
    public boolean addChallengeListener(String ownerId, ChallengeListener challengeListener) {
        boolean hadListener = challengeListeners.get(ownerId) != null;
        challengeListeners.put(ownerId, challengeListener);
        return hadListener;
    }

    /**
     * Unconditional removal; prefer removeChallengeListenerIfSame when another owner may have
     * re-registered under this id.
     */
    public void removeChallengeListener(String ownerId) {
        challengeListeners.remove(ownerId);
    }

    /**
     * Identity check before removal, as in removeSettingsListenerIfSame.
     */
    public boolean removeChallengeListenerIfSame(String ownerId, ChallengeListener prevChallengeListener) {
        ChallengeListener challengeListener = challengeListeners.get(ownerId);
        if (prevChallengeListener == challengeListener) {
            challengeListeners.remove(ownerId);
            return true;
        }

        return false;
    }

    /**
     * Replaces any listener under ownerId without reporting whether one was there.
     */
    public void addMatchUpdateListener(String ownerId, MatchUpdateListener matchUpdateListener) {
        matchUpdateListeners.put(ownerId, matchUpdateListener);
    }

    public void removeMatchUpdateListener(String ownerId) {
        matchUpdateListeners.remove(ownerId);
    }

    /**
     * Replaces silently, like addMatchUpdateListener.
     */
    public void addOpponentStatusListener(String ownerId, OpponentStatusListener opponentStatusListener) {
        opponentStatusListeners.put(ownerId, opponentStatusListener);
    }

    public void removeOpponentStatusListener(String ownerId) {
        opponentStatusListeners.remove(ownerId);
    }

    /**
     * Returns true only when a listener under ownerId was replaced.
     */
    public boolean addMatchStateListener(String ownerId, MatchStateListener matchStateListener) {
        // Return false if the listener was not present
        boolean hadListener = matchStateListeners.get(ownerId) != null;
        matchStateListeners.put(ownerId, matchStateListener);
        return hadListener;
    }

    /**
     * Removes only when the argument is the same object that is stored under ownerId.
     */
    public boolean removeMatchStateListenerIfSame(String ownerId, MatchStateListener matchStateListener) {
        MatchStateListener prevMatchStateListener = matchStateListeners.get(ownerId);
        if (matchStateListener == prevMatchStateListener) {
            matchStateListeners.remove(ownerId);
            return true;
        }

        return false;
    }

    /**
     * Replaces silently; removeMatchListener is the only removal path for this map.
     */
    public void addMatchListener(String ownerId, MatchListener matchListener) {
        matchListeners.put(ownerId, matchListener);
    }

    public void removeMatchListener(String ownerId) {
        matchListeners.remove(ownerId);
    }

    /**
     * Replaces silently; removal is by owner id only.
     */
    public void addAnswerListener(String ownerId, AnswerListener answerListener) {
        answerListeners.put(ownerId, answerListener);
    }

    public void removeAnswerListener(String ownerId) {
        answerListeners.remove(ownerId);
    }

    /**
     * Returns true when a previous connection listener under ownerId was replaced.
     */
    public boolean addConnectionListener(String ownerId, ConnectionListener connectionListener) {
        // Return false if this listener was not previously present
        boolean hadListener = connectionListeners.get(ownerId) != null;
        connectionListeners.put(ownerId, connectionListener);
        return hadListener;
    }

    public void removeConnectionListener(String ownerId) {
        connectionListeners.remove(ownerId);
    }

    /**
     * Removes only when prevConnectionListener is the object currently stored under ownerId.
     */
    public boolean removeConnectionListenerIfSame(String ownerId, ConnectionListener prevConnectionListener) {
        ConnectionListener connectionListener = connectionListeners.get(ownerId);
        if (prevConnectionListener == connectionListener) {
            connectionListeners.remove(ownerId);
            return true;
        }

        return false;
    }

    /**
     * Returns true when a previous error listener under ownerId was replaced.
     */
    public boolean addErrorListener(String ownerId, ErrorListener errorListener) {
        // Return false if the listeners was not already present
        boolean hadListener = errorListeners.get(ownerId) != null;
        errorListeners.put(ownerId, errorListener);
        return hadListener;
    }

    /**
     * An identity check guards the removal, as in the other IfSame methods.
     */
    public boolean removeErrorListenerIfSame(String ownerId, ErrorListener prevErrorListener) {
        ErrorListener errorListener = errorListeners.get(ownerId);
        if (prevErrorListener == errorListener) {
            errorListeners.remove(ownerId);
            return true;
        }

        return false;
    }

    /**
     * Returns true when a previous server-message listener under ownerId was replaced.
     */
    public boolean addServerMessageListener(String ownerId, ServerMessageListener serverMessageListener) {
        // Return false if the listeners was not already present
        boolean hadListener = serverMessageListeners.get(ownerId) != null;
        serverMessageListeners.put(ownerId, serverMessageListener);
        return hadListener;
    }

    /**
     * Removes only on a reference match with the stored listener.
     */
    public boolean removeServerMessageListenerIfSame(String ownerId, ServerMessageListener prevServerMessageListener) {
        ServerMessageListener serverMessageListener = serverMessageListeners.get(ownerId);
        if (prevServerMessageListener == serverMessageListener) {
            serverMessageListeners.remove(ownerId);
            return true;
        }

        return false;
    }

    /**
     * *************************************************
     * Listener interfaces, in alphabetical order
     * **************************************************
     */
    public interface AnswerListener {
        /**
         * Receives onAnswerResult, onOpponentAnswered, onNextRound and onEndGame, all called on
         * the socket's dispatch thread.
         */
        void onAnswerResult(AnsResultObject ansResultData);

        void onEndGame(MatchFinishedObject matchFinishedObject);

        void onOpponentAnswered(OppAnsObject oppAnsObject);

        void onNextRound(RoundObject roundObject);

    }

    public interface ChallengeListener {
        void onChallengeRequestCreated(ChallengeRequestObject challengeRequestObject);
    }

    /**
     * Both callbacks receive the raw socket args without parsing.
     */
    public interface ConnectionListener {
        void onSocketConnected(Object... args);

        void onDisconnect(Object... args);
    }

    /**
     * This mixes raw connect-error args with the parsed server Error model.
     */
    public interface ErrorListener {
        void onConnectError(Object... args);

        void onServerError(com.telvevel.logocore.models.Error errorObject);
    }

    public interface MatchListener {
        void onMatchJoined(MatchJoinedObject matchJoinedObject);

        void onMatchNotJoined(MatchNotJoinedObject matchNotJoinedObject);

        void onOpponentBusy(OpponentBusyObject opponentBusyObject);

        /**
         * The only MatchListener callback that gets raw args instead of a parsed model.
         */
        void onLoadingProgress(Object... args);

        void onStartGame(RoundObject roundObject);

        void onStartLoading(LoadingObject loadingObject);
    }

    /**
     * Receives invites, opponent joins, rejections, cancellations and match finishes.
     */
    public interface MatchStateListener {
        void onMatchCancelled(MatchCancelObject matchCancelObject);

        void onMatchFinished(MatchFinishedObject matchFinishedObject);

        void onMatchInvite(MatchInviteObject matchInviteObject);

        void onOpponentJoined(OpponentJoinedObject opponentJoinedObject);

        void onMatchRejected(MatchCancelObject matchCancelObject);
    }

    public interface MatchUpdateListener {
        /**
         * Only the matchId string from the expiry payload is passed.
         */
        void onMatchExpired(String matchId);

        void onMatchUpdated(MatchUpdatedObject matchUpdatedObject);
    }

    public interface OpponentStatusListener {
        void onOpponentStatusUpdated(StatusObject statusObject);
    }

    /**
     * Called for each parsed serverMessage payload.
     */
    public interface ServerMessageListener {
        void onServerMessage(ServerMessage serverMessage);
    }

    /**
     * Called for each "settings" payload that parses to a non-null SettingsObject.
     */
    public interface SettingsListener {
        void onGameSettingsLoaded(SettingsObject settingsObject);
    }
}
