/*
 * Tests StatsUtil's participant ordering and lookup by team type, EventUtil's time rules around an
 * event's display start, and StatsUtil.inGame. All of these run on plain objects built by two
 * helpers, with no backend.
 */
package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.StatEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import elreno.domain.TeamType;

@RunWith(RobolectricTestRunner.class)
public class StatsUtilTest {

    private static Participant participant(String id, TeamType type) {
        Participant participant = new Participant();
        participant.detailId = id;
        participant.type = type;
        return participant;
    }

    /**
     * Builds an event whose display start lies the given number of days from now: 0 gives the
     * present moment, and a negative count gives a past start.
     */
    private static StatEvent startingIn(long days) {
        StatEvent event = new StatEvent();
        event.displayStartTime = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days));
        return event;
    }

    @Test
    public void participantsPutTheClientFirstElseHomeBeforeVisitor() {
        Participant visitor = participant("elks", TeamType.VISITOR);
        Participant home = participant("bisons", TeamType.HOME);
        List<Participant> participants = Arrays.asList(visitor, home);

        // The client id "elks" is the visitor's, so the visitor comes first even though a home
        // team is present.
        assertEquals(Arrays.asList(visitor, home), StatsUtil.orderParticipants(participants, "elks"));
        // When the client id matches neither participant, or is null, the home team is placed
        // before the visitor.
        assertEquals(Arrays.asList(home, visitor), StatsUtil.orderParticipants(participants, "coyotes"));
        assertEquals(Arrays.asList(home, visitor), StatsUtil.orderParticipants(participants, null));
        assertSame(visitor, StatsUtil.getParticipantForType(participants, TeamType.VISITOR));
    }

    @Test
    public void pregameRules() {
        // An event starting now counts as both current-or-past and current-or-future, so the
        // boundary belongs to both rules.
        StatEvent now = startingIn(0);
        assertTrue(EventUtil.isCurrentOrPastEvent(now));
        assertTrue(EventUtil.isCurrentOrFutureEvent(now));
        // One day ahead counts only as future, and two days back counts only as past.
        assertFalse(EventUtil.isCurrentOrPastEvent(startingIn(1)));
        assertTrue(EventUtil.isCurrentOrFutureEvent(startingIn(1)));
        assertTrue(EventUtil.isCurrentOrPastEvent(startingIn(-2)));
        assertFalse(EventUtil.isCurrentOrFutureEvent(startingIn(-2)));
        // An event with no start time is not current-or-past, and a null event is not
        // current-or-future.
        assertFalse(EventUtil.isCurrentOrPastEvent(new StatEvent()));
        assertFalse(EventUtil.isCurrentOrFutureEvent(null));

        GameStats gameStats = new GameStats();
        gameStats.status = EventStatus.IN_PROGRESS;
        // Of the statuses tried, only IN_PROGRESS counts as in game; POST_GAME and a null stats
        // object give false.
        assertTrue(StatsUtil.inGame(gameStats));
        gameStats.status = EventStatus.POST_GAME;
        assertFalse(StatsUtil.inGame(gameStats));
        assertFalse(StatsUtil.inGame(null));
    }
}
