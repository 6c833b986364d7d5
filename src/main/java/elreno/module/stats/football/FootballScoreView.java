/*
 * Fills a football score row after the base score view's own update. It decides from the event's
 * game stats whether the game has started, then shows either the formatted start time or the two
 * scores, clearing the other. Ranks come from parseParticipantRank, and the expanded layout from
 * getDetailView.
 */
package elreno.module.stats.football;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.stats.football.FootballGameStats;

import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * A football score row: each team's rank, and between the teams the event's start or, once the game
 * has begun, each team's score.
 */
public class FootballScoreView extends BaseScoreView {

    public FootballScoreView(Context context) {
        super(context);
    }

    @Override
    public void update(StatEvent event, String clientId) {
        super.update(event, clientId);
        // a game in progress or over shows each team's score in place of the start
        FootballGameStats stats = event.gameStats instanceof FootballGameStats ? (FootballGameStats) event.gameStats : null;
        boolean started = stats != null && (stats.status == EventStatus.IN_PROGRESS || stats.status == EventStatus.POST_GAME);
        TextView start = findViewById(R.id.scoresStartTime);
        // Passing null clears the view, so a started game or a missing start leaves it blank.
        // Otherwise it shows the weekday and time.
        start.setText(started || event.displayStartTime == null ? null : DateUtils.formatDateTime(getContext(),
                event.displayStartTime.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) findViewById(R.id.awayTeamScore)).setText(started ? score(stats.awayScore) : null);
        ((TextView) findViewById(R.id.homeTeamScore)).setText(started ? score(stats.homeScore) : null);
    }

    private static String score(Integer score) {
        // A started game with no score yet gets a blank score; String.valueOf on a null Integer
        // would print "null".
        return score == null ? null : String.valueOf(score);
    }

    @Override
    public String parseParticipantRank(Participant participant) {
        // A null rank gives no text. Otherwise the rank is formatted into the stats_football_rank
        // string.
        return participant.rank == null ? null : getContext().getString(R.string.stats_football_rank, participant.rank);
    }

    @Override
    public int getDetailView() {
        return R.layout.stats_football_score_detail;
    }
}
