/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the league paths.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The league paths of the stand-in backend. Seed: {@code "leagues": {leagueId: {"league",
 * "conferences": [{"conference", "divisions"}], "weeks": [{"season", "week", "startDate",
 * "endDate", "events": [eventId]}]}}}; events, game stats, teams and their season stats come from
 * the {@code "stats"} seed.
 */
final class LeagueRoutes {

    private LeagueRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "stats/leagues/{id}", call -> {
            JsonObject league = league(server, call.path.get(0));
            if (league == null) {
                return Fan360StubServer.notFound("league", call.path.get(0));
            }
            JsonObject full = league.deepCopy();
            full.remove("weeks");
            return Fan360StubServer.ok(full);
        });
        server.route("GET", "stats/conferences/{id}", call -> {
            for (Map.Entry<String, JsonElement> league : section(server.data(), "leagues").entrySet()) {
                for (JsonElement conference : league.getValue().getAsJsonObject().getAsJsonArray("conferences")) {
                    if (call.path.get(0).equals(text(Fan360StubServer.child(conference.getAsJsonObject(), "conference"), "id"))) {
                        return Fan360StubServer.ok(conference);
                    }
                }
            }
            return Fan360StubServer.notFound("conference", call.path.get(0));
        });
        // the weeks whose dates (yyyy-MM-dd, so they compare as text) hold the date
        server.route("GET", "stats/leagues/{id}/weeks", call -> {
            JsonObject league = league(server, call.path.get(0));
            String date = call.query("date");
            if (league == null) {
                return Fan360StubServer.notFound("league", call.path.get(0));
            }
            JsonArray weeks = new JsonArray();
            for (JsonElement element : league.getAsJsonArray("weeks")) {
                JsonObject week = element.getAsJsonObject().deepCopy();
                if (date != null && week.get("startDate").getAsString().compareTo(date) <= 0
                        && week.get("endDate").getAsString().compareTo(date) >= 0) {
                    week.remove("events");
                    weeks.add(week);
                }
            }
            return Fan360StubServer.ok(weeks);
        });
        // a week's events; with a conference, those where one of its teams plays
        server.route("GET", "stats/leagues/{id}/events", call -> {
            JsonObject league = league(server, call.path.get(0));
            if (league == null) {
                return Fan360StubServer.notFound("league", call.path.get(0));
            }
            String conferenceId = call.query("conferenceId");
            JsonArray events = new JsonArray();
            for (JsonElement week : league.getAsJsonArray("weeks")) {
                JsonObject value = week.getAsJsonObject();
                if (!value.get("season").getAsString().equals(call.query("season"))
                        || !value.get("week").getAsString().equals(call.query("week"))) {
                    continue;
                }
                for (JsonElement eventId : value.getAsJsonArray("events")) {
                    JsonObject event = Fan360StubServer.child(StatsRoutes.section(server, "events"), eventId.getAsString());
                    if (event != null && (conferenceId == null || playsIn(server, event, conferenceId))) {
                        events.add(event);
                    }
                }
            }
            return Fan360StubServer.ok(events);
        });
        server.route("GET", "stats/leagues/{id}/gamestats", call -> {
            if (league(server, call.path.get(0)) == null) {
                return Fan360StubServer.notFound("league", call.path.get(0));
            }
            JsonArray gameStats = new JsonArray();
            for (String eventId : call.url.queryParameterValues("eventIds")) {
                JsonObject value = Fan360StubServer.child(StatsRoutes.section(server, "gameStats"), eventId);
                if (value != null) {
                    gameStats.add(value);
                }
            }
            return Fan360StubServer.ok(gameStats);
        });
        // the season stats of the league's teams, of one conference when it is given
        server.route("GET", "stats/leagues/{id}/teamstats", call -> {
            if (league(server, call.path.get(0)) == null) {
                return Fan360StubServer.notFound("league", call.path.get(0));
            }
            String conferenceId = call.query("conferenceId");
            JsonArray summaries = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : StatsRoutes.section(server, "teams").entrySet()) {
                JsonObject team = entry.getValue().getAsJsonObject();
                JsonObject season = StatsRoutes.stats(server, entry.getKey(), "season");
                if (season == null || !call.path.get(0).equals(text(team, "leagueId"))
                        || (conferenceId != null && !conferenceId.equals(text(team, "conferenceId")))) {
                    continue;
                }
                JsonObject summary = new JsonObject();
                summary.addProperty("teamId", entry.getKey());
                summary.add("stats", season);
                if (Boolean.parseBoolean(call.query("includeTeam"))) {
                    summary.add("team", StatsRoutes.withoutPlayers(team));
                }
                summaries.add(summary);
            }
            return Fan360StubServer.ok(summaries);
        });
    }

    private static JsonObject section(JsonObject parent, String key) {
        JsonObject section = Fan360StubServer.child(parent, key);
        return section != null ? section : new JsonObject();
    }

    private static JsonObject league(Fan360StubServer server, String id) {
        return Fan360StubServer.child(section(server.data(), "leagues"), id);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean playsIn(Fan360StubServer server, JsonObject event, String conferenceId) {
        for (JsonElement participant : event.getAsJsonArray("participants")) {
            String teamId = text(participant.getAsJsonObject(), "detailId");
            if (conferenceId.equals(text(Fan360StubServer.child(StatsRoutes.section(server, "teams"), teamId), "conferenceId"))) {
                return true;
            }
        }
        return false;
    }
}
