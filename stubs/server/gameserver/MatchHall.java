package gameserver;

import static gameserver.GameServer.map;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.messages.PacketsMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the match service of the game's server (a plain stand-in, not the real service): the socket.io
 * side of the server contract. It knows each connected player by the auth token of the handshake, pairs random
 * players, runs friend matches from invite to result, sends the rounds with their logos, checks each answer
 * against the logo it sent, and relays loading progress and answers between the players of a match. All state is
 * kept in memory and guarded by the GameServer's lock.
 */
class MatchHall {
    static final int ROUNDS = 5, OPTIONS = 4, POINTS_PER_LOGO = 100, ROUND_TIME = 10, RESULT_DELAY = 2,
            ROUND_INTERVAL = 8, EVENTS_VERSION = 1;
    /** Minutes an unstarted match stays open. */
    static final int EXPIRY_MINUTES = 10;
    /** The wait before an event that, across a network, reaches the app after its screen is up. */
    static final int NETWORK_PAUSE_MS = 1000;

    private final GameServer server;
    private final SocketIOServer socket;
    private final Map<String, SocketIOClient> online = new HashMap<>();
    private final Map<UUID, String> sessions = new HashMap<>();
    /** The match events that went to offline players, as the push service's data messages (type, data in JSON). */
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final List<Match> matches = new ArrayList<>();
    private final Deque<String> searching = new ArrayDeque<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "match-timers");
        thread.setDaemon(true);
        return thread;
    });

    /** A match from its creation to its end. */
    private static final class Match {
        final String id = GameServer.newId();
        final String createdBy;
        int size;
        /** Waiting, Loading, Playing, Finished, Cancelled, Rejected or Expired. */
        String status = "Waiting";
        final List<String> players = new ArrayList<>();
        /** The players who have played the rounds already: a match can be played now and by the invited later. */
        final List<String> done = new ArrayList<>();
        final List<String> invited = new ArrayList<>();
        final List<String> declined = new ArrayList<>();
        final Map<String, Integer> progress = new HashMap<>();
        final Map<String, Integer> points = new HashMap<>();
        final Map<String, String> outcomes = new HashMap<>();
        final Set<String> answered = new HashSet<>();
        final List<Integer> correct = new ArrayList<>();
        List<Map<String, Object>> logos;
        int round;
        long roundSentAt;
        String surrenderedBy;

        Match(String createdBy, int size) {
            this.createdBy = createdBy;
            this.size = size;
        }

        boolean isOpen() {
            return List.of("Waiting", "Loading", "Playing").contains(status);
        }

        boolean isRunning() {
            return status.equals("Loading") || status.equals("Playing");
        }

        /** The players who play the rounds now, or next while the match waits. */
        List<String> playing() {
            List<String> ids = new ArrayList<>(players);
            ids.removeAll(done);
            return ids;
        }
    }

    @SuppressWarnings("unchecked")
    MatchHall(GameServer server, SocketIOServer socket) {
        this.server = server;
        this.socket = socket;
        socket.addConnectListener(client -> {
            synchronized (server) {
                connected(client);
            }
        });
        socket.addDisconnectListener(client -> {
            synchronized (server) {
                disconnected(client);
            }
        });
        socket.addEventListener("userEvent", Map.class, (client, event, ack) -> {
            synchronized (server) {
                onUserEvent(client, event);
            }
        });
    }

    void stop() {
        timers.shutdownNow();
    }

    /** Online, Busy (in a running match) or Offline. */
    String status(String userId) {
        if (!online.containsKey(userId)) {
            return "Offline";
        }
        for (Match match : matches) {
            if (match.isRunning() && match.playing().contains(userId)) {
                return "Busy";
            }
        }
        return "Online";
    }

    /** The user's matches as list rows (OpponentMatch), newest first, of one group or of all when group is null. */
    List<Map<String, Object>> opponentMatches(Object userId, String group) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Match match : matches) {
            Map<String, Object> row = opponentMatch(match, (String) userId);
            if (participants(match).contains(userId) && !((List<?>) row.get("opponents")).isEmpty()
                    && (group == null || group.equals(row.get("group")))) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** Takes the player of the handshake's auth token in. */
    private void connected(SocketIOClient client) {
        String userId = server.userIdOf(handshake(client).get("authToken"));
        if (userId != null) {
            sessions.put(client.getSessionId(), userId);
            online.put(userId, client);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> handshake(SocketIOClient client) {
        try {
            return GameServer.JSON.readValue(client.getHandshakeData().getSingleUrlParam("data"), Map.class);
        } catch (IOException | IllegalArgumentException e) {
            return Map.of();
        }
    }

    /**
     * Watches the connection for the client's socket.io handshake (packet "40") and welcomes the client once
     * netty-socketio has answered it: socket.io-client 2.x garbles events that arrive before that answer.
     */
    ChannelInboundHandlerAdapter handshakeWatcher() {
        return new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                UUID session = msg instanceof PacketsMessage
                        && ((PacketsMessage) msg).getContent().toString(StandardCharsets.UTF_8).startsWith("40")
                        ? ((PacketsMessage) msg).getClient().getSessionId() : null;
                ctx.fireChannelRead(msg);
                if (session != null && socket.getClient(session) != null) {
                    synchronized (server) {
                        welcome(socket.getClient(session));
                    }
                }
            }
        };
    }

    /** The game settings and any server message for the player; an unknown token is asked to sign in again. */
    private void welcome(SocketIOClient client) {
        String userId = sessions.get(client.getSessionId());
        if (userId == null) {
            client.sendEvent("serverError", map("code", 161, "action", "reauth", "friendlyMessage", "Your session has expired."));
            client.disconnect();
            return;
        }
        // netty-socketio hands out a new client object for the handshake; it is the one to send to from now on
        online.put(userId, client);
        client.sendEvent("settings", map("pointsPerLogo", POINTS_PER_LOGO, "roundTime", ROUND_TIME,
                "resultDelay", RESULT_DELAY, "roundInterval", ROUND_INTERVAL));
        Object eventsVersion = handshake(client).get("eventsVersion");
        if (!(eventsVersion instanceof Number) || ((Number) eventsVersion).intValue() < EVENTS_VERSION) {
            // as across a network, the matches list is up before the message arrives
            timers.schedule(() -> {
                synchronized (server) {
                    if (sessions.containsKey(client.getSessionId())) {
                        client.sendEvent("serverMessage", map("title", "Update needed", "code", 1011,
                                "action", "exitMp", "message", "Please update the app to play matches."));
                    }
                }
            }, NETWORK_PAUSE_MS, TimeUnit.MILLISECONDS);
        }
        presence(userId);
    }

    /** A dropped player stops searching, steps out of waiting matches and cancels the running one. */
    private void disconnected(SocketIOClient client) {
        String userId = sessions.remove(client.getSessionId());
        if (userId == null || !online.get(userId).getSessionId().equals(client.getSessionId())) {
            return;
        }
        online.remove(userId);
        searching.remove(userId);
        for (Match match : new ArrayList<>(matches)) {
            if (match.status.equals("Waiting") && match.playing().contains(userId)) {
                stepOut(match, userId);
            } else if (match.isRunning() && match.playing().contains(userId)) {
                cancel(match, userId, "playerDisconnect");
            }
        }
        presence(userId);
    }

    @SuppressWarnings("unchecked")
    private void onUserEvent(SocketIOClient client, Map<String, Object> event) {
        String me = sessions.get(client.getSessionId());
        Map<String, Object> data = event.get("data") instanceof Map ? (Map<String, Object>) event.get("data") : Map.of();
        Match named = data.containsKey("matchId") ? find(data.get("matchId")) : null;
        try {
            switch (String.valueOf(event.get("type"))) {
                case "startMatchmaking":
                    search(me);
                    break;
                case "createChallengeRequest":
                    client.sendEvent("challengeRequestCreated", map("matchId", challenge(me).id));
                    break;
                case "createChallengeMatch":
                    invite(me, (List<String>) data.get("opponentIds"), ((Number) data.get("size")).intValue());
                    break;
                case "fetchMatchInvite":
                    fetchInvite(me, need(named));
                    break;
                case "joinMatch":
                    join(me, need(named));
                    break;
                case "rejectMatch":
                    reject(me, need(named));
                    break;
                case "playLater":
                    stepOut(need(named), me);
                    break;
                case "playSolo":
                    playSolo(me);
                    break;
                case "prepareMessengerShare":
                    // the app tells it ahead of a Messenger share of the invite link and awaits no answer
                    break;
                case "loadingProgress":
                    loadingProgress(me, need(current(me, true)), ((Number) data.get("progress")).intValue());
                    break;
                case "answer":
                    answer(me, need(current(me, true)), ((Number) data.get("round")).intValue(),
                            ((Number) data.get("answer")).intValue());
                    break;
                case "surrenderMatch": {
                    Match match = need(current(me, true));
                    match.surrenderedBy = me;
                    finish(match);
                    break;
                }
                case "cancelMatch":
                case "leaveMatch": {
                    searching.remove(me);
                    Match match = current(me, false);
                    if (match != null) {
                        cancel(match, me, "playerCancel");
                    }
                    break;
                }
                default:
                    throw new IllegalStateException("Unknown event " + event.get("type"));
            }
        } catch (IllegalStateException | NullPointerException | ClassCastException e) {
            client.sendEvent("serverError", map("code", 400, "action", "none", "friendlyMessage", String.valueOf(e.getMessage())));
        }
    }

    private Match find(Object matchId) {
        for (Match match : matches) {
            if (match.id.equals(matchId)) {
                return match;
            }
        }
        return null;
    }

    private static Match need(Match match) {
        if (match == null) {
            throw new IllegalStateException("No such match");
        }
        return match;
    }

    /** The user's newest running match, or (unless runningOnly) the newest one it waits in. */
    private Match current(String me, boolean runningOnly) {
        Match waiting = null;
        for (int i = matches.size() - 1; i >= 0; i--) {
            Match match = matches.get(i);
            if (match.playing().contains(me) && match.isRunning()) {
                return match;
            }
            if (waiting == null && match.playing().contains(me) && match.status.equals("Waiting")) {
                waiting = match;
            }
        }
        return runningOnly ? null : waiting;
    }

    /** Random match: pairs the player with one who is already searching, else lets it wait. */
    private void search(String me) {
        searching.remove(me);
        String other = searching.poll();
        if (other == null) {
            searching.add(me);
            return;
        }
        Match match = open(null, 2);
        match.players.add(other);
        match.players.add(me);
        joined(match);
        // as across a network, the pair's wait screens are up before the match loads
        timers.schedule(() -> {
            synchronized (server) {
                if (match.status.equals("Waiting")) {
                    startLoading(match);
                }
            }
        }, NETWORK_PAUSE_MS, TimeUnit.MILLISECONDS);
    }

    private Match open(String createdBy, int size) {
        Match match = new Match(createdBy, size);
        matches.add(match);
        timers.schedule(() -> {
            synchronized (server) {
                if (match.status.equals("Waiting")) {
                    match.status = "Expired";
                    sendTo(participants(match), "matchExpired", map("matchId", match.id));
                    updated(match);
                }
            }
        }, EXPIRY_MINUTES, TimeUnit.MINUTES);
        return match;
    }

    /** The user's open challenge that nobody has been asked to yet (the invite link's match), made when missing. */
    private Match challenge(String me) {
        Match match = current(me, false);
        if (match == null || !me.equals(match.createdBy) || match.players.size() > 1 || !match.invited.isEmpty()) {
            match = open(me, 2);
            match.players.add(me);
        }
        return match;
    }

    /** Friend match (and rematch): invites the opponents to the user's challenge. */
    private void invite(String me, List<String> opponentIds, int size) {
        Match match = challenge(me);
        match.size = size;
        match.invited.addAll(opponentIds);
        joined(match);
        for (String id : opponentIds) {
            sendTo(List.of(id), "matchInvite", map("invitationType", "DEFAULT_MATCH_INVITE", "creator", server.player(me),
                    "opponentMatch", opponentMatch(match, id)));
            sendTo(List.of(me), "opponentStatusUpdated", map("id", id, "status", status(id)));
            if (status(id).equals("Busy")) {
                sendTo(List.of(me), "opponentBusy", map("matchId", match.id, "player", server.player(id)));
            }
        }
        updated(match);
    }

    /** Why the user cannot join the match, null when it can. */
    private static String refusal(Match match, String me) {
        if (match.done.contains(me)) {
            return "alreadyPlayed";
        }
        if (!match.status.equals("Waiting")) {
            return "notOpen";
        }
        return match.players.size() >= match.size && !match.players.contains(me) ? "full" : null;
    }

    /** The invite link's way in: the match's invite to whoever opened the link. */
    private void fetchInvite(String me, Match match) {
        String refusal = refusal(match, me);
        if (refusal != null) {
            sendTo(List.of(me), "matchNotJoined", map("reason", refusal, "match", matchView(match)));
            return;
        }
        if (!match.invited.contains(me) && !match.players.contains(me)) {
            match.invited.add(me);
        }
        sendTo(List.of(me), "matchInvite", map("invitationType", "DEFAULT_MATCH_INVITE",
                "creator", server.player(match.createdBy), "opponentMatch", opponentMatch(match, me)));
    }

    private void join(String me, Match match) {
        String refusal = refusal(match, me);
        if (refusal != null) {
            sendTo(List.of(me), "matchNotJoined", map("reason", refusal, "match", matchView(match)));
            return;
        }
        match.invited.remove(me);
        if (!match.players.contains(me)) {
            match.players.add(me);
        }
        joined(match);
        if (match.players.size() >= match.size) {
            startLoading(match);
        } else {
            updated(match);
        }
        // after the start, so that the match is playable for the creator only while it still waits for it
        if (match.createdBy != null && !match.createdBy.equals(me)) {
            sendTo(List.of(match.createdBy), "opponentJoined", map("match", matchView(match), "player", server.player(me),
                    "opponentMatch", opponentMatch(match, match.createdBy)));
        }
    }

    private void reject(String me, Match match) {
        match.invited.remove(me);
        match.declined.add(me);
        if (match.status.equals("Waiting") && match.invited.isEmpty() && match.players.size() < match.size) {
            match.status = "Rejected";
        }
        sendTo(match.players, "matchRejected", map("match", matchView(match), "player", server.player(me), "reason", "playerReject"));
        updated(match);
    }

    /** Leaves a waiting match for now; the user may join it again while it is open. */
    private void stepOut(Match match, String me) {
        if (match.players.remove(me) && match.status.equals("Waiting")) {
            match.invited.add(me);
            updated(match);
        }
    }

    /**
     * Starts the user's waiting match now with the players that are there; the invited stay its players and
     * play it later.
     */
    private void playSolo(String me) {
        Match match = need(current(me, false));
        joined(match);
        startLoading(match);
    }

    /** The match and all its players, the invited ones too, to those who play it now. */
    private void joined(Match match) {
        List<Map<String, Object>> players = new ArrayList<>();
        for (String id : match.players) {
            players.add(server.player(id));
        }
        for (String id : match.invited) {
            players.add(server.player(id));
        }
        sendTo(match.playing(), "matchJoined", map("match", matchView(match), "players", players));
    }

    /**
     * Picks the match's logos, one a round, with their answer options, and remembers each right option; those
     * who play the match later get the same.
     */
    private void startLoading(Match match) {
        match.status = "Loading";
        if (match.logos == null) {
            match.logos = pickLogos(match);
        }
        sendTo(match.playing(), "startLoading", map("logos", match.logos));
        for (String id : match.playing()) {
            presence(id);
        }
        updated(match);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pickLogos(Match match) {
        List<Map<String, Object>> pool = new ArrayList<>();
        for (Map<String, Object> logo : (List<Map<String, Object>>) server.content().get("logos")) {
            if (logo.get("image") != null && logo.get("name") != null) {
                pool.add(logo);
            }
        }
        Collections.shuffle(pool);
        List<Map<String, Object>> logos = new ArrayList<>();
        for (Map<String, Object> logo : pool.subList(0, Math.min(ROUNDS, pool.size()))) {
            Set<Object> options = new LinkedHashSet<>();
            options.add(logo.get("name"));
            if (logo.get("answers") instanceof List) {
                options.addAll((List<Object>) logo.get("answers"));
            }
            for (Map<String, Object> other : pool) {
                if (options.size() < OPTIONS) {
                    options.add(other.get("name"));
                }
            }
            List<Object> answers = new ArrayList<>(options).subList(0, Math.min(OPTIONS, options.size()));
            Collections.shuffle(answers);
            match.correct.add(answers.indexOf(logo.get("name")));
            logos.add(map("lid", logo.get("lid"), "question", logo.get("question"),
                    "questionImageUrl", server.getCdnUrl() + "logos/" + logo.get("image"),
                    "answerImageUrl", logo.get("answerImage") == null ? null : server.getCdnUrl() + "logos/" + logo.get("answerImage"),
                    "answers", answers));
        }
        return logos;
    }

    /** Relays a player's loading progress; the game starts when every player has loaded all. */
    private void loadingProgress(String me, Match match, int progress) {
        match.progress.put(me, progress);
        sendTo(rivals(match, me), "loadingProgress", map("playerId", me, "progress", progress));
        if (match.status.equals("Loading")) {
            for (String id : match.playing()) {
                if (match.progress.getOrDefault(id, 0) < 100) {
                    return;
                }
            }
            startRound(match, 0);
        }
    }

    /** Sends a round; it ends when all have answered or its time (with the pause between rounds) is over. */
    private void startRound(Match match, int round) {
        match.status = "Playing";
        match.round = round;
        match.answered.clear();
        match.roundSentAt = System.currentTimeMillis();
        sendTo(match.playing(), round == 0 ? "startGame" : "nextRound", map("round", round, "time", 0));
        timers.schedule(() -> {
            synchronized (server) {
                if (match.status.equals("Playing") && match.round == round) {
                    endRound(match);
                }
            }
        }, ROUND_TIME + ROUND_INTERVAL, TimeUnit.SECONDS);
    }

    private void endRound(Match match) {
        if (match.round + 1 < match.correct.size()) {
            startRound(match, match.round + 1);
        } else {
            finish(match);
        }
    }

    /**
     * Checks the answer against the logo sent for that round. A right answer earns more the sooner it came after
     * the question showed, by this server's clock, and nothing once the round's time is over. The question shows
     * the round interval after the round was sent, the first one without the pause for the result before it.
     */
    private void answer(String me, Match match, int round, int option) {
        if (!match.status.equals("Playing") || round != match.round || !match.answered.add(me)) {
            throw new IllegalStateException("Not the current round");
        }
        boolean correct = option == match.correct.get(round);
        double time = (System.currentTimeMillis() - match.roundSentAt) / 1000.0 - ROUND_INTERVAL + (round == 0 ? RESULT_DELAY : 0);
        if (correct && time < ROUND_TIME) {
            match.points.merge(me, (int) Math.round(POINTS_PER_LOGO * Math.min(1, (ROUND_TIME - time) / ROUND_TIME)), Integer::sum);
        }
        int points = match.points.getOrDefault(me, 0);
        sendTo(List.of(me), "answerResult", map("correct", correct, "points", points, "correctAnswer", match.correct.get(round)));
        sendTo(rivals(match, me), "opponentAnswered", map("playerId", me, "correct", correct, "answer", option, "points", points));
        if (match.answered.containsAll(match.playing())) {
            endRound(match);
        }
    }

    /**
     * Ends a play of the rounds. While invited players are left to play them, its players wait for their result;
     * else the match ends: the most points win (equal best points tie), one who surrendered loses, and those
     * who played the rounds before learn the result too.
     */
    private void finish(Match match) {
        List<String> ran = match.playing();
        match.done.addAll(ran);
        if (!match.invited.isEmpty() && match.surrenderedBy == null) {
            match.status = "Waiting";
            for (String id : ran) {
                sendTo(List.of(id), "endGame", map("outcome", "Waiting", "opponentMatch", opponentMatch(match, id)));
                presence(id);
            }
            updated(match);
            return;
        }
        match.status = "Finished";
        int best = 0;
        int atBest = 0;
        for (String id : match.players) {
            if (!id.equals(match.surrenderedBy)) {
                int points = match.points.getOrDefault(id, 0);
                atBest = points > best || atBest == 0 ? 1 : points == best ? atBest + 1 : atBest;
                best = Math.max(best, points);
            }
        }
        for (String id : match.players) {
            boolean top = !id.equals(match.surrenderedBy) && match.points.getOrDefault(id, 0) == best;
            match.outcomes.put(id, !top ? "Loss" : atBest > 1 ? "Tie" : "Win");
            server.addMatchPoints(id, match.points.getOrDefault(id, 0));
        }
        for (String id : match.players) {
            sendTo(List.of(id), ran.contains(id) ? "endGame" : "matchFinished",
                    map("outcome", match.outcomes.get(id), "opponentMatch", opponentMatch(match, id)));
            presence(id);
        }
        updated(match);
    }

    /** Cancels the match for the others; those in a round see it end as cancelled. */
    private void cancel(Match match, String by, String reason) {
        boolean playing = match.status.equals("Playing");
        match.status = "Cancelled";
        sendTo(others(match, by), "matchCancelled", map("match", matchView(match), "player", server.player(by), "reason", reason));
        for (String id : playing ? rivals(match, by) : List.<String>of()) {
            sendTo(List.of(id), "endGame", map("outcome", "Canceled", "opponentMatch", opponentMatch(match, id)));
        }
        for (String id : match.players) {
            presence(id);
        }
        updated(match);
    }

    private Map<String, Object> matchView(Match match) {
        return map("id", match.id, "size", match.size, "status", match.status, "createdBy", match.createdBy,
                "playable", match.status.equals("Waiting"));
    }

    /** The match as one participant sees it: its group, opponents, scores and record against the opponent. */
    private Map<String, Object> opponentMatch(Match match, String me) {
        List<Map<String, Object>> opponents = new ArrayList<>();
        for (String id : others(match, me)) {
            opponents.add(server.player(id));
        }
        List<Map<String, Object>> stats = new ArrayList<>();
        for (String id : match.players) {
            stats.add(map("id", id, "score", match.points.getOrDefault(id, 0)));
        }
        int wins = 0;
        int losses = 0;
        for (Match played : matches) {
            if (opponents.size() == 1 && played.players.contains(me) && played.players.contains(opponents.get(0).get("id"))) {
                wins += "Win".equals(played.outcomes.get(me)) ? 1 : 0;
                losses += "Loss".equals(played.outcomes.get(me)) ? 1 : 0;
            }
        }
        String group = !match.isOpen() ? "Finished"
                : match.invited.contains(me) && !me.equals(match.createdBy) ? "Requests" : "Progress";
        return map("id", match.id, "group", group, "status", match.status, "createdBy", match.createdBy,
                "surrendered", match.surrenderedBy != null, "opponents", opponents, "playerStats", stats,
                "myWins", wins, "myLosses", losses);
    }

    private static Set<String> participants(Match match) {
        Set<String> ids = new LinkedHashSet<>(match.players);
        ids.addAll(match.invited);
        ids.addAll(match.declined);
        if (match.createdBy != null) {
            ids.add(match.createdBy);
        }
        return ids;
    }

    private static List<String> others(Match match, String me) {
        List<String> ids = new ArrayList<>(participants(match));
        ids.remove(me);
        return ids;
    }

    /** The others who play the rounds with the user now. */
    private static List<String> rivals(Match match, String me) {
        List<String> ids = match.playing();
        ids.remove(me);
        return ids;
    }

    /** Tells every participant that the match's list row changed. */
    private void updated(Match match) {
        for (String id : participants(match)) {
            sendTo(List.of(id), "matchUpdated", map("opponentMatch", opponentMatch(match, id)));
        }
    }

    /** Tells the other connected players the user's status. */
    private void presence(String userId) {
        for (Map.Entry<String, SocketIOClient> entry : online.entrySet()) {
            if (!entry.getKey().equals(userId)) {
                entry.getValue().sendEvent("opponentStatusUpdated", map("id", userId, "status", status(userId)));
            }
        }
    }

    /** Sends to those of the users that are connected. */
    private void sendTo(Iterable<String> userIds, String event, Map<String, Object> payload) {
        for (String id : userIds) {
            SocketIOClient client = online.get(id);
            if (client != null) {
                client.sendEvent(event, payload);
            } else if (List.of("matchInvite", "opponentJoined", "matchFinished", "matchCancelled", "matchRejected").contains(event)) {
                try {
                    pushes.computeIfAbsent(id, k -> new ArrayList<>())
                            .add(Map.of("type", event, "data", GameServer.JSON.writeValueAsString(payload)));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The pushes sent to that user so far. */
    List<Map<String, String>> pushesTo(String userId) {
        return new ArrayList<>(pushes.getOrDefault(userId, List.of()));
    }
}
