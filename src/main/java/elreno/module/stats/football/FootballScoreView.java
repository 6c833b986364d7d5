package elreno.module.stats.football;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.StatEvent;

import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * A football score row: each team's rank, and the event's start between the teams.
 */
public class FootballScoreView extends BaseScoreView {

    public FootballScoreView(Context context) {
        super(context);
    }

    @Override
    public void update(StatEvent event, String gamePriceType) {
        super.update(event, gamePriceType);
        TextView start = findViewById(R.id.scoresStartTime);
        start.setText(event.displayStartTime == null ? null : DateUtils.formatDateTime(getContext(),
                event.displayStartTime.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
    }

    @Override
    public String parseParticipantRank(Participant participant) {
        return participant.rank == null ? null : getContext().getString(R.string.stats_football_rank, participant.rank);
    }

    @Override
    public int getDetailView() {
        return R.layout.stats_football_score_detail;
    }
}
