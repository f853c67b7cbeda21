package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's server, which cannot be had: a small HTTP server on this machine that
 * answers the app's endpoints (paths from HttpConstant) in the app's envelope
 * {"errno":0,"errmsg":"","time":...,"data":...}. Its data is a plain JSON file, loaded at start and
 * written back when an endpoint changes it; each answer is computed from that data and the
 * request's parameters (query, form fields or JSON body).
 *
 * Run: java -cp target/classes:target/test-classes:gson.jar com.bralefen.stub.StubServer [port]
 * [data file]; the data file defaults to the system property bralefen.data, then to
 * stubs/data/server-data.json.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    interface Endpoint {
        JsonObject answer(Call call) throws IOException;
    }

    private final HttpServer server;
    private final File dataFile;
    final JsonObject data;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private StubServer(HttpServer server, File dataFile, JsonObject data) {
        this.server = server;
        this.dataFile = dataFile;
        this.data = data;
        routes.put(path(HttpConstant.Other.ORIGIN_URL), this::origin);
        routes.put(path(HttpConstant.Login.GET_USER_INFO), this::userInfo);
        routes.put(path(HttpConstant.Other.CLOUD_CONTROL), this::cloudControl);
        routes.put(path(HttpConstant.Other.VIP_CONFIG), call -> ok(data.get("vipRooms")));
        routes.put(path(HttpConstant.Other.HOST_MAP), call -> ok(data.get("hostMap")));
        routes.put(path(HttpConstant.LIVE.CHANNEL_LIST), call -> ok(data.get("liveChannels")));
        routes.put(path(HttpConstant.FEED.CATEGORY_LIST), call -> ok(data.get("categories")));
        routes.put(path(HttpConstant.Other.AD_ACTIVE_URL), this::adActive);
        routes.put(path(HttpConstant.Other.AD_REPORT), this::adReport);
        routes.put(path(HttpConstant.NewUser.NEW_USER_ACTION), this::newUserAction);
        // Each part of the app adds its endpoints through route(), from a class of its own here.
        // The default executor handles one exchange at a time, so endpoints need no locking.
        HomeEndpoints.register(this);
        LinkEndpoints.register(this);
        LiveEndpoints.register(this);
        TabsEndpoints.register(this);
        PushEndpoints.register(this);
        SchemeEndpoints.register(this);
        SearchEndpoints.register(this);
        MeEndpoints.register(this);
        KnightEndpoints.register(this);
        ChatCardEndpoints.register(this);
        RoomExtrasEndpoints.register(this);
        FollowGuideEndpoints.register(this);
        GiftEndpoints.register(this);
        LiveBaseEndpoints.register(this);
        LiveRoomChatEndpoints.register(this);
        ProomEndpoints.register(this);
        WatchRoomEndpoints.register(this);
        ProfileCardEndpoints.register(this);
        FansGroupEndpoints.register(this);
        EmbroiderEndpoints.register(this);
        TangramEndpoints.register(this);
        PublishEndpoints.register(this);
        HotFeedsEndpoints.register(this);
        LoginEndpoints.register(this);
        file(HttpConstant.SERVER + "/cover", "image/png", call -> coverPicture(call.param("name")));
        server.createContext("/", this::handle);
    }

    /**
     * Answers the URL's path with the endpoint.
     */
    void route(String url, Endpoint endpoint) {
        routes.put(path(url), endpoint);
    }

    interface PageEndpoint {
        String html(Call call) throws IOException;
    }

    interface FileEndpoint {
        /** The file's bytes, or null when there is no such file. */
        byte[] bytes(Call call) throws IOException;
    }

    /**
     * Serves a web page (text/html, not the JSON envelope) at the URL's path.
     */
    void page(String url, PageEndpoint endpoint) {
        file(url, "text/html; charset=utf-8", call -> endpoint.html(call).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves a file of the given content type at the URL's path; 404 when the endpoint has none.
     */
    void file(String url, String contentType, FileEndpoint endpoint) {
        server.createContext(path(url), exchange -> {
            int status = 200;
            byte[] body;
            try {
                body = endpoint.bytes(new Call(exchange, data));
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } catch (IOException | RuntimeException e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(server, dataFile, data);
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1]
                : System.getProperty("bralefen.data", "stubs/data/server-data.json");
        StubServer stub = start(port, new File(file));
        System.out.println("Stub server on http://127.0.0.1:" + stub.port() + ", data in " + file);
    }

    // Endpoints

    /**
     * data.oriGin: the origin the data file names for the caller's address, else its default.
     */
    private JsonObject origin(Call call) {
        JsonObject origins = data.getAsJsonObject("origin");
        JsonObject byAddress = origins.getAsJsonObject("byAddress");
        JsonElement origin = byAddress.has(call.address) ? byAddress.get(call.address) : origins.get("default");
        JsonObject answer = new JsonObject();
        answer.add("oriGin", origin);
        return ok(answer);
    }

    /**
     * data: the user named by the uid parameter, with the club they run.
     */
    private JsonObject userInfo(Call call) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return fail(1001, "uid is required");
        }
        JsonObject users = data.getAsJsonObject("users");
        if (!users.has(uid)) {
            return fail(1002, "no user " + uid);
        }
        JsonObject user = users.get(uid).deepCopy().getAsJsonObject();
        // With the asking user (userid), followed tells whether they follow uid.
        String viewer = call.param("userid");
        if (viewer != null && data.getAsJsonObject("follows").has(viewer)) {
            user.addProperty("followed", data.getAsJsonObject("follows").getAsJsonArray(viewer).contains(new JsonPrimitive(uid)));
        }
        // clubinfo: the club uid runs, as the club endpoint (mePage.clubs) gives it.
        JsonObject clubs = data.getAsJsonObject("mePage").getAsJsonObject("clubs");
        if (clubs.has(uid)) {
            user.add("clubinfo", clubs.get(uid).deepCopy());
        }
        return ok(user);
    }

    /**
     * data: each setting the keys parameter (comma-separated) names and the data file holds.
     */
    private JsonObject cloudControl(Call call) {
        JsonObject settings = data.getAsJsonObject("settings");
        JsonObject answer = new JsonObject();
        String keys = call.param("keys");
        for (String key : keys == null ? new String[0] : keys.split(",")) {
            if (settings.has(key)) {
                JsonElement value = settings.get(key);
                // The covers' pictures are kept here (/cover?name=...): the list names them at this server's address.
                answer.add(key, key.equals("cover_list")
                        ? new JsonPrimitive(value.getAsString().replace("\"/cover?", "\"" + HttpConstant.SERVER + "/cover?")) : value);
            }
        }
        return ok(answer);
    }

    /**
     * A cover's picture: the file of that name in stubs/data/covers; null (404) for another name.
     */
    private static byte[] coverPicture(String name) throws IOException {
        File picture = new File("stubs/data/covers", name == null ? "" : name);
        return name != null && name.matches("[\\w.-]+") && picture.isFile() ? Files.readAllBytes(picture.toPath()) : null;
    }

    /**
     * The first activation of a device (by its muid) is stored with the default ad channel;
     * data.adChannel is the channel stored for the device.
     */
    private JsonObject adActive(Call call) throws IOException {
        String muid = call.param("muid");
        if (muid == null || muid.isEmpty()) {
            return fail(1001, "muid is required");
        }
        JsonObject adActive = data.getAsJsonObject("adActive");
        JsonObject devices = adActive.getAsJsonObject("devices");
        if (!devices.has(muid)) {
            JsonObject device = new JsonObject();
            device.add("adChannel", adActive.get("defaultChannel"));
            device.addProperty("oaid", call.param("ssoaid"));
            devices.add(muid, device);
            save();
        }
        JsonObject answer = new JsonObject();
        answer.add("adChannel", devices.getAsJsonObject(muid).get("adChannel"));
        return ok(answer);
    }

    /**
     * Appends the reported ad event to data's adReports.
     */
    private JsonObject adReport(Call call) throws IOException {
        String event = call.param("event");
        if (event == null || event.isEmpty()) {
            return fail(1001, "event is required");
        }
        JsonObject report = new JsonObject();
        report.addProperty("event", event);
        report.addProperty("position", call.param("position"));
        report.addProperty("uid", call.param("uid"));
        report.addProperty("ad_param", call.param("ad_param"));
        data.getAsJsonArray("adReports").add(report);
        save();
        return ok(new JsonObject());
    }

    /**
     * data: what newUserActions names for the caller's uid, else its "guest" entry.
     */
    private JsonObject newUserAction(Call call) {
        JsonObject actions = data.getAsJsonObject("newUserActions");
        String uid = call.param("uid");
        JsonElement action = uid != null && !uid.isEmpty() && actions.has(uid) ? actions.get(uid) : actions.get("guest");
        return ok(action);
    }

    // Plumbing

    static JsonObject ok(JsonElement payload) {
        JsonObject answer = envelope(0, "");
        answer.add("data", payload);
        return answer;
    }

    static JsonObject fail(int errno, String errmsg) {
        return envelope(errno, errmsg);
    }

    private static JsonObject envelope(int errno, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("errmsg", errmsg);
        answer.addProperty("time", System.currentTimeMillis());
        return answer;
    }

    /**
     * Endpoints that change the data call this; the file is replaced whole, in one rename, so a
     * reader never finds it missing.
     */
    void save() throws IOException {
        File temp = new File(dataFile.getPath() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        }
        Files.move(temp.toPath(), dataFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = routes.get(path);
        int status = 200;
        JsonObject answer;
        if (endpoint == null) {
            status = 404;
            answer = fail(404, "no endpoint " + path);
        } else {
            try {
                answer = endpoint.answer(new Call(exchange, data));
            } catch (IOException | RuntimeException e) {
                status = 500;
                answer = fail(500, String.valueOf(e));
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String path(String url) {
        return URI.create(url).getPath();
    }

    /**
     * One request: the caller's address, the signed-in user it comes from, and all its
     * parameters, from the query, a form body or the top-level fields of a JSON body.
     */
    static class Call {
        final String address;
        final Map<String, String> params = new HashMap<>();
        private final String user;

        Call(HttpExchange exchange, JsonObject data) {
            address = exchange.getRemoteAddress().getAddress().getHostAddress();
            user = LoginEndpoints.signedIn(data, exchange.getRequestHeaders().getFirst("uid"),
                    exchange.getRequestHeaders().getFirst("token"));
            addQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
                for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else {
                addQuery(body);
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /**
         * The uid of the signed-in user who asks (the uid and token headers, the token one that
         * the login endpoint issued to that uid); "" for a guest.
         */
        String user() {
            return user;
        }

        private void addQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String readBody(HttpExchange exchange) {
            try (InputStream in = exchange.getRequestBody()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }
}
