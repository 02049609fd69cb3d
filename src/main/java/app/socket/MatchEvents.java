/*
 * Turns game actions into outgoing socket messages. Each public method packs its arguments, if
 * any, into a HashMap keyed by the field names the server reads. It wraps that map with an action
 * name in an EventMessageObject and passes it to sendUserEvent, which emits it under the one event
 * name "userEvent". emit fetches the current socket from the SocketManager singleton on every
 * call, so nothing is cached here. Calls made before a socket exists, or after a disconnect has
 * cleared it, are dropped without a log line. Nothing here queues messages or waits for an
 * acknowledgement.
 */
package app.socket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvevel.logocore.models.socket.EventMessageObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

import io.socket.client.Socket;

/**
 * Emits events to the server. Every event is sent over the shared socket
 * as a "userEvent" carrying an {@link EventMessageObject}.
 */
public class MatchEvents {
    private static final String logTag = SocketManager.logTag;

    /**
     * The map holds round, answer and time, boxed as Integer, Integer and Double before Gson
     * writes them; for example round 2, option 3 and time 4.5 give round 2, answer 3 and time 4.5
     * in the payload.
     */
    public static void sendAnswer(int round, int ansOption, double time) {
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("round", round);
        answer.put("answer", ansOption);
        answer.put("time", time);
        MatchEvents.sendUserEvent(new EventMessageObject("answer", answer));
    }

    public static void cancelMatch() {
        MatchEvents.sendUserEvent(new EventMessageObject("cancelMatch"));

    }

    /**
     * The list is copied into a String[] so that Gson writes opponentIds as a JSON array; ids [a,
     * b] with size 3 give opponentIds ["a","b"] and size 3, and an empty list sends an empty
     * array.
     */
    public static void createChallengeMatch(ArrayList<String> opponentIds, int size) {

        String[] opponentIdsArr = opponentIds.toArray(new String[]{});
        HashMap<String, Object> opponentIdsAndSize = new HashMap<>();
        opponentIdsAndSize.put("opponentIds", opponentIdsArr);
        opponentIdsAndSize.put("size", size);
        MatchEvents.sendUserEvent(new EventMessageObject("createChallengeMatch", opponentIdsAndSize));
    }

    public static void createChallengeRequest() {
        MatchEvents.sendUserEvent(new EventMessageObject("createChallengeRequest"));
    }

    /**
     * The socket is looked up at call time, so a reconnect made through SocketManager is picked up
     * with no extra step; a null socket skips both the send and the log lines.
     */
    private static void emit(String msgType, EventMessageObject messageObject) {
        // Get the current connection, send to it
        Socket socket = SocketManager.getInstance().getSocket();

        if (socket != null) {


            // The connection state is only logged; the send below is attempted even when it is
            // false.
            Logger.info(logTag, "Socket connected: " + socket.connected());

            JSONObject data = null;
            // The message goes through Gson to a string and is then parsed into an org.json
            // JSONObject, because socket.emit is called with a JSONObject.
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();

            // A new Gson instance is built on every call; the JSON text it yields is both sent and
            // logged.
            String jsonData = gson.toJson(messageObject);

            // On JSONException nothing reaches socket.emit, yet the Emit log line below is still
            // written.
            try {
                data = new JSONObject(jsonData);
                socket.emit(msgType, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.info(logTag, "Emit " + msgType + ": " + jsonData);
        }


    }

    public static void fetchMatchInvite(String matchId, String creatorId) {

        HashMap<String, Object> requestObject = new HashMap<>();
        requestObject.put("matchId", matchId);
        requestObject.put("creatorId", creatorId);

        MatchEvents.sendUserEvent(new EventMessageObject("fetchMatchInvite", requestObject));
    }

    public static void joinMatch(String matchId) {
        HashMap<String, Object> matchObject = new HashMap<>();
        matchObject.put("matchId", matchId);
        MatchEvents.sendUserEvent(new EventMessageObject("joinMatch", matchObject));
    }

    public static void leaveMatch() {
        MatchEvents.sendUserEvent(new EventMessageObject("leaveMatch"));
    }

    public static void playLater(String matchId) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("matchId", matchId);
        MatchEvents.sendUserEvent(new EventMessageObject("playLater", parameters));
    }

    public static void playSolo() {
        MatchEvents.sendUserEvent(new EventMessageObject("playSolo"));
    }

    public static void prepareMessengerShare() {
        MatchEvents.sendUserEvent(new EventMessageObject("prepareMessengerShare"));
    }

    /**
     * The progress value is sent as given, with no range check.
     */
    public static void sendLoadingProgress(int progress) {
        HashMap<String, Object> progressDetails = new HashMap<>();
        progressDetails.put("progress", progress);
        MatchEvents.sendUserEvent(new EventMessageObject("loadingProgress", progressDetails));
    }

    public static void rejectMatch(String matchId) {
        HashMap<String, Object> matchDetails = new HashMap<String, Object>();
        matchDetails.put("matchId", matchId);
        MatchEvents.sendUserEvent(new EventMessageObject("rejectMatch", matchDetails));
    }

    public static void startMatchmaking() {
        MatchEvents.sendUserEvent(new EventMessageObject("startMatchmaking"));
    }

    private static void sendUserEvent(EventMessageObject messageObject) {
        // Every outgoing event shares the socket event name "userEvent"; only the action string
        // inside the EventMessageObject tells them apart.
        emit("userEvent", messageObject);
    }

    public static void surrenderMatch() {
        MatchEvents.sendUserEvent(new EventMessageObject("surrenderMatch"));
    }
}
