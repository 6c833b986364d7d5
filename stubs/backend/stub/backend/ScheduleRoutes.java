/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the schedule paths.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

/**
 * The schedule paths of the stand-in backend. Seed: {@code "scheduleFilters": {org: descriptor}}
 * and {@code "scheduleEvents": {org: [event]}}, where an event's {@code filters} maps a filter type
 * to the value it matches.
 */
final class ScheduleRoutes {

    private ScheduleRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "schedule/{org}/filters", call -> {
            JsonObject filters = Fan360StubServer.child(Fan360StubServer.child(server.data(), "scheduleFilters"),
                    call.path.get(0));
            return filters == null
                    ? Fan360StubServer.notFound("schedule filters for", call.path.get(0))
                    : Fan360StubServer.ok(filters);
        });
        server.route("GET", "schedule/{org}/events", call -> {
            JsonObject all = Fan360StubServer.child(server.data(), "scheduleEvents");
            JsonElement events = all == null ? null : all.get(call.path.get(0));
            String date = call.query("date");
            if (events == null || !events.isJsonArray()) {
                return Fan360StubServer.notFound("schedule for", call.path.get(0));
            }
            if (date == null) {
                return Fan360StubServer.error(HttpURLConnection.HTTP_BAD_REQUEST, "A date is required");
            }
            String type = call.query("filterType");
            JsonArray day = new JsonArray();
            for (JsonElement element : events.getAsJsonArray()) {
                JsonObject event = element.getAsJsonObject();
                JsonObject filters = Fan360StubServer.child(event, "filters");
                JsonElement value = type == null || filters == null ? null : filters.get(type);
                // the day is the date part of the start time
                if (event.get("displayStartTime").getAsString().startsWith(date)
                        && (type == null || value != null && value.getAsString().equals(call.query("filterBy")))) {
                    day.add(event);
                }
            }
            return Fan360StubServer.ok(day);
        });
    }
}
