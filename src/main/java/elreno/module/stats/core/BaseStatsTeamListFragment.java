/*
 * A base fragment that lists stats summaries for every team in one league, conference or division.
 * One id is chosen, in that priority order, and the scope's teams are fetched. Then one stats
 * request is sent per team. An AtomicInteger counts the replies still due. When it reaches zero,
 * the collected stats are sorted with the subclass comparator and handed to the adapter in one
 * batch. Scroll state is passed to the adapter, which is refreshed when scrolling stops.
 * Subclasses supply the views, the row and stats classes, the comparator and the handling of team
 * clicks.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.views.ListRow;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.OnLoadingScrollListener;

public abstract class BaseStatsTeamListFragment<TeamStatsSummaryClass extends ParticipantStatsSummary>
        extends BaseModuleFragment implements OnLoadingScrollListener.ScrollingStateDelegate {

    public static final String CONFERENCE_ID = "conferenceId";
    public static final String DIVISION_ID = "divisionId";
    public static final String LEAGUE_ID = "leagueId";

    protected abstract void teamClicked(AdapterView<?> parent, View view, int position, long rowId);
    protected abstract View getHeaderView();
    protected abstract LinearLayout getStatsTeamListContainer();
    protected abstract ListView getTeamList();
    protected abstract Class<TeamStatsSummaryClass> getTeamStatsSummaryClass();
    protected abstract Class<? extends ListRow<TeamStatsSummaryClass>> getListRowClass();
    protected abstract Comparator<TeamStatsSummaryClass> getDefaultTeamComparator();

    private String mConferenceId, mDivisionId, mLeagueId;
    /**
     * Created anew for each team list; holds how many per-team replies are still outstanding.
     */
    private AtomicInteger mCounter;
    private StatsTeamListAdapter<TeamStatsSummaryClass> mAdapter;
    /**
     * Filled as stats replies arrive; it is only sorted and shown after the last one.
     */
    private List<TeamStatsSummaryClass> mTeamStats = new ArrayList<>();

    public List<TeamStatsSummaryClass> getTeamStats() {
        return mTeamStats;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        // Fields are overwritten only when at least one key is present, and missing keys read as
        // null.
        if (args != null && (args.containsKey(CONFERENCE_ID)
                || args.containsKey(DIVISION_ID) || args.containsKey(LEAGUE_ID))) {
            mConferenceId = args.getString(CONFERENCE_ID);
            mDivisionId = args.getString(DIVISION_ID);
            mLeagueId = args.getString(LEAGUE_ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showProgress();
        // The header goes in at index 0 of the container, above the list.
        getStatsTeamListContainer().addView(getHeaderView(), 0);
        // The resource id is 0 because getView builds rows from the row class and never inflates a
        // resource.
        mAdapter = new StatsTeamListAdapter<>(getActivity(), 0);
        mAdapter.setTeamStatsSummaryClass(getTeamStatsSummaryClass());
        mAdapter.setListRowClass(getListRowClass());
        getTeamList().setAdapter(mAdapter);
        getTeamList().setOnScrollListener(new OnLoadingScrollListener(this, false));

        final RetrofitTeamService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitTeamService.class);
        // One callback serves whichever of the three scope requests below is sent.
        ElrenoCallback callback = ElrenoCallback.ofList(Team.class)
                .onSuccess((call, response) -> checkAndAddTeams(service, response.body()))
                .onFailure((call, t) -> hideProgressAndLog(t));

        // League wins over conference, and conference over division. When all three are empty, no
        // request is sent.
        if (!TextUtils.isEmpty(mLeagueId)) {
            service.getTeamsForLeague(mLeagueId).enqueue(callback);
        } else if (!TextUtils.isEmpty(mConferenceId)) {
            service.getTeamsForConference(mConferenceId).enqueue(callback);
        } else if (!TextUtils.isEmpty(mDivisionId)) {
            service.getTeamsForDivision(mDivisionId).enqueue(callback);
        }
    }

    private void checkAndAddTeams(RetrofitTeamService service, List<Team> teams) {
        if (isValid() && teams != null) {
            addTeams(service, teams);
        }
    }

    private void hideProgressAndLog(Throwable t) {
        if (isValid()) {
            hideProgress();
            ElrenoLogger.showGenericError(getActivity(), t);
        }
    }

    private void addTeams(RetrofitTeamService service, List<Team> teams) {
        // The counter starts at the team count. For example, with 3 teams where one has no id, the
        // loop takes it to 2 at once, and the two stats replies take it to 0.
        mCounter = new AtomicInteger(teams.size());
        // a rebuilt view loads again, so the earlier load's rows go first
        mTeamStats.clear();
        for (Team team : teams) {
            if (!TextUtils.isEmpty(team.id)) {
                // Both outcomes count down: a result through addStatsAndUpdate, a failure through
                // decrementAndUpdate.
                service.getTeamStatsSummary(team.id).enqueue(
                        ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                                .onResult((call, response) -> addStatsAndUpdate(response.body()))
                                .onFailure((call, t) -> decrementAndUpdate())
                );
            } else {
                // a team without an id has no stats to wait for
                decrementAndUpdate();
            }
        }
        // no teams: nothing comes back to count, so the empty list shows now
        if (teams.isEmpty()) {
            updateTeamStats();
        }
    }

    /**
     * Only non-null stats are added here; every reply is counted.
     */
    private void addStatsAndUpdate(TeamStatsSummaryClass stats) {
        if (stats != null && isValid()) {
            mTeamStats.add(stats);
        }
        decrementAndUpdate();
    }

    private void decrementAndUpdate() {
        // isValid() is checked first, so once it is false the counter is no longer decremented and
        // no update runs.
        if (isValid() && mCounter.decrementAndGet() == 0) {
            updateTeamStats();
        }
    }

    private void updateTeamStats() {
        sortTeams(mTeamStats);

        // The adapter gets the whole sorted list in one batch, after the last reply is counted.
        mAdapter.addAll(mTeamStats);
        mAdapter.notifyDataSetChanged();

        // Rows become clickable only once the data is in.
        getTeamList().setOnItemClickListener(this::teamClicked);
        hideProgress();
    }

    private void sortTeams(List<TeamStatsSummaryClass> teams) {
            // Sorts the collected list in place with the subclass comparator.
            Collections.sort(teams, getDefaultTeamComparator());
    }

    @Override
    public void onScrolling(boolean isScrolling) {
        // Scroll events that arrive before onActivityCreated has built the adapter are ignored.
        if (mAdapter == null) {
            return;
        }

        mAdapter.setScrolling(isScrolling);
        if (!isScrolling) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
