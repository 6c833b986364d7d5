/*
 * Tests the actionable scoreboard card in three ways. The first test starts MainActivity on the
 * seeded "elreno-football" org and checks the two seeded cards. It also checks that clicking the
 * stat card starts FootballGameStatsActivity and that the Listen button's icon animates only while
 * the radio plays. The second test binds hand-written descriptors to a standalone card to cover
 * the pregame, non-stat, live and no-valid-button cases. The third test checks that a card bound
 * before its host started follows a playing episode once the host starts, and leaves the radio's
 * listeners on stop.
 */
package elreno.view.actionablescoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import elreno.module.brand.MultisportBrandPageFragmentTest;
import elreno.module.main.MainActivity;
import elreno.module.media.view.RadioService;
import elreno.module.stats.football.FootballGameStatsActivity;
import elreno.setting.ElrenoSettings;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.JsonUtil;
import elreno.view.described.ButtonListEntryView;

@RunWith(RobolectricTestRunner.class)
public class ActionableScoreboardCardViewTest {

    /**
     * The backend runs for each test and the app's server setting points at it, so startMain loads
     * the seeded data.
     */
    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int visibility(View card, int id) {
        return card.findViewById(id).getVisibility();
    }

    @Test
    public void seededCardsShowAndTheListenButtonFollowsTheRadio() {
        Application app = RuntimeEnvironment.getApplication();
        // The radio is kept so that its onStartCommand can be driven by hand further down.
        RadioService radio = MultisportBrandPageFragmentTest.bindableRadio();
        // The default org is set before MainActivity starts, so the main screen loads that org's
        // page.
        ElrenoSettings.INSTANCE.setDefaultOrg(app, "elreno-football");
        MainActivity main = MultisportBrandPageFragmentTest.startMain();
        RecyclerView cards = main.findViewById(R.id.viewPageRecycler);
        // The cards come from backend replies handled on the main looper; waitFor keeps running
        // the looper until both cards are attached.
        TestUtil.waitFor(() -> cards.getChildCount() == 2);

        View stat = cards.getChildAt(0);
        assertEquals(View.VISIBLE, visibility(stat, R.id.statVersusView));
        // The period and clock come from the seeded event's game data.
        assertEquals("Q3", text(stat, R.id.currentPeriod));
        assertEquals("08:12", text(stat, R.id.clock));
        assertEquals(View.VISIBLE, visibility(stat, R.id.secondButton));
        View nonStat = cards.getChildAt(1);
        assertEquals("Fan day", text(nonStat, R.id.nonStatEventTitle));
        assertEquals(View.VISIBLE, visibility(nonStat, R.id.futureTimeTextView));
        // The non-stat card shows its title and start time but no second button.
        assertEquals(View.GONE, visibility(nonStat, R.id.secondButton));

        stat.performClick();
        // the link opens the seeded event's game stats
        assertEquals(FootballGameStatsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ButtonListEntryView listen = stat.findViewById(R.id.secondButton);
        assertEquals("Listen", listen.getText().toString());
        // Registers the episode's media with a 1000 ms duration and no preparation delay, so
        // playback can finish within the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example.org/elreno.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Earlier starts are cleared, so the next started service is the one this click requested.
        shadowOf(app).clearStartedServices();
        listen.performClick();
        // Robolectric does not run started services, so the recorded intent is handed to the radio
        // directly to begin playback.
        radio.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // An animated start drawable on the button marks the episode as playing.
        assertTrue(listen.getCompoundDrawablesRelative()[0] instanceof AnimationDrawable);
        // the episode plays to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(listen.getCompoundDrawablesRelative()[0] instanceof AnimationDrawable);
    }

    /**
     * Builds a card on the given activity without any list and binds it through update() to a
     * descriptor parsed from JSON.
     */
    private static ActionableScoreboardCardView cardOf(FragmentActivity host, String json) {
        ActionableScoreboardCardView card = new ActionableScoreboardCardView(host);
        card.update(JsonUtil.fromJson(json, ActionableEventDescriptor.class));
        return card;
    }

    @Test
    public void cardBranches() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // link is a usable internal link; badEpisode has an id that is not a UUID.
        String link = "'navigationType': 'INTERNAL_LINK', 'navigationValue': 'elreno://x'";
        String badEpisode = "'navigationType': 'PLAY_EPISODE', 'navigationValue': 'elreno://episode?id=nope'";

        // pregame stat event; an episode without a UUID is dropped, leaving one button
        ActionableScoreboardCardView pregame = cardOf(host, "{'versus': {'homeScore': 3}, 'time': {'timestamp': 0, 'format': 'HH:mm'},"
                + "'firstButton': {" + badEpisode + "}, 'secondButton': {'title': {'en': 'Go'}, " + link + "}}");
        // A versus block with no live flag is treated as pregame: the period is hidden and the
        // future start time is shown.
        assertEquals(View.GONE, visibility(pregame, R.id.currentPeriod));
        assertEquals(View.VISIBLE, visibility(pregame, R.id.futureTimeTextView));
        // The dropped first button leaves "Go" in the first slot, so the second button and the
        // divider are hidden.
        assertEquals("Go", text(pregame, R.id.firstButton));
        assertEquals(View.GONE, visibility(pregame, R.id.secondButton));
        assertEquals(View.GONE, visibility(pregame, R.id.buttonDivider));
        // bound again to a non-stat event, the card shows its title
        pregame.update(JsonUtil.fromJson("{'title': {'en': 'Gala'}, 'firstButton': {" + link + "}}", ActionableEventDescriptor.class));
        // After the second update() the same card shows the non-stat title instead.
        assertEquals(View.VISIBLE, visibility(pregame, R.id.nonStatEventTitle));

        // live events without a period say LIVE
        View live = cardOf(host, "{'title': {'en': 'Gala'}, 'live': true, 'firstButton': {" + link + "}}");
        assertEquals("LIVE", text(live, R.id.currentPeriod));
        assertEquals(View.GONE, visibility(live, R.id.futureTimeTextView));
        // The live card has no versus data, so the stat view stays hidden, and so does the future
        // time.
        assertEquals(View.GONE, visibility(live, R.id.statVersusView));

        // no valid button: nothing to show
        assertEquals(View.GONE, cardOf(host, "{'title': {'en': 'Gala'}, 'firstButton': {" + badEpisode + "}}").getVisibility());
    }

