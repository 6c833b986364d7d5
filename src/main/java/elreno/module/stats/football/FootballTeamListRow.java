/*
 * Binds one team's stats to a row built from the shared summary layout. The constructor inflates
 * that layout into the row and keeps its three views. update fills them from the summary and the
 * optional team, and clear empties them until the next update.
 */
package elreno.module.stats.football;

import android.content.Context;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.TeamFull;

import elreno.module.stats.core.views.ListRow;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

/**
 * A row of the football team list: the team's logo, name and stats, tagged with the team's id.
 */
public class FootballTeamListRow extends ListRow<ParticipantStatsSummary> {

    private final SimpleAssetImageView mLogo;
    private final TextView mName;
    private final TextView mStats;

    public FootballTeamListRow(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views to the row, so the findViewById
        // calls below can find them.
        inflate(context, R.layout.stats_football_summary_view, this);
        mLogo = findViewById(R.id.statsLogo);
        mName = findViewById(R.id.statsName);
        mStats = findViewById(R.id.statsValues);
    }

    @Override
    public void update(ParticipantStatsSummary stats, TeamFull team) {
        // The tag is set from the summary even when team is null, so stats itself must not be
        // null.
        setTag(stats.teamId);
        mName.setText(LocalizedStringUtil.getString(getContext(), team == null ? null : team.name));
        mStats.setText(StatsUtil.formatStats(stats));
        // A null team gives a null asset id, the same as the name gets a null value above.
        mLogo.loadAsset(team == null ? null : team.primaryAssetId, true);
    }

    @Override
    public void clear() {
        mLogo.clearImageDrawable();
        mName.setText(null);
        mStats.setText(null);
    }
}
