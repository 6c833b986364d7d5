/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the stats paths.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The stats paths of the stand-in backend. Seed: {@code "stats": {"events", "gameStats",
 * "gameCasts", "playByPlays": {eventId: object}, "teams": {teamId: team with "players"},
 * "summaries": {teamId or playerId: {"season" or eventId: {stat: value}}}, "assets": {assetId:
 * base64 image}}}.
 */
final class StatsRoutes {

    private StatsRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "stats/events/{id}", call -> byId(server, "events", call.path.get(0), "stat event"));
        server.route("GET", "stats/events/{id}/gamestats", call -> byId(server, "gameStats", call.path.get(0), "game stats for"));
        server.route("GET", "stats/events/{id}/gamecast", call -> byId(server, "gameCasts", call.path.get(0), "game cast for"));
        server.route("GET", "stats/events/{id}/playbyplay", call -> byId(server, "playByPlays", call.path.get(0), "play by play for"));
        server.route("GET", "stats/teams/{id}", call -> {
            JsonObject team = team(server, call.path.get(0));
            return team == null ? Fan360StubServer.notFound("team", call.path.get(0)) : Fan360StubServer.ok(withoutPlayers(team));
        });
        server.route("GET", "stats/teams/{id}/full", call -> byId(server, "teams", call.path.get(0), "team"));
        // leagues, conferences or divisions: the teams whose leagueId, conferenceId or divisionId is the id
        server.route("GET", "stats/{group}/{id}/teams", call -> {
            String field = call.path.get(0).replaceAll("s$", "") + "Id";
            JsonArray teams = new JsonArray();
            for (Map.Entry<String, JsonElement> team : section(server, "teams").entrySet()) {
                JsonElement value = team.getValue().getAsJsonObject().get(field);
                if (value != null && value.getAsString().equals(call.path.get(1))) {
                    teams.add(withoutPlayers(team.getValue().getAsJsonObject()));
                }
            }
            return Fan360StubServer.ok(teams);
        });
        server.route("GET", "stats/teams/{id}/summary", call -> teamSummary(server, call.path.get(0), "season"));
        // an event's summary and stats of a team are both its stats of that event
        server.route("GET", "stats/teams/{id}/events/{eventId}/{kind}", call -> teamSummary(server, call.path.get(0), call.path.get(1)));
        server.route("GET", "stats/teams/{id}/players/summary", call -> playerSummaries(server, call.path.get(0), "season"));
        server.route("GET", "stats/teams/{id}/events/{eventId}/players/summary", call -> playerSummaries(server, call.path.get(0), call.path.get(1)));
        server.route("GET", "stats/players/{id}/summary", call -> playerSummary(server, call.path.get(0), "season"));
        server.route("GET", "stats/players/{id}/events/{eventId}/summary", call -> playerSummary(server, call.path.get(0), call.path.get(1)));
        server.route("GET", "assets/{id}", call -> {
            JsonElement asset = section(server, "assets").get(call.path.get(0));
            return asset == null ? Fan360StubServer.notFound("asset", call.path.get(0)) : new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Base64.getDecoder().decode(asset.getAsString())));
        });
        // the stats page of an event that the app's web view shows
        server.route("GET", "statspages/{mode}/{eventId}", call -> {
            JsonObject event = Fan360StubServer.child(section(server, "events"), call.path.get(1));
            return event == null ? Fan360StubServer.notFound("stat event", call.path.get(1)) : new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><body><h1>" + event.get("name") + "</h1><p>" + call.path.get(0) + " stats</p></body></html>");
        });
    }

    /** @return the stats data under the key, empty when missing */
    static JsonObject section(Fan360StubServer server, String key) {
        JsonObject section = Fan360StubServer.child(Fan360StubServer.child(server.data(), "stats"), key);
        return section != null ? section : new JsonObject();
    }

    private static JsonObject team(Fan360StubServer server, String id) {
        return Fan360StubServer.child(section(server, "teams"), id);
    }

    private static MockResponse byId(Fan360StubServer server, String key, String id, String what) {
        JsonObject value = Fan360StubServer.child(section(server, key), id);
        return value == null ? Fan360StubServer.notFound(what, id) : Fan360StubServer.ok(value);
    }

    static JsonObject withoutPlayers(JsonObject team) {
        JsonObject copy = team.deepCopy();
        copy.remove("players");
        return copy;
    }

    /** @return the participant's stats for the season or an event, or null */
    static JsonObject stats(Fan360StubServer server, String participantId, String scope) {
        return Fan360StubServer.child(Fan360StubServer.child(section(server, "summaries"), participantId), scope);
    }

    private static MockResponse teamSummary(Fan360StubServer server, String teamId, String scope) {
        JsonObject team = team(server, teamId);
        JsonObject stats = stats(server, teamId, scope);
        if (team == null || stats == null) {
            return Fan360StubServer.notFound("stats of " + scope + " for team", teamId);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("teamId", teamId);
        summary.add("team", withoutPlayers(team));
        summary.add("stats", stats);
        return Fan360StubServer.ok(summary);
    }

    private static JsonObject playerSummary(String teamId, String playerId, JsonObject stats) {
        JsonObject summary = new JsonObject();
        summary.addProperty("playerId", playerId);
        summary.addProperty("teamId", teamId);
        summary.add("stats", stats);
        return summary;
    }

    private static MockResponse playerSummaries(Fan360StubServer server, String teamId, String scope) {
        JsonObject team = team(server, teamId);
        if (team == null) {
            return Fan360StubServer.notFound("team", teamId);
        }
        JsonArray summaries = new JsonArray();
        for (JsonElement player : team.getAsJsonArray("players")) {
            String playerId = player.getAsJsonObject().get("id").getAsString();
            JsonObject stats = stats(server, playerId, scope);
            if (stats != null) {
                summaries.add(playerSummary(teamId, playerId, stats));
            }
        }
        return Fan360StubServer.ok(summaries);
    }

    private static MockResponse playerSummary(Fan360StubServer server, String playerId, String scope) {
        JsonObject stats = stats(server, playerId, scope);
        for (Map.Entry<String, JsonElement> team : section(server, "teams").entrySet()) {
            for (JsonElement player : team.getValue().getAsJsonObject().getAsJsonArray("players")) {
                if (player.getAsJsonObject().get("id").getAsString().equals(playerId) && stats != null) {
                    return Fan360StubServer.ok(playerSummary(team.getKey(), playerId, stats));
                }
            }
        }
        return Fan360StubServer.notFound("stats of " + scope + " for player", playerId);
    }
}
