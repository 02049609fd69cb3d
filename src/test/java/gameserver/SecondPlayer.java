/*
 * Plays the second side of a match against the app in the tests. It signs in over HTTP, then
 * connects its own socket.io client, and the constructor does not return until the server's
 * "settings" event has arrived. Incoming events arrive on the socket's thread through received,
 * which logs each one for last to read and, once play has been called, answers loadingProgress and
 * round events on its own. The test thread turns behaviour on with play, playAlone or answerLate,
 * and the volatile fields carry that state to the socket's thread.
 */
package gameserver;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The other player of a match in the tests: a user signed in to the game server stand-in through its REST
 * sign-in ({@code auth/authorize}, via "facebook") and connected over socket.io the way the app connects. It keeps
 * every event it gets, sends user events, and with {@link #play(Boolean)} plays a match on its own: it loads the
 * logos at once and answers each round, once the app's player has answered it (or at once when it plays alone), with
 * the right option, a wrong one, or not at all. Loaded outside
 * Robolectric's sandbox (package gameserver), so it hands tests only JDK types.
 */
public class SecondPlayer implements AutoCloseable {

    /**
     * The id and name that the server gave this user at sign-in.
     */
    public final String userId;
    public final String name;
    private final GameServer server;
    private final Socket socket;
    /**
     * Every incoming event, oldest first, as a pair of name and payload; guarded by the list's own
     * lock, because the socket's thread appends while the test thread reads.
     */
    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    /**
     * False until play: until then, incoming events are only recorded.
     */
    private volatile boolean playing;
    /**
     * Once set by playAlone it is never reset, so every later round is answered as soon as it
     * starts.
     */
    private volatile boolean alone;
    /**
     * True means right, false means wrong, null means no answer; read by answer, which unboxes it.
     */
    private volatile Boolean answersRight;
    /**
     * The logos of the last startLoading, recorded even when not playing, so that rightAnswer also
     * works for matches the player does not play.
     */
    private volatile List<Map<String, Object>> logos;
    /**
     * The current round, taken from the last startGame or nextRound.
     */
    private volatile int round;
    /**
     * When the last startGame arrived; 0 until then, which answerLate waits on.
     */
    private volatile long roundCameAt;

    /** Signs in with that Facebook user id and connects; returns once the server has welcomed it. */
    @SuppressWarnings("unchecked")
    public SecondPlayer(GameServer server, String facebookId) throws Exception {
        this.server = server;
        // The server's base URL is its CDN URL with the trailing "cdn/" removed; the CDN URL is
        // expected to end in "cdn/".
        String base = server.getCdnUrl().substring(0, server.getCdnUrl().length() - "cdn/".length());
        Map<String, Object> auth = post(base + "auth/authorize", Map.of("via", "facebook", "token", facebookId));
        userId = (String) ((Map<String, Object>) auth.get("user")).get("id");
        name = (String) ((Map<String, Object>) auth.get("user")).get("name");
        IO.Options options = new IO.Options();
        // A new manager for this client, so it shares no connection with the app's own socket to
        // the same URL.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        // Sign-in data goes in the connection query as JSON, with the token from the sign-in
        // response.
        options.query = "data=" + GameServer.JSON.writeValueAsString(Map.of("authToken", auth.get("authToken"), "eventsVersion", 1));
        socket = IO.socket(base, options);
        // Every incoming event is passed on with its name and first argument; an event with no
        // payload gets null.
        socket.onAnyIncoming(args -> received((String) args[0], args.length > 1 ? args[1] : null));
        socket.connect();
        // Up to 200 waits of 25 ms, about 5 s, for the server's welcome.
        for (int i = 0; i < 200 && last("settings") == null; i++) {
            Thread.sleep(25);
        }
        if (last("settings") == null) {
            throw new IllegalStateException("the server did not welcome the second player");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> post(String url, Map<String, Object> body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(GameServer.JSON.writeValueAsBytes(body));
        }
        // A status of 400 or above makes getInputStream throw an IOException, and that exception
        // leaves the constructor.
        try (InputStream in = connection.getInputStream()) {
            return GameServer.JSON.readValue(in, Map.class);
        }
    }

    @SuppressWarnings("unchecked")
    private void received(String event, Object payload) {
        Map<String, Object> data;
        try {
            // The payload's text is parsed as JSON; an event without a payload is logged with an
            // empty, immutable map.
            data = payload == null ? Map.of() : GameServer.JSON.readValue(payload.toString(), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (events) {
            // Logged before any reaction, so that a test can always see an event through last even
            // when it triggers an answer.
            events.add(new AbstractMap.SimpleEntry<>(event, data));
        }
        if (event.equals("startLoading")) {
            logos = (List<Map<String, Object>>) data.get("logos");
        } else if (event.equals("startGame")) {
            // Only startGame sets this, so it marks the start of the match's first round.
            roundCameAt = System.currentTimeMillis();
        }
        if (!playing) {
            return;
        }
        if (event.equals("startLoading")) {
            // Reports its loading as complete at once, so the match never waits for this player.
            send("loadingProgress", "progress", 100);
        } else if (event.equals("startGame") || event.equals("nextRound")) {
            // The server's round number, 0-based, which the answer uses and rightAnswer looks up.
            round = ((Number) data.get("round")).intValue();
            if (alone) {
                answer();
            }
        } else if (event.equals("opponentAnswered") && answersRight != null) {
            answer();
        }
    }

    private void answer() {
        int right = rightAnswer(round);
        // A wrong answer is the next option, wrapping around: with four options, a right option of
        // 3 gives 0.
        int answer = answersRight ? right : (right + 1) % ((List<?>) logos.get(round).get("answers")).size();
        // Each answer reports a time of 5.
        send("answer", "round", round, "answer", answer, "time", 5);
    }

    /** The index of the right option of the match's round (its logo's name), from the server's content. */
    @SuppressWarnings("unchecked")
    public int rightAnswer(int round) {
        // The round's logo, from the last startLoading; this fails if no logos have come yet.
        Map<String, Object> logo = logos.get(round);
        // The logo's name is looked up in the server's content by matching the value of "lid".
        for (Map<String, Object> known : (List<Map<String, Object>>) server.content().get("logos")) {
            if (known.get("lid").equals(logo.get("lid"))) {
                // If the name is not among the options, indexOf returns -1.
                return ((List<?>) logo.get("answers")).indexOf(known.get("name"));
            }
        }
        throw new IllegalStateException("unknown logo " + logo.get("lid"));
    }

    /**
     * Plays the next match on its own: loads its logos and answers every round after the other player, with the
     * right option (true), a wrong one (false) or none (null: it only loads).
     */
    public void play(Boolean rightAnswers) {
        // Set before playing, because the socket's thread reads playing first; the volatile write
        // makes answersRight visible by the time playing reads true.
        answersRight = rightAnswers;
        playing = true;
    }

    /** Plays the next match alone (the other player played it before): answers each round as it begins. */
    public void playAlone(boolean rightAnswers) {
        alone = true;
        play(rightAnswers);
    }

    /**
     * Answers the first round right that many milliseconds after it came, with the time of the round's last second,
     * as an answer does that the app sends after its countdown ran out.
     */
    public void answerLate(long afterMs) {
        // A separate thread, so the test thread is free to run the app's looper in the meantime.
        new Thread(() -> {
            try {
                // Polls every 10 ms until the first round has started.
                while (roundCameAt == 0) {
                    Thread.sleep(10);
                }
                Thread.sleep(roundCameAt + afterMs - System.currentTimeMillis());
            } catch (InterruptedException e) {
                // When interrupted, the thread ends without answering.
                return;
            }
            // Answers round 0 right, with a time of 9.
            send("answer", "round", 0, "answer", rightAnswer(0), "time", 9);
        }).start();
    }

    /** Sends a user event of that type with the data's keys and values. */
    public void send(String type, Object... keysAndValues) {
        try {
            JSONObject message = new JSONObject().put("type", type);
            // The data object is added only when key-value pairs are given.
            if (keysAndValues.length > 0) {
                // GameServer.map receives the alternating keys and values; the result is turned
                // into an org.json object, the type that emit is given here.
                message.put("data", new JSONObject(GameServer.JSON.writeValueAsString(GameServer.map(keysAndValues))));
            }
            // Every message goes out as a "userEvent" with its type and data inside.
            socket.emit("userEvent", message);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payload of the last event of that name, null while none came. */
    public Map<String, Object> last(String event) {
        synchronized (events) {
            // Searches backwards, so the newest event of that name wins; it returns the logged map
            // itself, which lets callers compare payloads by identity.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).getKey().equals(event)) {
                    return events.get(i).getValue();
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        // Only disconnects; the logged events stay readable through last.
        socket.disconnect();
    }
}
