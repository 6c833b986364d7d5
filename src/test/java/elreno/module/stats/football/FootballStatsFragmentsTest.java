/*
 * Tests for the football stat fragments: player detail, team detail with its roster, and the
 * league team list. They also cover the team list rows and the tabs adapter that passes the
 * pregame state to its pages. Each fragment is hosted in FootballStatsActivity through newIntent
 * with string arguments, and its data comes from the stub backend. Tapping an item is checked by
 * reading the activity started next and the fragment arguments it carries. The tests wait on view
 * text, list counts or listeners, because every fetch completes asynchronously. They also check
 * that late replies never land in a row or screen that has moved on.
 */
package elreno.module.stats.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

import elreno.module.stats.core.BaseStatsTeamDetailFragment;
import elreno.module.stats.core.BaseStatsTeamListFragment;
import elreno.module.stats.core.StatsTeamListAdapter;
import elreno.module.stats.core.views.StatsContextSwitchingTabsAdapter;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class FootballStatsFragmentsTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * A blank page that only supplies a ViewPager, so rows can be inflated in it and a tabs
     * adapter can be attached to it.
     */
    public static class Host extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewPager pager = new ViewPager(inflater.getContext());
            // The pager gets the fragmentContainer id.
            pager.setId(R.id.fragmentContainer);
            return pager;
        }
    }

    /**
     * Arguments are read as key and value pairs, so an even number of strings is expected. An odd
     * count would run past the end of the array.
     */
    private FootballStatsActivity show(Class<? extends Fragment> fragment, String... arguments) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < arguments.length; i += 2) {
            bundle.putString(arguments[i], arguments[i + 1]);
        }
        return Robolectric.buildActivity(FootballStatsActivity.class,
                FootballStatsActivity.newIntent(RuntimeEnvironment.getApplication(), fragment, bundle)).setup().get();
    }

    private JsonObject stats() {
        return backend.server().data().getAsJsonObject("stats");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view shows exactly the given text, because the fragments fill their views
     * only after their fetches reply.
     */
    private static void waitForText(View view, int id, String text) {
        TestUtil.waitFor(() -> text.equals(text(view, id)));
    }

    /**
     * Opening a detail starts a new FootballStatsActivity that names the fragment class. The
     * started intent's extras hold that fragment's arguments, such as TEAM_ID.
     */
    private static Bundle nextFragmentArguments(FootballStatsActivity activity, Class<?> fragment) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(fragment.getName(), next.getStringExtra(FootballStatsActivity.EXTRA_FRAGMENT));
        return next.getExtras();
    }

    @Test
    public void playerDetailShowsTheEventStatsThenTheSeasonStatsWhenPregameIsForced() {
        // The second player of the bisons roster, passed as JSON.
        String player = stats().getAsJsonObject("teams").getAsJsonObject("bisons").getAsJsonArray("players").get(1).toString();
        FootballStatsActivity activity = show(FootballPlayerStatsDetailFragment.class,
                FootballPlayerStatsDetailFragment.PLAYER_JSON, player, FootballPlayerStatsDetailFragment.EVENT_ID, "ev-live");
        View view = activity.findViewById(android.R.id.content);
        // Without forced pregame the player's stats for ev-live are shown.
        waitForText(view, R.id.statsValues, "Yards: 88");
        assertEquals("#3 Ann Ray", text(view, R.id.statsName));

        FootballPlayerStatsDetailFragment fragment = (FootballPlayerStatsDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Forcing pregame takes effect on the next update, which switches to the player's season
        // stats.
        fragment.forcePregameState(true);
        fragment.update();
        waitForText(view, R.id.statsValues, "Yards: 1210");
    }

    @Test
    public void teamDetailFetchesItsStatsAndSortsTheRosterAndAPlayerOpensItsDetail() {
        FootballStatsActivity activity = show(FootballStatsTeamDetailFragment.class, BaseStatsTeamDetailFragment.TEAM_ID, "bisons");
        ListView list = activity.findViewById(R.id.rosterList);
        // The team's own stats are fetched and shown in the roster header.
        waitForText(list, R.id.statsValues, "Wins: 9\nLosses: 3");
        assertEquals("Bisons", text(list, R.id.statsName));
        // Five items: the header, the roster handle, and three players.
        TestUtil.waitFor(() -> list.getCount() == 5);
        // the team header and the roster handle come first
        assertEquals(Integer.valueOf(3), ((Player) list.getItemAtPosition(2)).number);
        assertEquals(Integer.valueOf(12), ((Player) list.getItemAtPosition(4)).number);

        // Position 3 is the middle player. Its JSON travels to the player detail.
        list.performItemClick(null, 3, 0);
        Bundle arguments = nextFragmentArguments(activity, FootballPlayerStatsDetailFragment.class);
        assertEquals("p7", JsonUtil.fromJson(arguments.getString(FootballPlayerStatsDetailFragment.PLAYER_JSON), Player.class).id);
    }

    @Test
    public void teamDetailShowsGivenStatsWithoutFetchingAndAnUnknownTeamDisablesTheRoster() {
        FootballStatsActivity activity = show(FootballStatsTeamDetailFragment.class, BaseStatsTeamDetailFragment.TEAM_ID, "elks",
                BaseStatsTeamDetailFragment.TEAM_STATS_JSON, "{\"teamId\": \"elks\", \"stats\": {\"Wins\": \"1\"}}");
        ListView list = activity.findViewById(R.id.rosterList);
        // Stats given as an argument are shown at once, before any reply.
        assertEquals("Wins: 1", text(list, R.id.statsValues));
        TestUtil.waitFor(() -> list.getCount() == 3);
        // They are still shown after the roster has arrived, so no fetched stats replaced them.
        assertEquals("Wins: 1", text(list, R.id.statsValues));

        ListView unknown = show(FootballStatsTeamDetailFragment.class, BaseStatsTeamDetailFragment.TEAM_ID, "nope")
                .findViewById(R.id.rosterList);
        // A team the backend does not know leaves the roster list disabled.
        TestUtil.waitFor(() -> !unknown.isEnabled());

        // a roster that comes after the screen has gone is dropped
        FootballStatsActivity gone = show(FootballStatsTeamDetailFragment.class, BaseStatsTeamDetailFragment.TEAM_ID, "bisons");
        gone.getSupportFragmentManager().beginTransaction().remove(gone.getSupportFragmentManager().getFragments().get(0)).commitNow();
        // Gives the roster reply time to arrive after the fragment was removed. The test passes as
        // long as nothing fails while that reply is handled.
        TestUtil.runFor(1000);
    }

    @Test
    public void teamListSortsTheLeagueOnceEveryTeamIsCountedAndATeamOpensItsDetail() throws Exception {
        // the coyotes' stats fail, and are counted all the same, as is a team without an id
        stats().getAsJsonObject("summaries").remove("coyotes");
        // The team with an empty id is not shown, yet the list still waits for it to be counted.
        stats().getAsJsonObject("teams").add("nameless", JsonParser.parseString("{\"id\": \"\", \"leagueId\": \"plains\"}"));
        FootballStatsActivity activity = show(FootballStatsTeamListFragment.class, BaseStatsTeamListFragment.LEAGUE_ID, "plains");
        ListView list = activity.findViewById(R.id.teamList);
        // Only bisons and elks are shown, and both appear only once every team has been counted,
        // including the failed coyotes call.
        TestUtil.waitFor(() -> list.getCount() == 2);
        assertEquals("elks", ((ParticipantStatsSummary) list.getItemAtPosition(1)).teamId);
        // getChildAt needs a laid-out row, and the name and logo of that row fill in
        // asynchronously.
        waitForText(list.getChildAt(0), R.id.statsName, "Bisons");
        ImageView logo = list.getChildAt(0).findViewById(R.id.statsLogo);
        TestUtil.waitFor(() -> logo.getDrawable() != null);

        list.performItemClick(null, 1, 0);
        Bundle arguments = nextFragmentArguments(activity, FootballStatsTeamDetailFragment.class);
        assertEquals("elks", arguments.getString(BaseStatsTeamDetailFragment.TEAM_ID));
        // The team's stats travel with the tap, so the detail can show them without fetching, as
        // in the test above.
        assertTrue(arguments.getString(BaseStatsTeamDetailFragment.TEAM_STATS_JSON).contains("Losses"));

        // a league without teams shows its empty list
        ListView none = show(FootballStatsTeamListFragment.class, BaseStatsTeamListFragment.LEAGUE_ID, "nope").findViewById(R.id.teamList);
        // The click listener is set once loading is finished, so it serves as the sign that
        // loading has ended even for a league with no teams.
        TestUtil.waitFor(() -> none.getOnItemClickListener() != null);
        // and stats replies without a body are counted too
        backend.answer("/summary", new MockResponse().setResponseCode(204));
        ListView unanswered = show(FootballStatsTeamListFragment.class, BaseStatsTeamListFragment.LEAGUE_ID, "plains").findViewById(R.id.teamList);
        TestUtil.waitFor(() -> unanswered.getOnItemClickListener() != null);
    }

    private static int enabledColor(View row) {
        // Reads the colour the row shows when enabled. The cast fails unless the background is a
        // state list with a colour for that state.
        StateListDrawable background = (StateListDrawable) row.getBackground();
        background.setState(new int[] {android.R.attr.state_enabled});
        return ((ColorDrawable) background.getCurrent()).getColor();
    }

    private static StatsTeamListAdapter<ParticipantStatsSummary> adapter(Context context, String... teamIds) {
        // The adapter is told which summary class to parse and which row class to inflate.
        StatsTeamListAdapter<ParticipantStatsSummary> adapter = new StatsTeamListAdapter<>(context, 0);
        adapter.setTeamStatsSummaryClass(ParticipantStatsSummary.class);
        adapter.setListRowClass(FootballTeamListRow.class);
        for (String teamId : teamIds) {
            // Each summary carries only a team id, so the rows must fetch their teams themselves.
            adapter.add(JsonUtil.fromJson("{\"teamId\": \"" + teamId + "\"}", ParticipantStatsSummary.class));
        }
        return adapter;
    }

    @Test
    public void teamListRowsAreReusedAndZebraStriped() {
        FootballStatsActivity activity = show(Host.class);
        ViewGroup parent = activity.findViewById(android.R.id.content);
        StatsTeamListAdapter<ParticipantStatsSummary> adapter = adapter(activity, "bisons", "elks", "coyotes");

        View first = adapter.getView(0, null, parent);
        waitForText(first, R.id.statsName, "Bisons");
        assertEquals(Color.TRANSPARENT, enabledColor(first));
        // Row 1 gets the zebra colour, so the stripes alternate, starting with a transparent row
        // 0.
        assertEquals(activity.getColor(R.color.semi_transparent_zebra), enabledColor(adapter.getView(1, null, parent)));

        // a row reused for another team is cleared until that team arrives
        assertSame(first, adapter.getView(1, first, parent));
        assertEquals("", text(first, R.id.statsName));
        waitForText(first, R.id.statsName, "Elks");
        // a team already fetched is shown at once
        adapter.getView(0, first, parent);
        assertEquals("Bisons", text(first, R.id.statsName));
        // a row reused before its team arrives keeps the later team
        View reused = adapter.getView(2, null, parent);
        // The row is switched to bisons before the coyotes reply arrives. After a second it must
        // still show bisons.
        adapter.getView(0, reused, parent);
        TestUtil.runFor(1000);
        assertEquals("Bisons", text(reused, R.id.statsName));

        // a theme whose list choice background is a ripple stripes the rows all the same
        View plain = adapter(new ContextThemeWrapper(activity, R.style.AppTheme), "bisons").getView(0, null, parent);
        assertEquals(Color.TRANSPARENT, enabledColor(plain));
    }

    @Test
    public void tabsAdapterForwardsThePregameStateToItsPages() {
        FootballStatsActivity activity = show(Host.class);
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        // The adapter is tied to the host fragment.
        StatsContextSwitchingTabsAdapter<FootballPlayerStatsDetailFragment> adapter = new StatsContextSwitchingTabsAdapter<>(host);
        FootballPlayerStatsDetailFragment shown = new FootballPlayerStatsDetailFragment();
        FootballPlayerStatsDetailFragment later = new FootballPlayerStatsDetailFragment();
        adapter.addPage("A", shown);
        adapter.addPage("B", new FootballPlayerStatsDetailFragment());
        adapter.addPage("C", later);
        ((ViewPager) host.getView()).setAdapter(adapter);
        // Idling lets the pager create its first pages. Page C is far enough from the current page
        // that it is not yet made.
        shadowOf(Looper.getMainLooper()).idle();

        adapter.initializeContextNavigation();
        // Item 1 of the context navigation set up just above forces pregame, as it does in the
        // game stats screen.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.getPregameForced());
        assertTrue(shown.getPregameForced());
        // a page made later gets the state when the pager asks for it
        assertFalse(later.getPregameForced());
        // getItem returns the page that was added and passes the state to it at that time.
        assertSame(later, adapter.getItem(2));
        assertTrue(later.getPregameForced());

        // Only stats pages can be given the pregame state. A plain Fragment makes getItem throw
        // IllegalStateException.
        adapter.addPage("D", new Fragment());
        try {
            adapter.getItem(3);
            fail();
        } catch (IllegalStateException expected) {
            // not a stats page
        }
    }
}
