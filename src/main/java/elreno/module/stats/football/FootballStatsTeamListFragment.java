/*
 * Supplies the football views and behaviour to the base team list fragment. These are a container
 * layout holding the list, a plain TextView header, FootballTeamListRow as the row class, and
 * ordering by localized team name as the default. A team click packs the team id and the whole
 * stats summary as JSON into arguments, then opens FootballStatsTeamDetailFragment inside
 * FootballStatsActivity.
 */
package elreno.module.stats.football;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.ParticipantStatsSummary;

import java.util.Comparator;

import elreno.module.stats.core.BaseStatsTeamDetailFragment;
import elreno.module.stats.core.BaseStatsTeamListFragment;
import elreno.module.stats.core.views.ListRow;
import elreno.util.JsonUtil;
import elreno.util.LocalizedStringUtil;

/**
 * The football teams of a league, conference or division by name, with their season stats; a team
 * opens its detail. Its screen needs {@code StatsTheme}.
 */
public class FootballStatsTeamListFragment extends BaseStatsTeamListFragment<ParticipantStatsSummary> {

    private LinearLayout mContainer;
    private ListView mTeamList;
    private TextView mHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = (LinearLayout) inflater.inflate(R.layout.stats_football_team_list_fragment, container, false);
        mTeamList = mContainer.findViewById(R.id.teamList);
        // The header is built in code rather than inflated, and reaches the base only through
        // getHeaderView. A new one is made each time the view is created.
        mHeader = new TextView(getContext());
        mHeader.setText(R.string.stats_football_team_list_header);
        return mContainer;
    }

    @Override
    protected void teamClicked(AdapterView<?> parent, View view, int position, long rowId) {
        // The id and the full summary travel under the base detail fragment's TEAM_ID and
        // TEAM_STATS_JSON keys.
        ParticipantStatsSummary stats = (ParticipantStatsSummary) parent.getItemAtPosition(position);
        Bundle arguments = new Bundle();
        arguments.putString(BaseStatsTeamDetailFragment.TEAM_ID, stats.teamId);
        arguments.putString(BaseStatsTeamDetailFragment.TEAM_STATS_JSON, JsonUtil.getGson().toJson(stats));
        startActivity(FootballStatsActivity.newIntent(getContext(), FootballStatsTeamDetailFragment.class, arguments));
    }

    @Override
    protected View getHeaderView() {
        return mHeader;
    }

    @Override
    protected LinearLayout getStatsTeamListContainer() {
        return mContainer;
    }

    @Override
    protected ListView getTeamList() {
        return mTeamList;
    }

    @Override
    protected Class<ParticipantStatsSummary> getTeamStatsSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    @Override
    protected Class<? extends ListRow<ParticipantStatsSummary>> getListRowClass() {
        // ListRow requires a public constructor taking a Context, and FootballTeamListRow provides
        // one.
        return FootballTeamListRow.class;
    }

    @Override
    protected Comparator<ParticipantStatsSummary> getDefaultTeamComparator() {
        // Names are compared with String.compareTo, so the order is by code point and case
        // sensitive. For example, "Zebras" sorts before "aardvarks".
        return (a, b) -> teamName(a).compareTo(teamName(b));
    }

    private String teamName(ParticipantStatsSummary stats) {
        // A summary with no team passes a null name to LocalizedStringUtil.
        return LocalizedStringUtil.getString(getContext(), stats.team == null ? null : stats.team.name);
    }
}
