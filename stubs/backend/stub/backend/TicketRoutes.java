/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): ticket requests and loyalty cards.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

/**
 * Ticket request and loyalty card paths of the stand-in backend. Seed: {@code "ticketRequestLimits":
 * {customerId: n}} (no limit for others), {@code "ticketRequests": [request]} (each with its
 * {@code customerId}), and {@code "loyaltyCards": {number: {"customerId"}}}, the cards on file,
 * connected when they have a customer.
 */
final class TicketRoutes {

    private TicketRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("POST", "communications/{org}/ticketrequests", call -> {
            String customerId = call.query("customerId");
            JsonArray requests = server.data().getAsJsonArray("ticketRequests");
            JsonObject limits = Fan360StubServer.child(server.data(), "ticketRequestLimits");
            JsonElement limit = customerId == null || limits == null ? null : limits.get(customerId);
            if (limit != null && count(requests, customerId) >= limit.getAsInt()) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_FORBIDDEN,
                        "You have reached your limit of " + limit.getAsInt() + " ticket requests");
            }
            JsonObject request = call.body.getAsJsonObject();
            request.addProperty("id", String.valueOf(requests.size() + 1));
            request.addProperty("organization", call.path.get(0));
            if (customerId != null) {
                request.addProperty("customerId", customerId);
            }
            requests.add(request);
            JsonObject response = new JsonObject();
            response.add("id", request.get("id"));
            return Fan360StubServer.ok(response);
        });
        AccountRoutes.accountRoute(server, "POST", "accounts/{id}/loyaltycards", (call, account) -> {
            JsonObject card = call.body.getAsJsonObject();
            String number = card.get("value").getAsString();
            JsonObject onFile = Fan360StubServer.child(Fan360StubServer.child(server.data(), "loyaltyCards"), number);
            if (onFile == null) {
                return Fan360StubServer.notFound("loyalty card", number);
            }
            if (onFile.has("customerId")) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_CONFLICT,
                        "Loyalty card " + number + " is already connected");
            }
            onFile.addProperty("customerId", call.path.get(0));
            card.addProperty("id", "card-" + number);
            if (!account.has("customerLoyaltyCards")) {
                account.add("customerLoyaltyCards", new JsonArray());
            }
            account.getAsJsonArray("customerLoyaltyCards").add(card);
            return Fan360StubServer.ok(card);
        });
    }

    private static int count(JsonArray requests, String customerId) {
        int count = 0;
        for (JsonElement request : requests) {
            JsonElement owner = request.getAsJsonObject().get("customerId");
            count += owner != null && owner.getAsString().equals(customerId) ? 1 : 0;
        }
        return count;
    }
}