    @Test
    public void cardFollowsTheRadioFromItsHostsStartToItsStop() {
        RadioService radio = MultisportBrandPageFragmentTest.bindableRadio();
        // A random UUID makes the id valid, and the url parameter names the media registered
        // below.
        String episode = "elreno://episode?id=" + UUID.randomUUID() + "&url=https://radio.example.org/elreno.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example.org/elreno.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The radio starts playing before any card exists.
        radio.onStartCommand(new Intent(RadioService.ACTION_PLAY_EPISODE, Uri.parse(episode)), 0, 1);
        // Only create() runs, so the card is built and bound while its host has not yet started.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        ButtonListEntryView listen = cardOf(host.get(), "{'title': {'en': 'Show'}, 'firstButton': "
                + "{'navigationType': 'PLAY_EPISODE', 'navigationValue': '" + episode + "'}}").findViewById(R.id.firstButton);

        // bound before its host started, the card binds on start and shows the episode playing
        host.start();
        // Runs the work posted by the start before the button's icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listen.getCompoundDrawablesRelative()[0] instanceof AnimationDrawable);
        // on stop the radio lets the card go
        host.stop();
        // Reads the radio's private listener list by reflection; an empty list after the host
        // stops shows the card unregistered.
        assertTrue(ReflectionHelpers.<List<?>>getField(radio, "mListeners").isEmpty());
    }
}
