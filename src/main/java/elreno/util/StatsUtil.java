package elreno.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.ParticipantStatsSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elreno.domain.TeamType;

/**
 * Helpers of the stats screens.
 */
public final class StatsUtil {

    private StatsUtil() {
    }

    /**
     * Orders an event's participants: the client's team first when it plays, else the home team
     * before the visitor.
     *
     * @param participants the participants
     * @param clientId the client's team id, or null
     * @return a new ordered list
     */
    public static List<Participant> orderParticipants(List<Participant> participants, String clientId) {
        List<Participant> ordered = new ArrayList<>();
        Participant first = null;
        for (Participant participant : participants) {
            if (!TextUtils.isEmpty(clientId) && clientId.equals(participant.detailId)) {
                first = participant;
            }
        }
        if (first == null) {
            first = getParticipantForType(participants, TeamType.HOME);
        }
        if (first != null) {
            ordered.add(first);
        }
        for (Participant participant : participants) {
            if (participant != first) {
                ordered.add(participant);
            }
        }
        return ordered;
    }

    /**
     * @return the first participant of the type, or null
     */
    public static Participant getParticipantForType(List<Participant> participants, TeamType type) {
        for (Participant participant : participants) {
            if (participant.type == type) {
                return participant;
            }
        }
        return null;
    }

    /**
     * @return true while the game is in progress
     */
    public static boolean inGame(GameStats gameStats) {
        return gameStats != null && gameStats.status == EventStatus.IN_PROGRESS;
    }

    /**
     * Makes the entries of the stats context switcher: the game, then the season.
     */
    public static ArrayAdapter<String> generateStatsContextSwitcherAdapter(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.add(context.getString(R.string.stats_core_context_game));
        adapter.add(context.getString(R.string.stats_core_context_season));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * @return the summary's stats, one "name: value" line each, or an empty string
     */
    public static String formatStats(ParticipantStatsSummary summary) {
        StringBuilder text = new StringBuilder();
        if (summary != null && summary.stats != null) {
            for (Map.Entry<String, String> stat : summary.stats.entrySet()) {
                text.append(text.length() > 0 ? "\n" : "").append(stat.getKey()).append(": ").append(stat.getValue());
            }
        }
        return text.toString();
    }
}
