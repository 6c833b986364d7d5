package elreno.module.stats.football;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.ParticipantStatsSummary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;
import elreno.view.TabsAdapter;

@RunWith(RobolectricTestRunner.class)
public class FootballStandingsActivityTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private FootballStandingsActivity open(String query) {
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(RuntimeEnvironment.getApplication(),
                "elreno://footballstandings?" + query);
        assertEquals(FootballStandingsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() starts the activity, and the standings load on their own in the background.
        return Robolectric.buildActivity(FootballStandingsActivity.class, intent).setup().get();
    }

    private JsonArray conferences() {
        // Conference 0 holds the "South" division, and conference 1 holds the two "North" ones.
        // The later tests rely on this when they remove divisions.
        return backend.server().data().getAsJsonObject("leagues").getAsJsonObject("plains").getAsJsonArray("conferences");
    }

    /** @return the tab titles, once the standings show */
    private static String tabs(FootballStandingsActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        TestUtil.waitFor(() -> adapter.getCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(adapter.getPageTitle(i));
        }
        return titles.toString();
    }

    @Test
    public void leagueStandingsShowATeamListTabPerDivision() {
        FootballStandingsActivity activity = open("leagueId=plains");
        assertEquals("North East, North West, South East", tabs(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabStrip).getVisibility());

        TabsAdapter adapter = (TabsAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        // The pager creates its fragments and their views lazily, so both must exist before the
        // list is read.
        TestUtil.waitFor(() -> adapter.getFragmentByIndex(0) != null && adapter.getFragmentByIndex(0).getView() != null);
        ListView list = adapter.getFragmentByIndex(0).getView().findViewById(R.id.teamList);
        // North East holds one team, bisons.
        TestUtil.waitFor(() -> list.getCount() == 1);
        assertEquals("bisons", ((ParticipantStatsSummary) list.getItemAtPosition(0)).teamId);
    }

    @Test
    public void aTabShowsEachTeamOnceAfterComingBackToIt() {
        // The added division makes a fourth tab, so page 3 is far enough from page 0 for the pager
        // to drop page 0's view.
        conferences().get(0).getAsJsonObject().getAsJsonArray("divisions")
                .add(JsonParser.parseString("{\"id\": \"south-west\", \"name\": {\"en\": \"South West\"}}"));
        FootballStandingsActivity activity = open("leagueId=plains");
        assertEquals("North East, North West, South East, South West", tabs(activity));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TabsAdapter adapter = (TabsAdapter) pager.getAdapter();
        TestUtil.waitFor(() -> adapter.getFragmentByIndex(0).getView() != null);
        ListView first = adapter.getFragmentByIndex(0).getView().findViewById(R.id.teamList);
        TestUtil.waitFor(() -> first.getCount() == 1);
        // Jumps away without animation and back. The returning page gets a new view, which the
        // next wait detects by comparing against the old ListView.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        TestUtil.waitFor(() -> adapter.getFragmentByIndex(0).getView().findViewById(R.id.teamList) != first);
        ListView list = adapter.getFragmentByIndex(0).getView().findViewById(R.id.teamList);
        // Waits for any items and only then checks that the count is exactly 1. A tab that added
        // its teams again on return would show 2.
        TestUtil.waitFor(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
    }

    @Test
    public void conferenceStandingsPutTheClientDivisionFirst() {
        // North East would come first alphabetically, but the client's division, North West, is
        // moved ahead of it.
        assertEquals("North West, North East", tabs(open("leagueId=plains&conferenceId=north&clientDivisionId=north-west")));
    }

    @Test
    public void missingLeagueShowsNoData() {
        // An unknown league and a link with no leagueId both end on no-stats.
        for (String query : new String[] {"leagueId=nope", "conferenceId=north"}) {
            FootballStandingsActivity activity = open(query);
            TestUtil.waitFor(() -> activity.findViewById(R.id.noStats).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        }
    }

    @Test
    public void tabsAreCountedAndAlphabetisedByConferenceThenDivision() {
        conferences().get(1).getAsJsonObject().getAsJsonArray("divisions")
                .add(JsonParser.parseString("{\"id\": \"north-central\", \"name\": {\"en\": \"North Central\"}}"));
        FootballStandingsActivity many = open("leagueId=plains");
        assertEquals("North Central, North East, North West, South East", tabs(many));
        // past three tabs the strip scrolls instead of sharing its width
        ViewGroup tabs = (ViewGroup) ((ViewGroup) many.findViewById(R.id.tabStrip)).getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tabs.getChildAt(0).getLayoutParams().width);

        // a conference without divisions after one with them gives no division tab
        ((JsonObject) conferences().get(0)).remove("divisions");
        assertEquals("North Central, North East, North West", tabs(open("leagueId=plains")));

        // With no divisions anywhere, each conference gets a tab instead, ordered by name.
        for (JsonElement conference : conferences()) {
            ((JsonObject) conference).remove("divisions");
        }
        assertEquals("North, South", tabs(open("leagueId=plains")));

        // Without conferences there is a single tab named after the league, and the strip is
        // hidden because there is nothing to switch between.
        backend.server().data().getAsJsonObject("leagues").getAsJsonObject("plains").remove("conferences");
        FootballStandingsActivity single = open("leagueId=plains");
        assertEquals("Plains League", tabs(single));
        assertEquals(View.GONE, single.findViewById(R.id.tabStrip).getVisibility());
    }
}
