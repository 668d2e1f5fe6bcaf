/*
 * Stand-in for the game's server: it is not that server, only a small local program that answers the SDK's HTTP
 * calls the way README.md beside it describes, so that the SDK can be run and tested on this machine.
 * JDK only (com.sun.net.httpserver), no build step:
 *
 *     java stubs/server/Server.java [port] [folder]     (from the project folder; port 8100 by default)
 *
 * It listens on the loopback address only. The SDK's host names (account.example, account.gamecenter.example)
 * reach it when the SDK's JVM is given -Djdk.net.hosts.file=stubs/hosts.
 *
 * Its folder (where data/, img/, page/ and video/ are): the second argument if given, else the folder of this
 * Server.java file (system property jdk.launcher.sourcefile, set by the java source launcher), else
 * "stubs/server" relative to the working directory.
 *
 * What it keeps in memory (lost when it stops): users by uuid, token and uid, each user's best rank score,
 * used CD keys, recharge logs, addIosLog entries, uploaded user info. Configuration is read from the data files
 * on every request, so an edited file takes effect at once.
 *
 * Paths (all POST with a form body, except the GET ones):
 *   /user/fastLogin          user by uuid, created when new (uid 100001, 100002, ...)
 *   /user/getAllParam        token -> log-init object (data/loginit.json) and full_page (data/settings.properties)
 *   /bigbear/getLogInit      data/loginit.json
 *   /bigbear/getPacksList    data/packs.json as "data"
 *   /bigbear/getCDKey        data/cdkeys.properties; each key once (status 1 ok, 2 used, 3 unknown)
 *   /bigbear/addRechargeLog  kept
 *   /game/getMailList        data/mails.json as "data"
 *   /ranks/setRanks          best score per user (guid)
 *   /ranks/getRanks          all users' best scores, best first
 *   /ranks/uploadUserInfo    kept
 *   /apporder/IosAdnew       data/adconfig.json
 *   /apporder/addIosLog      kept (see GET /logs)
 *   /apporder/getGmginfo     data/gmginfo.json
 *   /apporder/gmgadissue     data/gmgad.json
 *   /apporder/gmgADIssue3    data/exitpush.json
 *   GET /img/<file>, /page/<file>, /video/<file>   files from img/, page/, video/ (404 when absent)
 *   GET /logs                every addIosLog entry, as an object of its params
 * Anything else answers 404 {"status":0,"msg":"unknown path"}. Every request is logged as one line on stdout.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

public class Server {
    static final int DEFAULT_PORT = 8100;
    static final String JSON_TYPE = "application/json; charset=utf-8";
    /** Params worth showing in the one-line request log, when present. */
    static final String[] LOGGED_PARAMS = {"uuid", "guid", "token", "cdkey", "score", "type", "result", "site",
            "ad_type", "screen", "adversion"};

    /** One user of the game, made by /user/fastLogin. */
    static class User {
        final int uid;
        final String uuid;
        final String nickname;
        final String token;
        final long regTime;

        User(int uid, String uuid, String token, long regTime) {
            this.uid = uid;
            this.uuid = uuid;
            this.nickname = "Guest" + uid;
            this.token = token;
            this.regTime = regTime;
        }
    }

    /** A reply: HTTP code, content type and body. */
    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, String text) {
            return new Reply(code, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(String text) {
            return json(200, text);
        }
    }

    private final Path folder;
    private final SecureRandom random = new SecureRandom();

    // Everything below is guarded by "this".
    private final Map<String, User> usersByUuid = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, User> usersByUid = new HashMap<String, User>();
    private final Map<String, Long> bestScores = new HashMap<String, Long>();
    private final Set<String> usedCdKeys = new HashSet<String>();
    private final List<Map<String, String>> rechargeLogs = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> adLogs = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, String>> userInfo = new LinkedHashMap<String, Map<String, String>>();

    Server(Path folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            try {
                port = Integer.parseInt(args[0]);
            } catch (NumberFormatException e) {
                System.err.println("usage: java stubs/server/Server.java [port] [folder]");
                System.exit(2);
            }
        }
        Path folder;
        if (args.length > 1) {
            folder = Paths.get(args[1]);
        } else if (System.getProperty("jdk.launcher.sourcefile") != null) {
            folder = Paths.get(System.getProperty("jdk.launcher.sourcefile")).toAbsolutePath().getParent();
        } else {
            folder = Paths.get("stubs", "server");
        }
        folder = folder.toAbsolutePath().normalize();
        if (!Files.isDirectory(folder.resolve("data"))) {
            System.err.println("no data folder in " + folder);
            System.exit(2);
        }

        final Server server = new Server(folder);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("Game server stand-in on http://" + http.getAddress().getAddress().getHostAddress() + ":"
                + http.getAddress().getPort() + " with data from " + folder);
    }

    /** Answers one request and logs it as one line. */
    void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        Reply reply;
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            InputStream in = exchange.getRequestBody();
            byte[] body = in.readAllBytes();
            in.close();
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            reply = route(method, path, params);
        } catch (IllegalArgumentException e) {
            reply = Reply.json(400, "{\"status\":0,\"msg\":" + quote("bad request: " + e.getMessage()) + "}");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, "{\"status\":0,\"msg\":" + quote("server error: " + e) + "}");
        }
        log(method, path, params, reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if ("HEAD".equals(method)) {
            exchange.sendResponseHeaders(reply.code, -1);
        } else {
            exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    Reply route(String method, String path, Map<String, String> params) throws IOException {
        boolean get = "GET".equals(method) || "HEAD".equals(method);
        if (path.startsWith("/img/") || path.startsWith("/page/") || path.startsWith("/video/")) {
            return get ? file(path) : notAllowed();
        }
        if (path.equals("/logs")) {
            return get ? logs() : notAllowed();
        }
        if (!isApiPath(path)) {
            return Reply.json(404, "{\"status\":0,\"msg\":\"unknown path\"}");
        }
        if (!"POST".equals(method)) {
            return notAllowed();
        }
        if (path.equals("/user/fastLogin")) {
            return fastLogin(params);
        } else if (path.equals("/user/getAllParam")) {
            return getAllParam(params);
        } else if (path.equals("/bigbear/getLogInit")) {
            return Reply.json(data("loginit.json"));
        } else if (path.equals("/bigbear/getPacksList")) {
            return Reply.json("{\"status\":1,\"msg\":\"ok\",\"data\":" + data("packs.json") + "}");
        } else if (path.equals("/bigbear/getCDKey")) {
            return getCdKey(params);
        } else if (path.equals("/bigbear/addRechargeLog")) {
            return addRechargeLog(params);
        } else if (path.equals("/game/getMailList")) {
            return Reply.json("{\"status\":1,\"msg\":\"ok\",\"data\":" + data("mails.json") + "}");
        } else if (path.equals("/ranks/setRanks")) {
            return setRanks(params);
        } else if (path.equals("/ranks/getRanks")) {
            return getRanks();
        } else if (path.equals("/ranks/uploadUserInfo")) {
            return uploadUserInfo(params);
        } else if (path.equals("/apporder/IosAdnew")) {
            return Reply.json(data("adconfig.json"));
        } else if (path.equals("/apporder/addIosLog")) {
            return addIosLog(params);
        } else if (path.equals("/apporder/getGmginfo")) {
            return Reply.json(data("gmginfo.json"));
        } else if (path.equals("/apporder/gmgadissue")) {
            return Reply.json(data("gmgad.json"));
        } else {
            return Reply.json(data("exitpush.json"));
        }
    }

    static boolean isApiPath(String path) {
        String[] paths = {"/user/fastLogin", "/user/getAllParam", "/bigbear/getLogInit", "/bigbear/getPacksList",
                "/bigbear/getCDKey", "/bigbear/addRechargeLog", "/game/getMailList", "/ranks/setRanks",
                "/ranks/getRanks", "/ranks/uploadUserInfo", "/apporder/IosAdnew", "/apporder/addIosLog",
                "/apporder/getGmginfo", "/apporder/gmgadissue", "/apporder/gmgADIssue3"};
        for (String p : paths) {
            if (p.equals(path)) {
                return true;
            }
        }
        return false;
    }

    static Reply notAllowed() {
        return Reply.json(405, "{\"status\":0,\"msg\":\"method not allowed\"}");
    }

    // ---- users ----

    synchronized Reply fastLogin(Map<String, String> params) {
        String uuid = param(params, "uuid");
        if (uuid.isEmpty()) {
            return Reply.json("{\"status\":0,\"msg\":\"no uuid\"}");
        }
        User user = usersByUuid.get(uuid);
        if (user == null) {
            int uid = 100000 + usersByUuid.size() + 1;
            user = new User(uid, uuid, newToken(), System.currentTimeMillis() / 1000);
            usersByUuid.put(uuid, user);
            usersByToken.put(user.token, user);
            usersByUid.put(String.valueOf(uid), user);
        }
        return Reply.json("{\"status\":1,\"msg\":\"ok\",\"data\":{\"uid\":" + user.uid
                + ",\"nickname\":" + quote(user.nickname)
                + ",\"token\":" + quote(user.token)
                + ",\"reg_time\":" + user.regTime + "}}");
    }

    private String newToken() {
        String token;
        do {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
        } while (usersByToken.containsKey(token));
        return token;
    }

    synchronized User userByToken(String token) {
        return token.isEmpty() ? null : usersByToken.get(token);
    }

    Reply getAllParam(Map<String, String> params) throws IOException {
        if (userByToken(param(params, "token")) == null) {
            return Reply.json("{\"status\":0,\"msg\":\"invalid token\"}");
        }
        Properties settings = properties("settings.properties");
        String fullPage = "1".equals(settings.getProperty("full_page", "0").trim()) ? "1" : "0";
        return Reply.json("{\"status\":1,\"msg\":\"ok\",\"data\":{\"log_init\":" + data("loginit.json")
                + ",\"full_page\":" + fullPage + "}}");
    }

    // ---- cd keys and recharge ----

    Reply getCdKey(Map<String, String> params) throws IOException {
        String key = param(params, "cdkey").trim();
        Properties keys = properties("cdkeys.properties");
        String reward = key.isEmpty() ? null : keys.getProperty(key);
        if (reward == null) {
            return Reply.json("{\"status\":3,\"msg\":\"cdkey not found\"}");
        }
        synchronized (this) {
            if (!usedCdKeys.add(key)) {
                return Reply.json("{\"status\":2,\"msg\":\"cdkey already used\"}");
            }
        }
        return Reply.json("{\"status\":1,\"msg\":\"ok\",\"data\":{\"cdkey\":" + quote(key)
                + ",\"reward\":" + quote(reward.trim()) + "}}");
    }

    synchronized Reply addRechargeLog(Map<String, String> params) {
        Map<String, String> entry = new LinkedHashMap<String, String>();
        entry.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        entry.put("token", param(params, "token"));
        User user = usersByToken.get(param(params, "token"));
        entry.put("uid", user == null ? "" : String.valueOf(user.uid));
        entry.put("score", param(params, "score"));
        rechargeLogs.add(entry);
        return Reply.json("{\"status\":1,\"msg\":\"ok\"}");
    }

    // ---- ranks ----

    synchronized Reply setRanks(Map<String, String> params) {
        String guid = param(params, "guid").trim();
        if (guid.isEmpty()) {
            return Reply.json("{\"status\":0,\"msg\":\"no user\"}");
        }
        long score;
        try {
            score = Long.parseLong(param(params, "score").trim());
        } catch (NumberFormatException e) {
            return Reply.json("{\"status\":0,\"msg\":\"bad score\"}");
        }
        Long best = bestScores.get(guid);
        if (best == null || score > best) {
            best = score;
            bestScores.put(guid, best);
        }
        return Reply.json("{\"status\":1,\"msg\":\"ok\",\"data\":{\"uid\":" + quote(guid)
                + ",\"score\":" + best + "}}");
    }

    synchronized Reply getRanks() {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(bestScores.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                int byScore = Long.compare(b.getValue(), a.getValue());
                return byScore != 0 ? byScore : a.getKey().compareTo(b.getKey());
            }
        });
        StringBuilder sb = new StringBuilder("{\"status\":1,\"msg\":\"ok\",\"data\":[");
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry<String, Long> e = entries.get(i);
            User user = usersByUid.get(e.getKey());
            String nickname = user != null ? user.nickname : "Guest" + e.getKey();
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"uid\":").append(quote(e.getKey()))
                    .append(",\"nickname\":").append(quote(nickname))
                    .append(",\"score\":").append(e.getValue()).append('}');
        }
        return Reply.json(sb.append("]}").toString());
    }

    synchronized Reply uploadUserInfo(Map<String, String> params) {
        String key = param(params, "guid");
        if (key.isEmpty()) {
            key = "uuid:" + param(params, "uuid");
        }
        userInfo.put(key, new LinkedHashMap<String, String>(params));
        return Reply.json("{\"status\":1,\"msg\":\"ok\"}");
    }

    // ---- ad logs ----

    synchronized Reply addIosLog(Map<String, String> params) {
        adLogs.add(new LinkedHashMap<String, String>(params));
        return Reply.json("{\"status\":1,\"msg\":\"ok\"}");
    }

    synchronized Reply logs() {
        StringBuilder sb = new StringBuilder("{\"status\":1,\"data\":[");
        for (int i = 0; i < adLogs.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : adLogs.get(i).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            sb.append('}');
        }
        return Reply.json(sb.append("]}").toString());
    }

    // ---- files ----

    /** A file from img/, page/ or video/; 404 when absent or when the name tries to leave that folder. */
    Reply file(String rawPath) throws IOException {
        String rest = rawPath.substring(1);
        int slash = rest.indexOf('/');
        String dir = rest.substring(0, slash);
        String name = URLDecoder.decode(rest.substring(slash + 1), StandardCharsets.UTF_8);
        Path base = folder.resolve(dir).normalize();
        Path file = base.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(base) || !Files.isRegularFile(file)) {
            return Reply.json(404, "{\"status\":0,\"msg\":\"file not found\"}");
        }
        return new Reply(200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".json")) {
            return JSON_TYPE;
        }
        return "application/octet-stream";
    }

    /** A data file's text, verbatim (trimmed). */
    String data(String name) throws IOException {
        return new String(Files.readAllBytes(folder.resolve("data").resolve(name)), StandardCharsets.UTF_8).trim();
    }

    Properties properties(String name) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(data(name)));
        return p;
    }

    // ---- helpers ----

    /** Adds the pairs of an x-www-form-urlencoded text (UTF-8) to params; a later name replaces an earlier one. */
    static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The JSON string literal for s, quotes included. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /** Prints one line; param values are escaped as in JSON so that a line break in a value stays on the line. */
    static void log(String method, String path, Map<String, String> params, int code) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()))
                .append(' ').append(method).append(' ').append(path).append(" -> ").append(code);
        for (String name : LOGGED_PARAMS) {
            if (params.containsKey(name)) {
                String value = quote(params.get(name));
                sb.append(' ').append(name).append('=').append(value, 1, value.length() - 1);
            }
        }
        System.out.println(sb);
    }
}
