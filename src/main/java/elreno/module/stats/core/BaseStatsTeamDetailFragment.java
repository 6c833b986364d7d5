/*
 * A base fragment that shows one team's stats summary above its roster in a list with a sliding
 * header. The arguments give a team id, a stats JSON string, or both. onActivityCreated parses the
 * JSON when present; otherwise it fetches the stats by id. When an id is present it also fetches
 * the full team, whose players fill the roster. Replies change the views only while isValid()
 * returns true, and a failed or empty team reply disables the list. Subclasses supply the list,
 * the stats class, the header content, updateViews and player clicks.
 */
package elreno.module.stats.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JsonUtil;
import elreno.util.PlayerUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.RosterListAdapter;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;
import elreno.view.header.SimpleHeaderView;

public abstract class BaseStatsTeamDetailFragment<TeamStatsSummaryClass extends ParticipantStatsSummary>
        extends BaseModuleFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    /**
     * Argument key for the id that both network requests use.
     */
    public static final String TEAM_ID = "teamId";
    /**
     * Argument key for stats already serialized as JSON; when set, the stats request is skipped.
     */
    public static final String TEAM_STATS_JSON = "teamStatsJson";

    protected abstract SlidingHeaderListView getList();
    protected abstract void onPlayerClicked(AdapterView<?> parent, View view, int position, long id);
    protected abstract void initSlidingContent();
    protected abstract void updateViews();
    protected abstract Class<TeamStatsSummaryClass> getTeamStatsSummaryClass();
    protected abstract SimpleAssetImageView getLoadingIcon();

    private MenuHeaderViewFlipper flipper;
    private List<Player> mPlayers;
    private RosterListAdapter mAdapter;

    private TeamStatsSummaryClass mTeamStats;

    private String mTeamId, mTeamStatsJson;

    protected void addHeaderView(View view) {
        getList().addHeaderView(view);
    }

    protected TeamStatsSummaryClass getTeamStats() {
        return mTeamStats;
    }

    protected List<Player> getPlayers() {
        return mPlayers;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        // Fields are overwritten only when at least one key is present, and a missing key reads as
        // null; otherwise earlier values stay.
        if (args != null && (args.containsKey(TEAM_ID) || args.containsKey(TEAM_STATS_JSON))) {
            mTeamId = args.getString(TEAM_ID);
            mTeamStatsJson = args.getString(TEAM_STATS_JSON);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showProgress();
        // The roster header is added here, before setTeam gives the list an adapter.
        initListHeader();

        getList().setSelector(new ColorDrawable(Color.TRANSPARENT));
        getList().setOnItemClickListener(this);
        getList().setOnScrollListener(this);

        // Stats parsed from JSON are shown at once and leave mTeamStats non-null, so the stats
        // fetch below is not sent.
        if (!TextUtils.isEmpty(mTeamStatsJson)) {
            mTeamStats = JsonUtil.fromJson(mTeamStatsJson, getTeamStatsSummaryClass());
            updateViews();
        }

        // No args, nothing to do here
        if (TextUtils.isEmpty(mTeamId) || getContext() == null) {
            return;
        }

        final RetrofitTeamService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitTeamService.class);

        // Stats weren't passed in, so fetch them
        if (mTeamStats == null) {
            // onResult passes the body on even when it is null, so mTeamStats can become null
            // here.
            service.getTeamStatsSummary(mTeamId).enqueue(
                    ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                            .onResult((call, response) -> setStatsAndUpdate(response.body()))
            );
        }

        // The team is fetched whenever an id is present, even when the stats came from JSON.
        service.getTeamFull(mTeamId).enqueue(
                ElrenoCallback.of(TeamFull.class)
                        .onSuccess((call, response) -> setTeamOrDisableList(response.body()))
                        .onFailure((call, t) -> disableList())
        );
    }

    /**
     * The stats are stored even when isValid() is false; only the view refresh waits on it.
     */
    private void setStatsAndUpdate(TeamStatsSummaryClass stats) {
        mTeamStats = stats;
        if (isValid()) {
            updateViews();
        }
    }

    /**
     * A null body disables the list rather than showing an empty roster.
     */
    private void setTeamOrDisableList(TeamFull team) {
        if (isValid()) {
            if (team != null) {
                setTeam(team);
            } else {
                disableList();
            }
        }
    }

    private void disableList() {
        if (isValid()) {
            getList().setEnabled(false);
        }
    }

    private void initListHeader() {
        initSlidingContent();
        // Inflating against the list with attachToRoot false gives the handle the list's layout
        // params without attaching it; addHeaderView attaches it.
        flipper = (MenuHeaderViewFlipper) LayoutInflater.from(getContext()).inflate(R.layout.stats_core_handle, getList(), false);
        TextView handleText = flipper.findViewById(R.id.handleText);
        SimpleHeaderView handleHeader = flipper.findViewById(R.id.handleHeader);
        handleText.setText(R.string.stats_core_team_detail_roster_header);
        handleHeader.setFirstHeader(getString(R.string.stats_core_team_detail_roster_header));
        getList().addHeaderView(flipper);
    }

    protected void setTeam(TeamFull team) {
        // A missing player list becomes an empty one, so the sort and the adapter always get a
        // non-null list.
        if (team.players == null) {
            mPlayers = new ArrayList<>();
        } else {
            mPlayers = team.players;
        }

        // When team.players was non-null, mPlayers is that same list, so the sort is applied to
        // it.
        PlayerUtil.sortPlayersByNumber(mPlayers);

        // Create the adapter on the first call, otherwise refresh its contents
        if (mAdapter == null) {
            // The first team creates the adapter; later teams reuse it by clearing it and adding
            // the new players.
            mAdapter = new RosterListAdapter(getContext(), R.layout.stats_core_player_row, mPlayers);
            getList().setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(mPlayers);
        }

        getList().setOnItemClickListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 1 is SCROLL_STATE_TOUCH_SCROLL. A touch scroll while the list is closed
        // opens the flipper, and any other state while closed closes it. While the list is open,
        // nothing changes.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && getList().isClosed()) {
            flipper.open();
        } else if (getList().isClosed()) {
            flipper.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        onPlayerClicked(parent, view, position, rowId);
    }

}
