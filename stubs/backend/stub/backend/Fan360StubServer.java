/*
 * Stand-in for the Fan360 backend, which can't be had here: a small working server that serves the
 * paths the app's Retrofit services declare, keeps its data in memory, is seeded from a JSON file and
 * applies the backend's rules. okhttp's MockWebServer does the HTTP part. Used by the tests (started
 * in-process on a free port) and started alone by `main` (see the README).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stand-in backend: routes by method and path to handlers that work on the seeded data.
 */
public class Fan360StubServer extends Dispatcher {

    /** A request as a handler sees it. */
    public static final class Call {
        public final RecordedRequest request;
        public final HttpUrl url;
        public final List<String> path;
        public final JsonElement body;

        Call(RecordedRequest request, HttpUrl url, List<String> path, JsonElement body) {
            this.request = request;
            this.url = url;
            this.path = path;
            this.body = body;
        }

        /** @return the value of a query parameter, or null */
        public String query(String name) {
            return url.queryParameter(name);
        }
    }

    /** Answers a request. */
    public interface Handler {
        MockResponse handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    static final Gson GSON = new Gson();

    private final List<Route> mRoutes = new ArrayList<>();
    private final JsonObject mData;
    private MockWebServer mServer;

    /**
     * @param seed the data to start from; the server changes it as requests come
     */
    public Fan360StubServer(JsonObject seed) {
        mData = seed;
        ConfigRoutes.register(this);
        ScheduleRoutes.register(this);
        MediaRoutes.register(this);
        StatsRoutes.register(this);
        BrandRoutes.register(this);
        AccountRoutes.register(this);
        LeagueRoutes.register(this);
        TicketRoutes.register(this);
        PushRoutes.register(this);
    }

    /**
     * @param seedFile a JSON file of the data to start from
     * @return the server, not started
     */
    public static Fan360StubServer fromFile(String seedFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        return new Fan360StubServer(JsonParser.parseString(json).getAsJsonObject());
    }

    /** @return the data as it stands */
    public JsonObject data() {
        return mData;
    }

    /**
     * Adds a route; a path pattern names its parameters as {name}, each one path segment.
     */
    public void route(String method, String path, Handler handler) {
        String regex = path.replaceAll("\\{[^/]+}", "([^/]+)");
        mRoutes.add(new Route(method, Pattern.compile("/" + regex), handler));
    }

    /**
     * Starts on the given port (0 for a free one).
     */
    public void start(int port) throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(this);
        mServer.start(port);
    }

    /** @return the base URL that the app's setting takes */
    public String getBaseUrl() {
        return mServer.url("/").toString();
    }

    /** Stops the server. */
    public void stop() throws IOException {
        mServer.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(path);
            if (route.method.equals(request.getMethod()) && matcher.matches()) {
                List<String> params = new ArrayList<>();
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    params.add(HttpUrl.parse("http://x/" + matcher.group(i)).pathSegments().get(0));
                }
                String text = request.getBody().readUtf8();
                JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
                synchronized (this) {
                    return route.handler.handle(new Call(request, url, Collections.unmodifiableList(params), body));
                }
            }
        }
        return error(HttpURLConnection.HTTP_NOT_FOUND, "No such path: " + request.getMethod() + " " + path);
    }

    /** @return a 200 reply with the JSON of the value */
    public static MockResponse ok(Object value) {
        return new MockResponse().setResponseCode(HttpURLConnection.HTTP_OK)
                .setHeader("Content-Type", "application/json")
                .setBody(value instanceof JsonElement ? value.toString() : GSON.toJson(value));
    }

    /** @return a reply with the code and an error body holding the message */
    public static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody(body.toString());
    }

    /** @return a 404 reply whose message names what was not found */
    public static MockResponse notFound(String what, String id) {
        return error(HttpURLConnection.HTTP_NOT_FOUND, "No " + what + " " + id);
    }

    /** @return the object under the key, or null */
    public static JsonObject child(JsonObject parent, String key) {
        JsonElement element = parent == null ? null : parent.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * Starts the server alone: {@code Fan360StubServer <seed.json> [port]}, port 8080 by default,
     * the port of the app's default server URL.
     */
    public static void main(String[] args) throws Exception {
        Fan360StubServer server = fromFile(args.length > 0 ? args[0] : "stubs/backend/seed.json");
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Fan360 stand-in serving at " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
