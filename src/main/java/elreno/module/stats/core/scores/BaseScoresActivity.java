package elreno.module.stats.core.scores;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.stats.Week;
import com.sportinginnovations.fan360.stats.football.FootballGameStats;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

/**
 * {@link ModuleActivity} for displaying a league's scores for the current week, sorted by start time
 * and grouped by current, future, and past events.
 */
public abstract class BaseScoresActivity<T extends BaseScoresAdapter> extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Delay between the end of one completed load and the next automatic reload: 30 seconds, which
     * is 30000 ms.
     */
    private static final long REFRESH_TIME = TimeUnit.SECONDS.toMillis(30);

    private String mLeagueId;
    private String mClientId;
    private String mConferenceId;

    private T mAdapter;
    private Handler mHandler;

    private SwipeRefreshLayout refreshList;
    private ListView list;
    private View noData;

    private List<StatEvent> mEvents;
    private RetrofitLeagueService mLeagueService;

    /**
     * Grab intent data and set fields accordingly
     */
    @Override
    public void parseExtras(Bundle extras) {
        // The ids come only from the query parameters of the intent data URI. Without data they
        // stay null.
        super.parseExtras(extras);
        // update intent data
        if (getIntent().getData() != null) {
            Uri uri = getIntent()
                    .getData();

            mLeagueId = uri.getQueryParameter("leagueId");
            mConferenceId = uri.getQueryParameter("conferenceId");
            mClientId = uri.getQueryParameter("clientId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.stats_core_base_scores_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshList = findViewById(R.id.pullToRefreshContainer);
        list = findViewById(R.id.pullToRefreshList);
        noData = findViewById(R.id.noData);
    }

    /**
     * Set and update fields and adapters if available
     */
    @Override
    public void onResume() {
        super.onResume();

        // A fresh handler on every resume pairs with onPause nulling it. That null check in
        // processEvents is what ends the reload loop.
        mHandler = new Handler();
        refreshList.setOnRefreshListener(this);

        // Without a league id from the intent data, no request is made and only the no data view
        // shows.
        if (!TextUtils.isEmpty(mLeagueId)) {
            mLeagueService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLeagueService.class);

            // display the progress dialog
            showProgress();
            // The list stays hidden until processEvents has filled the adapter.
            refreshList.setVisibility(View.INVISIBLE);
            // set the new adapter
            mAdapter = getNewAdapter(mClientId);

            loadData(true);
        } else {
            showNoData();
        }
    }

    /**
     * Remove handler callbacks and clear the handler if we've been paused
     */
    @Override
    public void onPause() {
        super.onPause();

        // stop looping if we are paused
        if (mHandler != null) {
            // Dropping the pending reload keeps the timer from firing while paused.
            mHandler.removeCallbacks(persistentDataReload);
            mHandler = null;
        }
    }

    /**
     * Persistent Refresh Load
     */
    private Runnable persistentDataReload = () -> loadData(true);

    /**
     * Load league data
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    private void loadData(boolean persist) {
        if (!TextUtils.isEmpty(mLeagueId)) {
            loadLeagueWeek(persist);
        }
    }

    protected abstract T getNewAdapter(String clientId);

    /**
     * Display no data view
     */
    private void showNoData() {
        // since handlers can potentially trigger this after the activity is destroyed
        // we must first check to see if this activity is still active
        if (!isFinishing()) {
            // hide the progress dialog
            hideProgress();
            refreshList.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            refreshList.setRefreshing(false);
        }
    }

    /**
     * Load week data for a given leagueID
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    private void loadLeagueWeek(boolean persist) {
        // Each load runs as a chain: weeks, then that week's events, then their game stats, then
        // processEvents.
        mLeagueService.getWeeksForLeague(mLeagueId, RetrofitFan360ServiceProvider.getFan360FormattedDate(new Date()))
            .enqueue(ElrenoCallback.ofList(Week.class)                             // Using ElrenoCallback to wrap call as a Week list (generics...)
                .onSuccess(((call, response) -> {                                   // If successful request
                    setWeekAsToday(response.body(), persist);                       // -> Load up the Weekly Data as scores
                }))
                .onFailure(((call, throwable) -> showNoData()))                     // If error, show the no data view
            );
    }

    /**
     * Load stat events for a given week
     * @param week week to retrieve stat events for
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    protected void loadEventsForWeek(Week week, boolean persist) {
        mLeagueService.getLeagueEvents(
                        mLeagueId, mConferenceId, week.season, week.week == null ? null : String.valueOf(week.week)
                )
                .enqueue(ElrenoCallback.ofGeneric(StatEvent.class)
                        .onResultList(((call, response) -> {
                            sortAndLoadStats(response.body(), persist);                 // -> Set and load up the Game Scores for each Event in the Week
                        }))
                        .onFailure(((call, throwable) -> showNoData()))
                );
    }

    /**
     * Loads the game stats for the given events
     * @param eventIds ids of the events
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    protected void loadWeekGameStats(List<String> eventIds, boolean persist) {
        mLeagueService.getGameStatsForLeague(
                        mLeagueId,
                        eventIds
                )
                .enqueue(ElrenoCallback.ofGeneric(FootballGameStats.class)
                        .onResultList(((call, response) -> setGameStatsAndProcess(response.body(), persist)))
                        .onFailure(((call, throwable) -> checkIsFinishingAndProcess(persist)))
                );
    }

    /**
     * Sets the first of the given weeks on the adapter and loads its events
     * @param weeks weeks returned for today's date
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    private void setWeekAsToday(List<Week> weeks, boolean persist) {
        // Only the first week returned for today's date is used.
        if (!isFinishing() && weeks != null && !weeks.isEmpty()) {
            mAdapter.setWeek(weeks.get(0));
            loadEventsForWeek(weeks.get(0), persist);
        } else {
            showNoData();
        }
    }

    /**
     * Loads the stat events, and sorts them as well.
     * @param events A list of stat events
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    private void sortAndLoadStats(List<StatEvent> events, boolean persist) {
        // Sorting happens once here, so every adapter list keeps start-time order. Null or empty
        // events show the no data view.
        if (!isFinishing() && (events != null) && !events.isEmpty()) {
            Collections.sort(events, orderEvents);
            mEvents = events;

            List<String> eventIds = new ArrayList<>();
            for (StatEvent statEvent : events) {
                eventIds.add(statEvent.id);
            }
            loadWeekGameStats(eventIds, persist);
        } else {
            showNoData();
        }
    }

    /**
     * Link the stat events to their respective game stats
     * @param gameStats list of game stats to link
     * @param persist  load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    private void setGameStatsAndProcess(List<FootballGameStats> gameStats, boolean persist) {
        // Missing or empty stats still build the lists, so events show without scores rather than
        // as no data.
        if (!isFinishing() && (gameStats != null) && !gameStats.isEmpty()) {
            for(FootballGameStats gs : gameStats){
                for(StatEvent se : mEvents) {
                    // Each stat is linked to the first event with the same id. Events without a
                    // match keep their previous gameStats.
                    if(gs.eventId.equals(se.id)){
                        se.gameStats = gs;
                        break;
                    }
                }
            }
            processEvents(persist);
        } else {
            checkIsFinishingAndProcess(persist);
        }
    }

    /**
     * Starts events processing if activity isn't finishing
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    private void checkIsFinishingAndProcess(boolean persist){
        if (!isFinishing()) {
            processEvents(persist);
        }
    }

    /**
     * Sort and set event data
     * @param persist load will repeat on a 30s timer if persist is true, otherwise it will not
     */
    protected void processEvents(boolean persist) {
        // The copy is needed because removing from a plain ArrayList inside this for-each would
        // throw ConcurrentModificationException. An event that matches no branch (no stats and no
        // longer current or future) stays here and lands in none of the three adapter lists.
        List<StatEvent> workingEvents = new CopyOnWriteArrayList<>(mEvents);
        List<StatEvent> futureOrPreGameEvents = new ArrayList<>();
        List<StatEvent> currentEvents = new ArrayList<>();
        List<StatEvent> completedEvents = new ArrayList<>();

        for (StatEvent event : workingEvents) {
            // events without stats that are current or in the future are future events
            if (event.gameStats == null && EventUtil.isCurrentOrFutureEvent(event)) {
                futureOrPreGameEvents.add(event);
                workingEvents.remove(event);
            // completed events
            } else if (event.gameStats != null && ((event.gameStats.status != null && event.gameStats.status.equals(EventStatus.POST_GAME)) ||
                    !EventUtil.isCurrentOrFutureEvent(event))) {
                completedEvents.add(event);
                workingEvents.remove(event);
            // if there are stats on the event but the event isn't completed, it is either in progress or pre-game
            } else if(event.gameStats != null) {
                if (StatsUtil.inGame(event.gameStats)) {
                    currentEvents.add(event);
                    workingEvents.remove(event);
                } else {
                    futureOrPreGameEvents.add(event);
                    workingEvents.remove(event);
                }
            }
        }
        mAdapter.setCompletedEvents(completedEvents);
        mAdapter.setFutureEvents(futureOrPreGameEvents);
        mAdapter.setCurrentEvents(currentEvents);
        // if the list has no adapter yet, or an earlier resume's one, set ours
        if(list.getAdapter() != mAdapter) {
            list.setAdapter(mAdapter);
        }
        // show the list, hide the progress...
        refreshList.setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        hideProgress();
        if (refreshList != null) {
            refreshList.setRefreshing(false);
        }

        // Only the end of a full chain schedules the next run. A failure at the week or event step
        // shows the no data view and stops the loop. A null handler means the activity was paused,
        // so a late response does not restart it.
        if (persist && mHandler != null) {
            mHandler.postDelayed(persistentDataReload, REFRESH_TIME);
        }
    }

    /**
     * Events with a start time come first, earliest first. Equal times are ordered by localized
     * name. Events without a time go after them, and null entries go last. Two non-null events
     * without times compare as 0. For example, times 18:00, none, 12:00 sort to 12:00, 18:00,
     * none.
     */
    private final Comparator<StatEvent> orderEvents = (statEvent, statEvent2) -> {
        int comparison = 0;

        if (statEvent != null && statEvent2 != null && statEvent.displayStartTime != null &&
                statEvent2.displayStartTime != null) {
            comparison = statEvent.displayStartTime.compareTo(statEvent2.displayStartTime);
            if(comparison == 0) {
                comparison = LocalizedStringUtil.getString(BaseScoresActivity.this, statEvent.name).compareTo(LocalizedStringUtil.getString(BaseScoresActivity.this, statEvent2.name));
            }
        } else if (statEvent != null && statEvent.displayStartTime != null) {
            comparison = -1;
        } else if (statEvent2 != null && statEvent2.displayStartTime != null) {
            comparison = 1;
        } else if (statEvent != null && statEvent2 == null) {
            comparison = -1;
        } else if (statEvent2 != null && statEvent == null) {
            comparison = 1;
        }

        return comparison;
    };

    @Override
    public void onRefresh() {
        // A pull refresh passes false, so it adds no second timer. The loop already scheduled
        // keeps running.
        loadData(false);
    }
}
