/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): sign-in, sign-up, password
 * reset and the account paths.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * The sign-in and account paths of the stand-in backend. Seed: {@code "accounts": {id: account}} and
 * {@code "logins": {username: {"id", "password"}}}; social sign-ins keep {@code "connections":
 * {"TYPE:userId": id}}, sign-ins {@code "sessions": {token: id}}. An account path answers only a call
 * that carries its customer's token.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("POST", "authentication", call -> {
            JsonObject request = call.body.getAsJsonObject();
            if (request.has("connection")) {
                return session(server, connectedAccountId(server, request.getAsJsonObject("connection")));
            }
            JsonObject login = Fan360StubServer.child(object(server, "logins"), key(request));
            if (login == null || !string(login, "password").equals(string(request, "secret"))) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_UNAUTHORIZED, "Wrong e-mail address or password");
            }
            return session(server, string(login, "id"));
        });
        server.route("POST", "accounts", call -> {
            JsonObject request = call.body.getAsJsonObject();
            if (object(server, "logins").has(key(request))) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_CONFLICT,
                        "An account already exists for " + key(request));
            }
            JsonObject account = newAccount(server);
            String name = Fan360StubServer.GSON.toJson(key(request));
            account.add("user", JsonParser.parseString(
                    "{\"usernames\": [{\"type\": {\"key\": \"EMAIL\"}, \"userName\": " + name + "}]}"));
            account.add("emails", JsonParser.parseString("[{\"type\": {\"key\": \"PERSONAL\"}, \"preferred\": true, "
                    + "\"status\": {\"key\": \"UNVERIFIED\"}, \"email\": " + name + "}]"));
            JsonObject login = new JsonObject();
            login.addProperty("id", string(account, "id"));
            login.addProperty("password", string(request, "secret"));
            object(server, "logins").add(key(request), login);
            return session(server, string(account, "id"));
        });
        server.route("POST", "authentication/passwordreset", call -> {
            String username = key(call.body.getAsJsonObject());
            JsonObject login = Fan360StubServer.child(object(server, "logins"), username);
            if (login == null) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_NOT_FOUND, "No account for " + username);
            }
            login.addProperty("resetToken", UUID.randomUUID().toString());
            return Fan360StubServer.ok(new JsonObject());
        });
        server.route("GET", "accounts/{id}", call -> {
            MockResponse refusal = refusal(server, call);
            return refusal != null ? refusal : Fan360StubServer.ok(account(server, call));
        });
        server.route("PUT", "accounts/{id}", call -> {
            MockResponse refusal = refusal(server, call);
            if (refusal != null) {
                return refusal;
            }
            // the edited account replaces the stored one; its id stays
            JsonObject account = call.body.getAsJsonObject();
            account.addProperty("id", call.path.get(0));
            object(server, "accounts").add(call.path.get(0), account);
            return Fan360StubServer.ok(account);
        });
        server.route("PUT", "accounts/{id}/emails", call -> {
            MockResponse refusal = refusal(server, call);
            if (refusal != null) {
                return refusal;
            }
            // the e-mail replaces the one with its address; a preferred one is the only preferred one
            JsonObject account = account(server, call);
            JsonObject email = call.body.getAsJsonObject();
            JsonArray emails = new JsonArray();
            for (JsonElement element : account.has("emails") ? account.getAsJsonArray("emails") : new JsonArray()) {
                JsonObject old = element.getAsJsonObject();
                if (!string(old, "email").equalsIgnoreCase(string(email, "email"))) {
                    old.addProperty("preferred", old.get("preferred").getAsBoolean() && !email.get("preferred").getAsBoolean());
                    emails.add(old);
                }
            }
            emails.add(email);
            account.add("emails", emails);
            return Fan360StubServer.ok(account);
        });
    }

    /** @return a 404 for an unknown account, a 401 for a call without its customer's token, else null */
    static MockResponse refusal(Fan360StubServer server, Fan360StubServer.Call call) {
        if (account(server, call) == null) {
            return Fan360StubServer.error(HttpURLConnection.HTTP_NOT_FOUND, "No account " + call.path.get(0));
        }
        String token = call.request.getHeader("Authorization");
        if (token == null || !call.path.get(0).equals(string(object(server, "sessions"), token))) {
            return Fan360StubServer.error(HttpURLConnection.HTTP_UNAUTHORIZED, "Please sign in");
        }
        return null;
    }

    private static JsonObject account(Fan360StubServer server, Fan360StubServer.Call call) {
        return Fan360StubServer.child(object(server, "accounts"), call.path.get(0));
    }

    /** @return the id of the account with the social connection, made when there is none */
    private static String connectedAccountId(Fan360StubServer server, JsonObject connection) {
        String key = string(Fan360StubServer.child(connection, "type"), "key") + ":" + string(connection, "sourceUserId");
        if (!object(server, "connections").has(key)) {
            JsonObject account = newAccount(server);
            connection.remove("token");
            JsonArray connections = new JsonArray();
            connections.add(connection);
            account.add("connections", connections);
            object(server, "connections").addProperty(key, string(account, "id"));
        }
        return string(object(server, "connections"), key);
    }

    private static JsonObject newAccount(Fan360StubServer server) {
        JsonObject accounts = object(server, "accounts");
        int number = 1001 + accounts.size();
        while (accounts.has(String.valueOf(number))) {
            number++;
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", String.valueOf(number));
        accounts.add(String.valueOf(number), account);
        return account;
    }

    private static MockResponse session(Fan360StubServer server, String id) {
        String token = UUID.randomUUID().toString();
        object(server, "sessions").addProperty(token, id);
        JsonObject session = new JsonObject();
        session.addProperty("customerId", id);
        session.addProperty("token", token);
        return Fan360StubServer.ok(session);
    }

    /** @return the request's username as logins are keyed */
    private static String key(JsonObject request) {
        return string(request, "username").trim().toLowerCase(Locale.ROOT);
    }

    /** @return the top-level object of the data under the key, added when missing */
    private static JsonObject object(Fan360StubServer server, String key) {
        if (!server.data().has(key)) {
            server.data().add(key, new JsonObject());
        }
        return server.data().getAsJsonObject(key);
    }

    /** @return the string under the key, or "" */
    private static String string(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
