/*
 * Supplies the football pieces of the base standings activity. These are the standings type read
 * from the launching link, the stats summary class, and one team list fragment for each league,
 * conference or division tab. Each fragment gets a single id argument, stored under the key that
 * names its level.
 */
package elreno.module.stats.football;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sportinginnovations.fan360.ConferenceFull;
import com.sportinginnovations.fan360.Division;
import com.sportinginnovations.fan360.LeagueFull;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.stats.StandingsType;

import elreno.module.stats.core.BaseStatsTeamListFragment;
import elreno.module.stats.core.standings.BaseStandingsActivity;

/**
 * Football standings, a team list tab each. Reached by {@code elreno://footballstandings?leagueId=...}
 * for a league's, and with {@code &conferenceId=...&clientDivisionId=...} for a conference's.
 */
public class FootballStandingsActivity extends BaseStandingsActivity<ParticipantStatsSummary> {

    /** Conference standings when the link names a conference. */
    @Override
    public StandingsType getStandingsType() {
        Uri data = getIntent().getData();
        // A missing link and an empty or absent conferenceId both fall back to league standings.
        // For example, ?leagueId=x&conferenceId= gives LEAGUE.
        return data != null && !TextUtils.isEmpty(data.getQueryParameter("conferenceId"))
                ? StandingsType.CONFERENCE : StandingsType.LEAGUE;
    }

    @Override
    public Fragment createLeagueFragment(LeagueFull league) {
        // The id is read from the nested league object; the conference case below does the same.
        return teamList(BaseStatsTeamListFragment.LEAGUE_ID, league.league.id);
    }

    @Override
    public Fragment createConferenceFragment(ConferenceFull conference) {
        return teamList(BaseStatsTeamListFragment.CONFERENCE_ID, conference.conference.id);
    }

    @Override
    public Fragment createDivisionFragment(Division division) {
        return teamList(BaseStatsTeamListFragment.DIVISION_ID, division.id);
    }

    @Override
    public Class<ParticipantStatsSummary> getTeamStatsSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    /**
     * Builds a new FootballStatsTeamListFragment on each call, with a one-entry argument bundle.
     * Setting the arguments before the fragment is attached lets the framework restore them when
     * the fragment is recreated.
     */
    private static Fragment teamList(String key, String id) {
        Bundle arguments = new Bundle();
        arguments.putString(key, id);
        Fragment fragment = new FootballStatsTeamListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
