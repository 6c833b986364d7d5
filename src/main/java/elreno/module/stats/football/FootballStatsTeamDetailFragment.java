/*
 * Fills in the football parts of the base team detail fragment. It inflates a
 * SlidingHeaderListView as its root, adds a logo, name and stats header in initSlidingContent, and
 * writes the team stats into that header in updateViews. Both updateViews and setTeam hide the
 * progress, so whichever finishes first clears it. Clicking a roster row that holds a Player opens
 * the player detail in FootballStatsActivity, passing the player as JSON.
 */
package elreno.module.stats.football;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.fan360.TeamFull;

import elreno.module.stats.core.BaseStatsTeamDetailFragment;
import elreno.util.JsonUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;

/**
 * A football team's logo, name and stats above its roster; a player opens the player's detail.
 */
public class FootballStatsTeamDetailFragment extends BaseStatsTeamDetailFragment<ParticipantStatsSummary> {

    private SlidingHeaderListView mList;
    private SimpleAssetImageView mLogo;
    private TextView mName;
    private TextView mStats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the list itself, which is also what getList returns.
        mList = (SlidingHeaderListView) inflater.inflate(R.layout.stats_football_team_detail_fragment, container, false);
        return mList;
    }

    @Override
    protected SlidingHeaderListView getList() {
        return mList;
    }

    @Override
    protected void initSlidingContent() {
        // The header is inflated with the list as parent but not attached, so its layout params
        // suit the list. addHeaderView then adds it. The header fields stay null until this runs,
        // so updateViews and getLoadingIcon rely on it having run first.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.stats_football_summary_view, mList, false);
        mLogo = header.findViewById(R.id.statsLogo);
        mName = header.findViewById(R.id.statsName);
        mStats = header.findViewById(R.id.statsValues);
        addHeaderView(header);
    }

    @Override
    protected void updateViews() {
        // Null stats and a null team both lead to an empty name and a null asset id for the logo,
        // rather than an exception.
        Team team = getTeamStats() == null ? null : getTeamStats().team;
        mName.setText(LocalizedStringUtil.getString(getContext(), team == null ? null : team.name));
        mStats.setText(StatsUtil.formatStats(getTeamStats()));
        mLogo.loadAsset(team == null ? null : team.primaryAssetId, true);
        hideProgress();
    }

    @Override
    protected void setTeam(TeamFull team) {
        super.setTeam(team);
        hideProgress();
    }

    @Override
    protected void onPlayerClicked(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a Player, including null, opens nothing.
        if (item instanceof Player) {
            Bundle arguments = new Bundle();
            // Only PLAYER_JSON is passed and no event id, so the player fragment hides its
            // progress at once and shows stats without an event.
            arguments.putString(FootballPlayerStatsDetailFragment.PLAYER_JSON, JsonUtil.getGson().toJson(item));
            startActivity(FootballStatsActivity.newIntent(getContext(), FootballPlayerStatsDetailFragment.class, arguments));
        }
    }

    @Override
    protected Class<ParticipantStatsSummary> getTeamStatsSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    @Override
    protected SimpleAssetImageView getLoadingIcon() {
        // The logo doubles as the loading icon, so this returns null before initSlidingContent
        // runs.
        return mLogo;
    }
}
