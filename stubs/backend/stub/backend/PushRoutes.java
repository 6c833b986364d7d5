/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the organisations, their
 * sub-organisation configs and the push notification subscriptions.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

import okhttp3.mockwebserver.MockResponse;

/**
 * The organisation and push paths of the stand-in backend. Seed: {@code "organizations": {org:
 * organization}}, {@code "subOrgConfigs": {org: config}}, {@code "pushTopics": {org: [subscription]}}
 * (an organisation's topics and its related organisations') and {@code "pushSubscriptions": {customer
 * id: [topic]}}. A customer's subscriptions answer only a call that carries the customer's token.
 */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "organizations/{org}", call -> found(child(server, "organizations", call), call));
        server.route("GET", "config/{org}/suborgs", call -> {
            JsonObject config = child(server, "subOrgConfigs", call);
            JsonObject wrapper = new JsonObject();
            wrapper.add("config", config);
            JsonArray configs = new JsonArray();
            configs.add(wrapper);
            return found(config, configs, call);
        });
        server.route("GET", "push/{org}/subscriptions",
                call -> found(server.data().getAsJsonObject("pushTopics").get(call.path.get(0)), call));
        AccountRoutes.accountRoute(server, "GET", "accounts/{id}/subscriptions", (call, account) -> {
            JsonArray topics = topics(server, call);
            JsonArray subscriptions = new JsonArray();
            for (JsonElement subscription : allTopics(server)) {
                if (topics.contains(subscription.getAsJsonObject().get("topic"))) {
                    subscriptions.add(subscription);
                }
            }
            return Fan360StubServer.ok(subscriptions);
        });
        AccountRoutes.accountRoute(server, "PUT", "accounts/{id}/subscriptions", (call, account) -> {
            JsonObject changes = call.body.getAsJsonObject();
            JsonArray known = new JsonArray();
            for (JsonElement subscription : allTopics(server)) {
                known.add(subscription.getAsJsonObject().get("topic"));
            }
            JsonArray topics = topics(server, call);
            for (JsonElement topic : changes.getAsJsonArray("add")) {
                if (!known.contains(topic)) {
                    return Fan360StubServer.notFound("topic", topic.getAsString());
                }
                if (!topics.contains(topic)) {
                    topics.add(topic);
                }
            }
            for (JsonElement topic : changes.getAsJsonArray("remove")) {
                topics.remove(topic);
            }
            return Fan360StubServer.ok(new JsonObject());
        });
    }

    /** @return the customer's topics, stored when there were none */
    private static JsonArray topics(Fan360StubServer server, Fan360StubServer.Call call) {
        JsonObject subscriptions = server.data().getAsJsonObject("pushSubscriptions");
        if (!subscriptions.has(call.path.get(0))) {
            subscriptions.add(call.path.get(0), new JsonArray());
        }
        return subscriptions.getAsJsonArray(call.path.get(0));
    }

    /** @return the topics of every organisation */
    private static JsonArray allTopics(Fan360StubServer server) {
        JsonArray all = new JsonArray();
        for (String org : server.data().getAsJsonObject("pushTopics").keySet()) {
            all.addAll(server.data().getAsJsonObject("pushTopics").getAsJsonArray(org));
        }
        return all;
    }

    private static JsonObject child(Fan360StubServer server, String key, Fan360StubServer.Call call) {
        return Fan360StubServer.child(server.data().getAsJsonObject(key), call.path.get(0));
    }

    /** @return the value, or a 404 when there is none for the call's organisation */
    private static MockResponse found(JsonElement value, Fan360StubServer.Call call) {
        return found(value, value, call);
    }

    private static MockResponse found(JsonElement value, JsonElement reply, Fan360StubServer.Call call) {
        return value == null ? Fan360StubServer.error(HttpURLConnection.HTTP_NOT_FOUND, "Nothing for " + call.path.get(0))
                : Fan360StubServer.ok(reply);
    }
}
