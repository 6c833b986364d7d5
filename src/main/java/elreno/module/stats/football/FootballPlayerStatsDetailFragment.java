/*
 * Shows one football player's name and stats on top of the base player detail fragment. The base
 * reads the player JSON and event id from the arguments through the two getters here, and parses
 * stats with the class returned here. onCreateView inflates the summary layout and calls update
 * once. update fills the name only when a player is present, and always sets the stats text.
 */
package elreno.module.stats.football;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;

import elreno.module.stats.core.BasePlayerStatsDetailFragment;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

/**
 * A football player's name and stats, for the event in its arguments or, when pregame is forced,
 * for the season.
 */
public class FootballPlayerStatsDetailFragment extends BasePlayerStatsDetailFragment<ParticipantStatsSummary> {

    /**
     * These are the argument keys. The team detail fragment writes PLAYER_JSON as the Gson form of
     * the clicked Player.
     */
    public static final String PLAYER_JSON = "playerJson";
    public static final String EVENT_ID = "eventId";

    private TextView mName;
    private TextView mStats;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // without an event nothing loads, so nothing is awaited
        if (TextUtils.isEmpty(getEventId())) {
            // TextUtils.isEmpty treats a null id and an empty id alike. Missing arguments
            // therefore also hide the progress here.
            hideProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stats_football_summary_view, container, false);
        mName = view.findViewById(R.id.statsName);
        mStats = view.findViewById(R.id.statsValues);
        // update may run only after both text views are assigned; calling it earlier would
        // dereference null fields.
        update();
        return view;
    }

    @Override
    public void update() {
        Player player = getPlayer();
        if (player != null) {
            // A null number becomes an empty string, so the format still gets both of its
            // arguments. With no player, the name view keeps whatever text it already had.
            mName.setText(getString(R.string.stats_football_player_name, player.number == null ? "" : player.number,
                    LocalizedStringUtil.getString(getContext(), player.name)));
        }
        mStats.setText(StatsUtil.formatStats(getPlayerStats()));
    }

    @Override
    protected Class<ParticipantStatsSummary> getPlayerStatsSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    @Override
    protected String getPlayerJson() {
        // Null arguments give null rather than throwing, and getEventId below does the same.
        return getArguments() == null ? null : getArguments().getString(PLAYER_JSON);
    }

    @Override
    protected String getEventId() {
        return getArguments() == null ? null : getArguments().getString(EVENT_ID);
    }
}
