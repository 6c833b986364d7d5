package elreno.module.stats.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class FootballScoresActivityTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * Returns the controller rather than the activity, so a test can pause and resume it.
     */
    private ActivityController<FootballScoresActivity> open(String query) {
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(RuntimeEnvironment.getApplication(),
                "elreno://footballscores?" + query);
        assertEquals(FootballScoresActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FootballScoresActivity.class, intent).setup();
    }

    private JsonObject stats(String key) {
        return backend.server().data().getAsJsonObject("stats").getAsJsonObject(key);
    }

    /** Makes the seeded league's week hold today and the given events. */
    private void thisWeek(String... events) {
        // The week at index 1 is fetched before index 0 is removed, so afterwards it is the only
        // remaining week. It sits at index 0, where a later test edits it again.
        JsonArray weeks = backend.server().data().getAsJsonObject("leagues").getAsJsonObject("plains").getAsJsonArray("weeks");
        JsonObject week = weeks.get(1).getAsJsonObject();
        weeks.remove(0);
        // The date range is made wide enough to cover any day the tests run on, so this week is
        // always the current one.
        week.addProperty("startDate", "2000-01-01");
        week.addProperty("endDate", "2999-12-31");
        week.add("events", JsonUtil.getGson().toJsonTree(events));
    }

    private static String inHours(long hours) {
        // Builds an ISO instant the given number of hours from now, truncated to whole seconds.
        // For example, inHours(48) gives a start two days ahead, and inHours(0) gives one of
        // roughly now.
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).plus(Duration.ofHours(hours)).toString();
    }

    /**
     * Adds a minimal event with an id and an English name. A null start leaves out
     * displayStartTime, and a null status adds no game stats entry at all.
     */
    private void event(String id, String name, String start, String status) {
        stats("events").add(id, JsonParser.parseString("{\"id\": \"" + id + "\", \"name\": {\"en\": \"" + name + "\"}"
                + (start == null ? "" : ", \"displayStartTime\": \"" + start + "\"") + "}"));
        if (status != null) {
            stats("gameStats").add(id, JsonParser.parseString("{\"eventId\": \"" + id + "\", \"status\": \"" + status + "\"}"));
        }
    }

    /** @return each row's header title or event id, once the list shows */
    private static String rows(FootballScoresActivity activity) {
        ListView list = activity.findViewById(R.id.pullToRefreshList);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            rows.append(i > 0 ? ", " : "").append(item instanceof StatEvent ? ((StatEvent) item).id : item);
        }
        return rows.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void scoresShowTheWeeksEventsBySectionWithTeamsRanksAndLogos() {
        thisWeek("ev-live", "ev-final");
        stats("events").getAsJsonObject("ev-live").addProperty("displayStartTime", inHours(0));
        FootballScoresActivity activity = open("leagueId=plains&clientId=elks").get();
        // The week header comes first, then each non-empty section with its events.
        assertEquals("Week 15, In progress, ev-live, Final, ev-final", rows(activity));

        ListView list = activity.findViewById(R.id.pullToRefreshList);
        // Position 2 is ev-live: the week header is at 0 and the "In progress" header at 1.
        View row = list.getAdapter().getView(2, null, list);
        // the client's team is ordered first but keeps its side
        assertEquals("Elks", text(row, R.id.awayTeamName));
        assertEquals("Bisons", text(row, R.id.homeTeamName));
        // Only the bisons have a rank, and a team without one gets an empty rank text.
        assertEquals("#4", text(row, R.id.homeTeamRank));
        assertEquals("", text(row, R.id.awayTeamRank));
        // the game in progress shows each team's score in place of its start
        assertEquals("14", text(row, R.id.awayTeamScore));
        assertEquals("21", text(row, R.id.homeTeamScore));
        assertEquals("", text(row, R.id.scoresStartTime));
        // Logos arrive asynchronously, so the test waits for both images instead of asserting
        // right away.
        TestUtil.waitFor(() -> ((ImageView) row.findViewById(R.id.awayTeamLogo)).getDrawable() != null
                && ((ImageView) row.findViewById(R.id.homeTeamLogo)).getDrawable() != null);
    }

    @Test
    public void noLeagueIdOrNoWeekShowsNoData() {
        // Without a leagueId, no-data shows as soon as setup ends, with nothing to wait for.
        FootballScoresActivity noLeague = open("clientId=elks").get();
        assertEquals(View.VISIBLE, noLeague.findViewById(R.id.noData).getVisibility());

        backend.server().data().getAsJsonObject("leagues").getAsJsonObject("plains").add("weeks", new JsonArray());
        FootballScoresActivity noWeek = open("leagueId=plains").get();
        // An empty weeks array is only found after the league is fetched, which is why this check
        // waits.
        TestUtil.waitFor(() -> noWeek.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noWeek.findViewById(R.id.pullToRefreshList).getVisibility());
    }

    @Test
    public void aRefreshThatFindsNothingStopsSpinningAndOneThatFindsEventsShowsTheList() {
        // A week with no events at all.
        thisWeek();
        FootballScoresActivity activity = open("leagueId=plains").get();
        View noData = activity.findViewById(R.id.noData);
        TestUtil.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.pullToRefreshContainer);
        // Turns the spinner on as a pull gesture would. A refresh that finds nothing must still
        // turn it off.
        refresh.setRefreshing(true);
        activity.onRefresh();
        TestUtil.waitFor(() -> !refresh.isRefreshing());

        // Index 0 is the week thisWeek kept, so this adds ev-final to the current week. The next
        // refresh then finds an event.
        backend.server().data().getAsJsonObject("leagues").getAsJsonObject("plains").getAsJsonArray("weeks").get(0)
                .getAsJsonObject().add("events", JsonParser.parseString("[\"ev-final\"]"));
        activity.onRefresh();
        TestUtil.waitFor(() -> noData.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pullToRefreshList).getVisibility());
    }

    @Test
    public void eventsAreSplitByStateAndOrderedByStartThenName() {
        String later = inHours(48);
        event("zulu", "Zulu at Elks", later, null);
        event("alpha", "Alpha at Bisons", later, "PRE_GAME");
        event("soon", "Soon", inHours(24), null);
        event("live", "Live", inHours(0), "IN_PROGRESS");
        event("over", "Over", inHours(1), "POST_GAME");
        event("untimed", "Untimed", null, "IN_PROGRESS");
        // This event has an old start and no game stats.
        event("past", "Past without stats", "2001-01-01T18:00:00Z", null);
        thisWeek("untimed", "past", "zulu", "over", "alpha", "live", "soon");
        // How each event is placed by the assertion. "live" is in progress. In "Upcoming", "soon"
        // (24 hours) comes before the two 48-hour events, which are ordered by name: "Alpha at
        // Bisons" before "Zulu at Elks". "over" and "untimed" (in progress but with no start time)
        // are under "Final". "past" appears in no section.
        assertEquals("Week 15, In progress, live, Upcoming, soon, alpha, zulu, Final, over, untimed",
                rows(open("leagueId=plains").get()));
    }

    @Test
    public void scoresReloadEveryThirtySecondsUntilPaused() {
        thisWeek("ev-live");
        stats("events").getAsJsonObject("ev-live").addProperty("displayStartTime", inHours(0));
        ActivityController<FootballScoresActivity> controller = open("leagueId=plains");
        assertEquals("Week 15, In progress, ev-live", rows(controller.get()));

        JsonObject gameStats = stats("gameStats").getAsJsonObject("ev-live");
        gameStats.addProperty("status", "POST_GAME");
        // Moves the main looper's clock on by 30 seconds, which lets the scheduled reload run and
        // pick up the new status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestUtil.waitFor(() -> rows(controller.get()).contains("Final"));

        // Once paused, even 60 more seconds and extra background time bring no reload. The list
        // still reads Final, although the backend now says in progress.
        controller.pause();
        gameStats.addProperty("status", "IN_PROGRESS");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestUtil.runFor(300);
        assertEquals("Week 15, Final, ev-live", rows(controller.get()));

        // coming back loads again into the list that shows
        controller.resume();
        TestUtil.waitFor(() -> rows(controller.get()).contains("In progress"));
    }

    @Test
    public void aRowReusedForAnotherEventTakesNoLateTeamOfTheFirst() {
        // A lone row built on a scores activity, fed two events in a row.
        FootballScoreView row = new FootballScoreView(open("clientId=elks").get());
        row.update(JsonUtil.fromJson(stats("events").get("ev-live").toString(), StatEvent.class), null);
        // The second event's teams are unknown ids, so no logo can come for them.
        row.update(JsonUtil.fromJson("{\"id\": \"other\", \"participants\": [{\"detailId\": \"x\", \"type\": \"HOME\"},"
                + " {\"detailId\": \"y\", \"type\": \"VISITOR\"}]}", StatEvent.class), null);
        // Leaves time for any reply about the first event's teams to arrive.
        TestUtil.runFor(1000);
        assertNull(((ImageView) row.findViewById(R.id.homeTeamLogo)).getDrawable());
    }
}
