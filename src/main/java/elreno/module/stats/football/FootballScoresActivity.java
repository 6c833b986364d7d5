package elreno.module.stats.football;

import elreno.module.stats.core.scores.BaseScoresActivity;

/**
 * A football league's scores of this week. Reached by
 * {@code elreno://footballscores?leagueId=...&conferenceId=...&clientId=...}.
 */
public class FootballScoresActivity extends BaseScoresActivity<FootballScoresAdapter> {

    @Override
    protected FootballScoresAdapter getNewAdapter(String clientId) {
        return new FootballScoresAdapter(this, clientId);
    }
}
