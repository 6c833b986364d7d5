package elreno.module.stats.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elreno.module.stats.core.BaseStatsActivity;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class FootballGameStatsActivityTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * setup() takes the activity through create, start and resume, so its loading starts at once.
     */
    private FootballGameStatsActivity open(Intent intent) {
        return Robolectric.buildActivity(FootballGameStatsActivity.class, intent).setup().get();
    }

    /**
     * Resolves the internal link the way the app does. The assertion checks that the link maps to
     * this activity before opening it.
     */
    private FootballGameStatsActivity openLink(String query) {
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(RuntimeEnvironment.getApplication(),
                "elreno://footballgamestats?" + query);
        assertEquals(FootballGameStatsActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /**
     * Waits until the WebView has loaded something, then strips the stub server's base URL. For
     * example, "<base>statspages/live/ev-live" becomes "statspages/live/ev-live".
     */
    private String pageOnceLoaded(FootballGameStatsActivity activity) {
        WebView webView = activity.findViewById(R.id.fragmentContainer);
        TestUtil.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl().replace(backend.server().getBaseUrl(), "");
    }

    @Test
    public void eventExtraShowsTheLivePageOfAGameInProgress() {
        // Here the event is handed over whole, so the activity does not need to look it up by id.
        String json = backend.server().data().getAsJsonObject("stats").getAsJsonObject("events").get("ev-live").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootballGameStatsActivity.class)
                .putExtra(BaseStatsActivity.STAT_EVENT_KEY, JsonUtil.fromJson(json, StatEvent.class));
        assertEquals("statspages/live/ev-live", pageOnceLoaded(open(intent)));
    }

    @Test
    public void linkLoadsTheEventAndTheSeasonContextForcesPregame() {
        // A link carries only ids, so the activity must fetch ev-live itself. The clientId from
        // the link is kept as the activity's client.
        FootballGameStatsActivity activity = openLink("statEventId=ev-live&clientId=bisons");
        assertEquals("statspages/live/ev-live", pageOnceLoaded(activity));
        assertEquals("bisons", activity.getClientId());

        // Navigation item 1 is the season context.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        // Runs the pending main-thread work so that the navigation change, and the reload it
        // starts, happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getPregameForced());
        assertEquals("statspages/season/ev-live", pageOnceLoaded(activity));

        // Going back to item 0 lifts the forced pregame state and brings the live page back.
        activity.getSupportActionBar().setSelectedNavigationItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getPregameForced());
        assertEquals("statspages/live/ev-live", pageOnceLoaded(activity));
    }

    @Test
    public void finishedGameShowsTheSeasonPageAndAnUnknownEventNoStats() {
        // ev-final is a finished game, so it gets the season page without anything being forced.
        assertEquals("statspages/season/ev-final", pageOnceLoaded(openLink("statEventId=ev-final")));

        FootballGameStatsActivity unknown = openLink("statEventId=nope");
        // An id the backend does not know ends with no-stats shown and the page container gone.
        TestUtil.waitFor(() -> unknown.findViewById(R.id.noStats).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.fragmentContainer).getVisibility());
    }
}
