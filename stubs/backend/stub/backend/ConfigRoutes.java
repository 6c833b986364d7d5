/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the app config paths.
 */
package stub.backend;

import com.google.gson.JsonObject;

/**
 * The app config paths of the stand-in backend. Seed: {@code "mainConfigs": {org: config}}.
 */
final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "config/{org}/main", call -> {
            JsonObject config = Fan360StubServer.child(Fan360StubServer.child(server.data(), "mainConfigs"),
                    call.path.get(0));
            return config == null
                    ? Fan360StubServer.notFound("config for", call.path.get(0))
                    : Fan360StubServer.ok(config);
        });
    }
}
