/*
 * Tests for the manager that loads the stat data of one event for a chosen set of keys. Each test
 * builds a small `Manager` subclass, points it at an event taken from the stub backend's data, and
 * waits for it to finish loading. The tests check which team goes on which side and which data
 * each key pulls in. They also check that a failed key call is recorded as an error but still lets
 * the round finish with a single load notice. Tests change the backend data before a load so that
 * the manager fetches the changed version.
 */
package elreno.module.stats.core.manager;

import static elreno.domain.TeamDirection.LEFT;
import static elreno.domain.TeamDirection.RIGHT;
import static elreno.module.stats.core.domain.StatKeys.GAMECAST;
import static elreno.module.stats.core.domain.StatKeys.GAME_STATS;
import static elreno.module.stats.core.domain.StatKeys.PLAYER_GAME_STAT_SUMMARIES;
import static elreno.module.stats.core.domain.StatKeys.PLAYER_SEASON_STAT_SUMMARIES;
import static elreno.module.stats.core.domain.StatKeys.PLAY_BY_PLAY;
import static elreno.module.stats.core.domain.StatKeys.TEAMS;
import static elreno.module.stats.core.domain.StatKeys.TEAM_GAME_STATS;
import static elreno.module.stats.core.domain.StatKeys.TEAM_GAME_STAT_SUMMARIES;
import static elreno.module.stats.core.domain.StatKeys.TEAM_IDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.TeamFull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elreno.module.stats.core.domain.StatKeys;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class DefaultStatManagerTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /** A manager of the given keys that counts how often its listeners are told. */
    static class Manager extends DefaultStatManager<Manager> {
        /**
         * Counts onLoaded notices. The tests expect 1 after one round and 2 after two, so the
         * notice fires once per round, not once per key.
         */
        int mLoads;

        Manager(String clientId, StatKeys... keys) {
            // Robolectric's application stands in as the manager's context, so no activity is
            // needed.
            super(RuntimeEnvironment.getApplication());
            setClientId(clientId);
            setStatKeys(keys);
            addOnLoadedListener(manager -> mLoads++);
        }

        Manager load(StatEvent event) {
            // Assigns the inherited event field directly and then calls update, so the round runs
            // on exactly this event.
            mStatEvent = event;
            update();
            // Loading is asynchronous. Without this wait the assertions would run before the
            // backend replies arrive and would see empty data.
            TestUtil.waitFor(this::isLoaded);
            return this;
        }
    }

    /**
     * Returns the stats object the stub server serves from. Tests edit it before loading and
     * expect the manager to fetch the edited version.
     */
    private JsonObject stats() {
        return backend.server().data().getAsJsonObject("stats");
    }

    private StatEvent event(String id) {
        // Turns the served JSON into a new StatEvent. A test can then change its fields, such as
        // participants, without touching the served data.
        return JsonUtil.fromJson(stats().getAsJsonObject("events").get(id).toString(), StatEvent.class);
    }

    @Test
    public void playerStatsFollowTeamFullsAndTeamsAreMappedByDirection() {
        // Only teams and player season summaries are asked for, with "elks" as the client.
        Manager manager = new Manager("elks", TEAMS, PLAYER_SEASON_STAT_SUMMARIES).load(event("ev-live"));
        // the client's team is on the left although it is the visitor
        assertEquals("elks", manager.getTeamIdForDirection(LEFT));
        assertEquals("bisons", manager.getTeamIdForDirection(RIGHT));
        // player stats force full teams although basic teams were asked for
        assertEquals(3, ((TeamFull) manager.getTeamForDirection(RIGHT)).players.size());
        // both teams' players land in one map
        assertEquals("1210", manager.getPlayerSeasonStatsSummaryById("p3").stats.get("Yards"));
        assertEquals("640", manager.getPlayerSeasonStatsSummaryById("p9").stats.get("Yards"));
        // Player game summaries were not among the keys, so nothing is loaded for them.
        assertNull(manager.getPlayerGameStatsSummaryById("p3"));
        // Two keys were loaded, yet the listener heard of it only once.
        assertEquals(1, manager.mLoads);
        assertFalse(manager.hasErrors());

        // With no client id the home team of ev-live, "bisons", takes the left side.
        Manager basic = new Manager(null, TEAMS).load(event("ev-live"));
        assertEquals("bisons", basic.getTeamIdForDirection(LEFT));
        // Without a player key, plain teams are kept instead of full ones.
        assertFalse(basic.getTeamForDirection(LEFT) instanceof TeamFull);
        // The team list holds both participants of the event.
        assertEquals(2, basic.getTeamList().size());
    }

    @Test
    public void teamStatsArePublishedOnceEveryTeamCallHasCompleted() {
        // the elks have no stats of this event: their call fails and still counts
        stats().getAsJsonObject("summaries").getAsJsonObject("elks").remove("ev-live");
        // The client id is null here, so the left side is "bisons" as in the previous test, and
        // the right side is "elks".
        Manager manager = new Manager(null, TEAM_GAME_STAT_SUMMARIES, TEAM_GAME_STATS, GAME_STATS)
                .load(event("ev-live"));
        // The bisons call succeeded, so its summary is there.
        assertEquals("21", manager.getTeamGameStatsSummaryForDirection(LEFT).stats.get("Points"));
        // The elks summary call failed, which leaves the right side empty while the round still
        // completes.
        assertNull(manager.getTeamGameStatsSummaryForDirection(RIGHT));
        assertNotNull(manager.getTeamGameStatsForDirection(LEFT));
        // GAME_STATS reads the event's status, which is in progress for ev-live.
        assertEquals(EventStatus.IN_PROGRESS, manager.getGameStats().status);
        // team data was not asked for
        assertNull(manager.getTeamForDirection(LEFT));
        assertEquals(1, manager.mLoads);
    }

    @Test
    public void eventWithoutParticipantsFailsTeamAndPlayerKeysButLoadsTheGame() {
        StatEvent event = event("ev-live");
        // Without participants there are no team ids, so every key built on them fails.
        event.participants = null;
        Manager manager = new Manager(null, TEAMS, PLAYER_GAME_STAT_SUMMARIES, GAMECAST, PLAY_BY_PLAY).load(event);
        assertTrue(manager.hasErrors());
        // The failure is recorded under TEAM_IDS, which was never asked for directly.
        assertTrue(manager.hasError(TEAM_IDS));
        // The player failure is recorded under PLAYER_SEASON_STAT_SUMMARIES even though the game
        // summaries were the key asked for.
        assertTrue(manager.hasError(PLAYER_SEASON_STAT_SUMMARIES));
        assertNull(manager.getTeamIdForDirection(LEFT));
        // The game cast and the play by play do not need team ids, so they load anyway.
        assertNotNull(manager.getGameCast());
        assertNotNull(manager.getPlayByPlay());
        // game stats were not asked for
        assertNull(manager.getGameStats());

        // the next round starts without the errors
        manager.load(event("ev-live"));
        assertFalse(manager.hasErrors());
        assertEquals(2, manager.mLoads);
    }
}
