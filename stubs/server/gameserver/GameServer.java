package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the game's server, which cannot be had here (a plain stand-in, not the real service): the REST
 * endpoints of the server contract (sign-in with a token per user, the user, content and progress sync, friends,
 * match lists), the CDN images and, through {@link MatchHall}, the socket.io events of matches. Everything
 * is kept in memory. REST, images and socket.io share one port on this machine, as the app reaches them all
 * through its one server address: start() returns that address, getCdnUrl() the image address.
 */
public class GameServer {
    static final ObjectMapper JSON = new ObjectMapper();
    /** Matches of each group that the matches list gets at first. */
    static final int FIRST_PAGE = 10;

    private final File contentFile;
    private final File imageDir;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> gameData = new HashMap<>();
    private SocketIOServer socketServer;
    private MatchHall hall;
    private String baseUrl;

    /**
     * contentFile is the game content in the shape the content sync returns; imageDir holds the images that the
     * CDN address serves.
     */
    public GameServer(File contentFile, File imageDir) {
        this.contentFile = contentFile;
        this.imageDir = imageDir;
    }

    /** Starts on a free port of this machine and returns the server address (ends in "/"). */
    public String start() throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // requests that are not socket.io's go on to the REST and image handler
        config.setAllowCustomRequests(true);
        socketServer = new SocketIOServer(config);
        socketServer.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(PACKET_HANDLER, "handshakes", hall.handshakeWatcher());
                pipeline.addBefore(WRONG_URL_HANDLER, "rest", new HttpHandler());
            }
        });
        hall = new MatchHall(this, socketServer);
        socketServer.start();
        baseUrl = "http://127.0.0.1:" + port + "/";
        return baseUrl;
    }

    public void stop() {
        hall.stop();
        socketServer.stop();
    }

    /** The push messages that the server sent to that user while offline, oldest first. */
    public synchronized List<Map<String, String>> pushesTo(String userId) {
        return hall.pushesTo(userId);
    }

    /** The address the images are served under. */
    public String getCdnUrl() {
        return baseUrl + "cdn/";
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A map of the given keys and values, in order; values may be null. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> content() {
        try {
            return JSON.readValue(contentFile, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException("content file unreadable: " + contentFile, e);
        }
    }

    /** The user id that an auth token stands for, null for an unknown token. */
    String userIdOf(Object token) {
        return tokens.get(token);
    }

    /** A user as a player of matches (MPPlayer). */
    Map<String, Object> player(String id) {
        Map<String, Object> user = users.get(id);
        return map("id", id, "name", user.get("name"), "firstName", user.get("firstName"), "picture", user.get("picture"),
                "country", user.get("country"), "level", user.get("level"), "status", hall.status(id), "dummyPlayer", false);
    }

    /** Adds points won in a match to the user's multiplayer totals. */
    @SuppressWarnings("unchecked")
    void addMatchPoints(String id, int points) {
        Map<String, Object> stats = (Map<String, Object>) users.get(id).computeIfAbsent("mpStats", k -> new LinkedHashMap<>());
        stats.merge("totalPoints", points, (a, b) -> ((Number) a).intValue() + (Integer) b);
    }

    /** The REST endpoints. A failure answers with the error body of the contract: code, action, friendlyMessage. */
    @SuppressWarnings("unchecked")
    private synchronized Object rest(String route, Map<String, Object> in) {
        switch (route) {
            case "POST auth/authorize":
                return authorize(in);
            case "POST auth/deauthorize":
                return deauthorize(in);
            case "GET friends/sp-stats":
                return map("friendsList", friends(user(in), false));
            case "POST friends/update":
                user(in);
                return map();
            case "GET content/sync":
                return contentSince((String) in.get("since"));
            case "POST sync/kb":
            case "POST sync/mc":
                return sync(user(in), route.substring(10), (Map<String, Object>) in.get("gameData"));
            case "GET mp/user":
                return user(in);
            case "GET mp/friends":
                return map("friends", friends(user(in), true));
            case "GET mp/matches": {
                // the first page of each group, with the group's full count; mp/matches/find pages on
                List<Map<String, Object>> rows = new ArrayList<>();
                int[] counts = new int[3];
                for (Map<String, Object> row : hall.opponentMatches(user(in).get("id"), null)) {
                    if (counts[List.of("Finished", "Progress", "Requests").indexOf(row.get("group"))]++ < FIRST_PAGE) {
                        rows.add(row);
                    }
                }
                return map("opponentMatches", rows,
                        "groupCounts", map("finished", counts[0], "progress", counts[1], "requests", counts[2]));
            }
            case "GET mp/matches/find": {
                List<Map<String, Object>> rows = hall.opponentMatches(user(in).get("id"), (String) in.get("group"));
                int from = Math.min(rows.size(), Integer.parseInt((String) in.get("offset")));
                int to = Math.min(rows.size(), from + Integer.parseInt((String) in.get("count")));
                return map("opponentMatches", rows.subList(from, to));
            }
            default:
                throw new Failure(404, 404, "none", "Not found");
        }
    }

    /** The user of the request's auth token; an unknown token asks the app to sign in again. */
    private Map<String, Object> user(Map<String, Object> in) {
        String id = tokens.get(in.get("authToken"));
        if (id == null) {
            throw new Failure(401, 161, "reauth", "Your session has expired.");
        }
        return users.get(id);
    }

    /**
     * Signs in through a provider ("facebook": token is the Facebook user id). The provider's account keeps its
     * user; a new account takes over the guest user of prevAuthToken, else starts from the uploaded local user.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> authorize(Map<String, Object> in) {
        String via = (String) in.get("via");
        Object account = in.get("token");
        if (via == null || account == null || "".equals(account)) {
            throw new Failure(400, 400, "none", "Sign-in data missing.");
        }
        String key = via + "UserId";
        Map<String, Object> user = null;
        for (Map<String, Object> known : users.values()) {
            if (account.equals(known.get(key))) {
                user = known;
            }
        }
        Map<String, Object> previous = users.get(tokens.get(in.get("prevAuthToken")));
        if (user == null && previous != null && isGuest(previous)) {
            user = previous;
        }
        if (user == null) {
            user = newUser((Map<String, Object>) in.get("user"), (Map<String, Object>) in.get("device"), "Player");
        }
        user.put(key, account);
        return map("authToken", issueToken(user), "user", user);
    }

    /** Ends the session of authToken and signs in as a guest: the same guest again, or a new one. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> deauthorize(Map<String, Object> in) {
        Map<String, Object> user = users.get(tokens.remove(in.get("authToken")));
        if (user == null || !isGuest(user)) {
            user = newUser(null, (Map<String, Object>) in.get("device"), "Guest");
        }
        return map("authToken", issueToken(user), "user", user);
    }

    private static boolean isGuest(Map<String, Object> user) {
        for (Map.Entry<String, Object> entry : user.entrySet()) {
            if (entry.getKey().endsWith("UserId") && entry.getValue() != null) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> newUser(Map<String, Object> uploaded, Map<String, Object> device, String namePrefix) {
        Map<String, Object> user = new LinkedHashMap<>();
        if (uploaded != null) {
            user.putAll(uploaded);
        }
        user.put("id", newId());
        if (user.get("name") == null) {
            user.put("name", namePrefix + " " + (users.size() + 1));
        }
        if (user.get("country") == null && device != null && device.get("locale") instanceof String) {
            user.put("country", Locale.forLanguageTag(((String) device.get("locale")).replace('_', '-')).getCountry());
        }
        users.put((String) user.get("id"), user);
        return user;
    }

    /** One token per user: a new token replaces the user's old one. */
    private String issueToken(Map<String, Object> user) {
        tokens.values().remove(user.get("id"));
        String token = newId();
        tokens.put(token, (String) user.get("id"));
        return token;
    }

    /** The stand-in's social graph: the users signed in through Facebook are each other's friends. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> friends(Map<String, Object> user, boolean asPlayers) {
        List<Map<String, Object>> friends = new ArrayList<>();
        for (Map<String, Object> other : users.values()) {
            if (other != user && user.get("facebookUserId") != null && other.get("facebookUserId") != null) {
                String id = (String) other.get("id");
                Map<String, Object> stats = (Map<String, Object>) other.getOrDefault("spStats", Map.of());
                friends.add(asPlayers ? player(id)
                        : map("id", id, "name", other.get("name"), "firstName", other.get("firstName"),
                                "picture", other.get("picture"), "score", stats.get("score"), "level", stats.get("level"),
                                "logosSolved", stats.get("logosSolved")));
            }
        }
        return friends;
    }

    /**
     * The content changed since the app's last sync: all of it when the content file is newer than since (its
     * modification time is the content's version), else none.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> contentSince(String since) {
        Map<String, Object> content = content();
        long version = contentFile.lastModified();
        if (since != null && !since.isEmpty() && Long.parseLong(since) >= version) {
            content.replaceAll((key, value) -> value instanceof List ? List.of() : value);
        }
        content.put("since", String.valueOf(version));
        content.putIfAbsent("deleted", map("packs", List.of(), "logos", List.of()));
        return content;
    }

    /** Merges the app's progress (part "kb" or "mc") into the server's copy and returns the merged copy. */
    private Map<String, Object> sync(Map<String, Object> user, String part, Map<String, Object> incoming) {
        Map<String, Object> stored = gameData.computeIfAbsent(user.get("id") + part, k -> new LinkedHashMap<>());
        if (incoming != null && part.equals("kb")) {
            List<Map<String, Object>> answers = list(stored, "answers");
            for (Map<String, Object> answer : list(incoming, "answers")) {
                if (find(answers, "lid", answer.get("lid")) == null) {
                    answers.add(answer);
                }
            }
            Map<String, Integer> hints = numbers(stored, "hints");
            numbers(incoming, "hints").forEach((lid, count) -> hints.merge(lid, count, Math::max));
            Map<String, Integer> clues = numbers(stored, "clues");
            numbers(incoming, "clues").forEach((lid, mask) -> clues.merge(lid, mask, (a, b) -> a | b));
        } else if (incoming != null) {
            List<Map<String, Object>> packs = list(stored, "packs");
            for (Map<String, Object> pack : list(incoming, "packs")) {
                Map<String, Object> known = find(packs, "pid", pack.get("pid"));
                if (known == null) {
                    packs.add(pack);
                } else if (furtherAlong(pack, known)) {
                    packs.set(packs.indexOf(known), pack);
                }
            }
        }
        stored.put("updatedAt", System.currentTimeMillis());
        return map("gameData", stored, "updatedAt", stored.get("updatedAt"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The map under data's key, put back with its values as numbers (JSON keeps lid keys as strings). */
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> numbers(Map<String, Object> data, String key) {
        Map<String, Integer> numbers = new LinkedHashMap<>();
        ((Map<String, Object>) data.getOrDefault(key, Map.of())).forEach((k, v) -> numbers.put(k, ((Number) v).intValue()));
        data.put(key, numbers);
        return numbers;
    }

    private static Map<String, Object> find(List<Map<String, Object>> records, String key, Object id) {
        for (Map<String, Object> record : records) {
            if (record.get(key).equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** A multiple-choice pack record is further along with more attempts, or as many and more answers in the attempt. */
    @SuppressWarnings("unchecked")
    private static boolean furtherAlong(Map<String, Object> pack, Map<String, Object> than) {
        int attempts = ((Number) pack.get("attempts")).intValue() - ((Number) than.get("attempts")).intValue();
        return attempts > 0 || attempts == 0 && answered(pack) > answered(than);
    }

    @SuppressWarnings("unchecked")
    private static int answered(Map<String, Object> pack) {
        Map<String, Object> attempt = (Map<String, Object>) pack.getOrDefault("currentAttempt", Map.of());
        return ((List<?>) attempt.getOrDefault("answers", List.of())).size();
    }

    /** An error answer of the contract. */
    private static class Failure extends RuntimeException {
        final int status;
        final Map<String, Object> body;

        Failure(int status, int code, String action, String friendlyMessage) {
            super(friendlyMessage);
            this.status = status;
            this.body = map("code", code, "action", action, "friendlyMessage", friendlyMessage);
        }
    }

    /** Answers the requests that are not socket.io's: REST as JSON, images under cdn/. */
    private class HttpHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        @SuppressWarnings("unchecked")
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            String path = uri.path().substring(1);
            HttpResponseStatus status = HttpResponseStatus.OK;
            byte[] body;
            if (path.startsWith("cdn/")) {
                File image = new File(imageDir, path.substring(4));
                if (image.isFile()) {
                    body = Files.readAllBytes(image.toPath());
                } else {
                    status = HttpResponseStatus.NOT_FOUND;
                    body = new byte[0];
                }
            } else {
                Map<String, Object> in = new HashMap<>();
                uri.parameters().forEach((key, values) -> in.put(key, values.get(0)));
                Object answer;
                try {
                    if (request.content().isReadable()) {
                        in.putAll(JSON.readValue(request.content().toString(StandardCharsets.UTF_8), Map.class));
                    }
                    answer = rest(request.method().name() + " " + path, in);
                } catch (Failure failure) {
                    status = HttpResponseStatus.valueOf(failure.status);
                    answer = failure.body;
                } catch (IOException | RuntimeException e) {
                    status = HttpResponseStatus.BAD_REQUEST;
                    answer = new Failure(400, 400, "none", "Bad request").body;
                }
                body = JSON.writeValueAsBytes(answer);
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, path.startsWith("cdn/") ? "application/octet-stream" : "application/json; charset=utf-8");
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
