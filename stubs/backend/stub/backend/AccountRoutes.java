/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): sign-in, sign-up, password
 * reset, the account paths and the reference sets.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;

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
                return Fan360StubServer.notFound("account for", username);
            }
            login.addProperty("resetToken", UUID.randomUUID().toString());
            return Fan360StubServer.ok(new JsonObject());
        });
        accountRoute(server, "GET", "accounts/{id}", (call, account) -> Fan360StubServer.ok(account));
        accountRoute(server, "PUT", "accounts/{id}", (call, old) -> {
            // the edited account replaces the stored one; its id stays
            JsonObject account = call.body.getAsJsonObject();
            account.addProperty("id", call.path.get(0));
            object(server, "accounts").add(call.path.get(0), account);
            return Fan360StubServer.ok(account);
        });
        accountRoute(server, "PUT", "accounts/{id}/emails", (call, account) -> putEmail(account, call.body.getAsJsonObject()));
        accountRoute(server, "PUT", "accounts/{id}/phones",
                (call, account) -> put(account, "phones", call.body.getAsJsonObject(), AccountRoutes::typeKey));
        accountRoute(server, "PUT", "accounts/{id}/addresses",
                (call, account) -> put(account, "addresses", call.body.getAsJsonObject(), AccountRoutes::typeKey));
        accountRoute(server, "DELETE", "accounts/{id}/phones/{type}", (call, account) ->
                remove(account, "phones", call.path.get(1)) == null
                        ? Fan360StubServer.notFound("phone", call.path.get(1))
                        : Fan360StubServer.ok(account));
        accountRoute(server, "DELETE", "accounts/{id}/connections/{type}", (call, account) -> {
            JsonObject connection = remove(account, "connections", call.path.get(1));
            if (connection == null) {
                return Fan360StubServer.notFound("connection", call.path.get(1));
            }
            object(server, "connections").remove(call.path.get(1) + ":" + string(connection, "sourceUserId"));
            return Fan360StubServer.ok(account);
        });
        accountRoute(server, "POST", "accounts/{id}/usernames", (call, account) -> {
            JsonObject username = call.body.getAsJsonObject();
            String name = string(username, "userName").trim().toLowerCase(Locale.ROOT);
            JsonObject logins = object(server, "logins");
            if (logins.has(name)) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_CONFLICT, name + " is already taken");
            }
            // the username replaces the one of its type, whose login (the password) it takes over
            JsonArray usernames = new JsonArray();
            JsonObject user = account.getAsJsonObject("user");
            for (JsonElement element : user.getAsJsonArray("usernames")) {
                JsonObject old = element.getAsJsonObject();
                if (typeKey(old).equals(typeKey(username))) {
                    JsonElement login = logins.remove(string(old, "userName").trim().toLowerCase(Locale.ROOT));
                    if (login != null) {
                        logins.add(name, login);
                    }
                } else {
                    usernames.add(old);
                }
            }
            usernames.add(username);
            user.add("usernames", usernames);
            // an e-mail username is the preferred e-mail too, to be verified
            return !"EMAIL".equals(typeKey(username)) ? Fan360StubServer.ok(account) : putEmail(account, JsonParser
                    .parseString("{\"type\": {\"key\": \"PERSONAL\"}, \"preferred\": true, \"email\": "
                            + Fan360StubServer.GSON.toJson(name) + "}").getAsJsonObject());
        });
        accountRoute(server, "PUT", "accounts/{id}/password", (call, account) -> {
            JsonObject passwords = call.body.getAsJsonObject();
            for (Map.Entry<String, JsonElement> login : object(server, "logins").entrySet()) {
                JsonObject entry = login.getValue().getAsJsonObject();
                if (string(entry, "id").equals(call.path.get(0))) {
                    if (!string(entry, "password").equals(string(passwords, "oldPassword"))) {
                        return Fan360StubServer.error(HttpURLConnection.HTTP_FORBIDDEN, "Wrong password");
                    }
                    entry.addProperty("password", string(passwords, "newPassword"));
                    return Fan360StubServer.ok(new JsonObject());
                }
            }
            return Fan360StubServer.error(HttpURLConnection.HTTP_NOT_FOUND, "The account has no password");
        });
        accountRoute(server, "POST", "accounts/{id}/verification", (call, account) -> {
            // the verification goes to the preferred e-mail while it is not verified
            for (JsonElement element : account.has("emails") ? account.getAsJsonArray("emails") : new JsonArray()) {
                JsonObject email = element.getAsJsonObject();
                if (email.get("preferred").getAsBoolean()
                        && "UNVERIFIED".equals(string(Fan360StubServer.child(email, "status"), "key"))) {
                    object(server, "verifications").addProperty(call.path.get(0), string(email, "email"));
                    return Fan360StubServer.ok(new JsonObject());
                }
            }
            return Fan360StubServer.error(HttpURLConnection.HTTP_CONFLICT, "No e-mail address to verify");
        });
        // reference sets, such as the genders: seeded under "topology/topography/key"
        server.route("GET", "referencesets/{topology}/{topography}/{key}", call -> {
            JsonObject set = Fan360StubServer.child(object(server, "referenceSets"), String.join("/", call.path));
            if (set == null) {
                return Fan360StubServer.notFound("reference set", call.path.toString());
            }
            JsonArray sets = new JsonArray();
            sets.add(set);
            return Fan360StubServer.ok(sets);
        });
    }

    /** Routes a path of one account: calls that {@link #refusal} refuses are refused. */
    static void accountRoute(Fan360StubServer server, String method, String path,
            BiFunction<Fan360StubServer.Call, JsonObject, MockResponse> handler) {
        server.route(method, path, call -> {
            MockResponse refusal = refusal(server, call);
            return refusal != null ? refusal : handler.apply(call, account(server, call));
        });
    }

    /** Puts the e-mail in place of the one with its address, whose status it keeps; a new one is unverified. */
    private static MockResponse putEmail(JsonObject account, JsonObject email) {
        JsonElement status = JsonParser.parseString("{\"key\": \"UNVERIFIED\"}");
        for (JsonElement old : account.has("emails") ? account.getAsJsonArray("emails") : new JsonArray()) {
            if (string(old.getAsJsonObject(), "email").equalsIgnoreCase(string(email, "email"))) {
                status = old.getAsJsonObject().get("status");
            }
        }
        email.add("status", status);
        return put(account, "emails", email, item -> string(item, "email"));
    }

    /**
     * Puts the item in the account's list in place of the one with its key; a preferred one is the
     * only preferred one.
     *
     * @return the account
     */
    private static MockResponse put(JsonObject account, String list, JsonObject item, Function<JsonObject, String> key) {
        JsonArray items = new JsonArray();
        for (JsonElement element : account.has(list) ? account.getAsJsonArray(list) : new JsonArray()) {
            JsonObject old = element.getAsJsonObject();
            if (!key.apply(old).equalsIgnoreCase(key.apply(item))) {
                old.addProperty("preferred", old.get("preferred").getAsBoolean() && !item.get("preferred").getAsBoolean());
                items.add(old);
            }
        }
        items.add(item);
        account.add(list, items);
        return Fan360StubServer.ok(account);
    }

    /** @return the item of the type taken out of the account's list, or null */
    private static JsonObject remove(JsonObject account, String list, String type) {
        JsonArray items = account.getAsJsonArray(list);
        for (int i = 0; items != null && i < items.size(); i++) {
            if (typeKey(items.get(i).getAsJsonObject()).equals(type)) {
                return items.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static String typeKey(JsonObject item) {
        return string(Fan360StubServer.child(item, "type"), "key");
    }

    /** @return a 404 for an unknown account, a 401 for a call without its customer's token, else null */
    static MockResponse refusal(Fan360StubServer server, Fan360StubServer.Call call) {
        if (account(server, call) == null) {
            return Fan360StubServer.notFound("account", call.path.get(0));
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
