/*
 * Shows sports standings as swipeable tabs, one per league, conference or division, whose
 * fragments come from subclasses. Query parameters on the launching Uri give the ids; onPostCreate
 * then starts two requests in parallel: the league or conference structure, and the team stat
 * summaries. Both callbacks write into fields and decrement one shared counter, and only the
 * callback that brings it to zero calls update to build the tabs. A failure of either request, or
 * a missing id, shows the no-data view instead. Subclass fragments can read the loaded teams
 * through the getTeams filters once loading has finished.
 */
package elreno.module.stats.core.standings;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.fan360.ConferenceFull;
import com.sportinginnovations.fan360.Division;
import com.sportinginnovations.fan360.LeagueFull;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.stats.StandingsType;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public abstract class BaseStandingsActivity<T extends ParticipantStatsSummary> extends ModuleActivity {

    /**
     * Team summaries from the stats request; null until that request succeeds, and every getTeams
     * overload iterates it without a null check.
     */
    private List<T> mTeams;
    private LeagueFull mLeague;
    private ConferenceFull mConference;
    private String mLeagueId;
    private String mConferenceId;
    /**
     * Id of a division that update moves to the first tab in conference mode; it has no effect if
     * it is empty or matches no division.
     */
    private String mClientDivisionId;
    private PagerSlidingTabStrip tabStrip;
    private TabsAdapter mAdapter;
    private View noDataView;
    private View container;

    /**
     * Defaults to league mode; subclasses override it. onPostCreate, update and calculateTabs all
     * switch on it, so it should return the same value for the activity's whole life.
     */
    public StandingsType getStandingsType() {
        return StandingsType.LEAGUE;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // Without intent data, the ids stay null, and onPostCreate then shows the no-data view.
        if (getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mLeagueId = data.getQueryParameter("leagueId");
            mConferenceId = data.getQueryParameter("conferenceId");
            mClientDivisionId = data.getQueryParameter("clientDivisionId");
        }
    }

    /**
     * Keeps the teams whose divisionId equals the given division's id, preserving the order of
     * mTeams; a team with no team object or an empty divisionId is never included.
     */
    protected ArrayList<T> getTeams(Division division) {
        ArrayList<T> teams = new ArrayList<>();

        for (T team : mTeams) {
            if (team.team != null && !TextUtils.isEmpty(team.team.divisionId) && team.team.divisionId.equals(division.id)) {
                teams.add(team);
            }
        }

        return teams;
    }

    protected ArrayList<T> getTeams(ConferenceFull conference) {
        ArrayList<T> teams = new ArrayList<>();

        for (T team : mTeams) {
            if (team.team != null && !TextUtils.isEmpty(team.team.conferenceId) && team.team.conferenceId.equals(conference.conference.id)) {
                teams.add(team);
            }
        }

        return teams;
    }

    /**
     * When the argument is the loaded league, matched by league id, every team is returned
     * unfiltered. Otherwise teams are filtered by leagueId, and a null league gives an empty list
     * because String.equals(null) is false.
     */
    protected ArrayList<T> getTeams(LeagueFull league) {
        ArrayList<T> teams = new ArrayList<>();

        if (league != null && mLeague != null && league.league.id.equals(mLeague.league.id)) {
            teams.addAll(mTeams);
        } else {
            for (T team : mTeams) {
                if (team.team != null && !TextUtils.isEmpty(team.team.leagueId) && team.team.leagueId.equals(league != null ? league.league.id : null)) {
                    teams.add(team);
                }
            }
        }

        return teams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabStrip = findViewById(R.id.tabStrip);
        ViewPager viewPager = findViewById(R.id.viewPager);
        noDataView = findViewById(R.id.noStats);
        container = findViewById(R.id.container);

        // The adapter is tied to the strip, so pages added later by createTab also appear as tab
        // titles.
        mAdapter = new TabsAdapter(this, tabStrip);

        if (viewPager != null) {
            viewPager.setAdapter(mAdapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.stats_core_standings_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // If the adapter already holds pages, the tabs were built earlier, so neither request is
        // sent again.
        if (mAdapter != null && mAdapter.getCount() > 0) return;

        showProgress();
        RetrofitLeagueService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLeagueService.class);

        switch (getStandingsType()) {
            case LEAGUE:

                if (!TextUtils.isEmpty(mLeagueId)) {
                    // both requests must finish before the tabs are built
                    AtomicInteger count = new AtomicInteger(2);

                    service.getLeague(mLeagueId).enqueue(ElrenoCallback.of(LeagueFull.class)
                            .onSuccess((call, response) -> setLeagueAndUpdate(count, response.body()))
                            .onFailure((call, throwable) -> checkIsFinishingAndShowNoData())
                    );

                    // getTeamStatsSummaryClass tells the generic callback which summary subtype to
                    // parse each list element into.
                    service.getTeamStatsByLeague(mLeagueId, null, true).enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                            .onResultList((call, response) -> setTeamsAndUpdate(count, response.body()))
                            .onFailure((call, ex) -> checkIsFinishingAndShowNoData())
                    );
                } else {
                    showNoData();
                } break;
            case CONFERENCE:

                // The conference request needs only the conference id, but the stats request is by
                // league narrowed to the conference, so both ids are required.
                if (!TextUtils.isEmpty(mLeagueId) && !TextUtils.isEmpty(mConferenceId)) {
                    AtomicInteger count = new AtomicInteger(2);

                    service.getConference(mConferenceId).enqueue(ElrenoCallback.of(ConferenceFull.class)
                            .onSuccess((call, response) -> setConferenceAndUpdate(count, response.body()))
                            .onFailure((call, throwable) -> checkIsFinishingAndShowNoData())
                    );

                    service.getTeamStatsByLeague(mLeagueId, mConferenceId, true).enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                            .onResultList((call, response) -> setTeamsAndUpdate(count, response.body()))
                            .onFailure((call, ex) -> checkIsFinishingAndShowNoData())
                    );
                } else {
                    showNoData();
                } break;
            // Any other type, such as DIVISION, has no loading path and goes straight to the
            // no-data view.
            default:
                showNoData();
        }
    }

    /**
     * If the activity is finishing, the counter is not decremented, so update never runs for this
     * load.
     */
    private void setTeamsAndUpdate(AtomicInteger count, List<T> teams) {
        if (isFinishing()) return;
        mTeams = teams;
        if (count.decrementAndGet() == 0) update();
    }

    private void setLeagueAndUpdate(AtomicInteger count, LeagueFull league) {
        if (isFinishing()) return;
        mLeague = league;
        if (count.decrementAndGet() == 0) update();
    }

    private void setConferenceAndUpdate(AtomicInteger count, ConferenceFull conference) {
        if (isFinishing()) return;
        mConference = conference;
        if (count.decrementAndGet() == 0) update();
    }

    private void checkIsFinishingAndShowNoData() {
        if (!isFinishing()) showNoData();
    }

    /**
     * This method is called to create and display the new standings tabs
     * and data.
     */
    @Override
    public void update() {
        int tabCount = calculateTabs();
        // More than three tabs turns off expansion, so the strip can scroll instead of squeezing
        // the titles; for example, one conference without divisions plus one with three counts as
        // 1 + 3 = 4.
        if (tabCount > 3) tabStrip.setShouldExpand(false);
        if (tabCount > 1) tabStrip.setVisibility(View.VISIBLE);

        switch (getStandingsType()) {
            case LEAGUE:
                if (mLeague == null) break;
                if (mLeague.conferences == null || mLeague.conferences.isEmpty()) {
                    createTab(StandingsType.LEAGUE, mLeague);
                } else {
                    // Sorting reorders the model's list in place. The mode is then chosen from the
                    // first conference after sorting only: if it has no divisions, every
                    // conference becomes one tab even if later ones have divisions.
                    Collections.sort(mLeague.conferences, mAlphabetizeConferences);
                    if (mLeague.conferences.get(0).divisions == null || mLeague.conferences.get(0).divisions.isEmpty()) {
                        // Conference standings
                        for (ConferenceFull conference : mLeague.conferences) {
                            createTab(StandingsType.CONFERENCE, conference);
                        }
                    } else {
                        // Division standings
                        for (ConferenceFull conference : mLeague.conferences) {
                            // a conference without divisions has no division tabs
                            if (conference.divisions == null) continue;
                            // Divisions are sorted within each conference, so tabs are grouped by
                            // conference order first and division name second.
                            Collections.sort(conference.divisions, mAlphabetizeDivisions);
                            for (Division division : conference.divisions) {
                                createTab(StandingsType.DIVISION, division);
                            }
                        }
                    }
                } hideProgress(); return;

            case CONFERENCE:
                if (mConference == null) break;
                if (mConference.divisions != null && !mConference.divisions.isEmpty()) {
                    Collections.sort(mConference.divisions, mAlphabetizeDivisions);

                    // we're going to re-arrange the tabs to pop the client division up front if it exists
                    if (!TextUtils.isEmpty(mClientDivisionId)) {
                        Division clientDivision = null;
                        for (Division division : mConference.divisions) {
                            // Uses the last division whose id matches; each division's id must be
                            // non-null for this comparison.
                            if (division.id.equals(mClientDivisionId)) {
                                clientDivision = division;
                            }
                        }

                        if (clientDivision != null) {
                            // Removing and re-inserting at index 0 leaves the others alphabetical:
                            // East, North, West with client North becomes North, East, West.
                            mConference.divisions.remove(clientDivision);
                            mConference.divisions.add(0, clientDivision);
                        }
                    }

                    for (Division division : mConference.divisions) {
                        createTab(StandingsType.DIVISION, division);
                    }
                } else {
                    createTab(StandingsType.CONFERENCE, mConference);
                } hideProgress(); return;

            case DIVISION:

        } showNoData();
    }

    protected void showNoData() {
        // Hiding the container along with the progress indicator leaves only the no-data view on
        // screen.
        container.setVisibility(View.GONE);
        hideProgress();
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * This method is called to create a new tab and add it to the {@link TabsAdapter}
     *
     * @param type        {@link StandingsType} of object
     * @param standingsObject object to create tab for
     */
    private void createTab(StandingsType type, Object standingsObject) {
        Fragment tab = null;
        String title = null;

        // The type must match the object's class; a mismatched pair, such as DIVISION with a
        // ConferenceFull, leaves tab null, so no page is added.
        switch (type) {
            case LEAGUE:
                if (standingsObject instanceof LeagueFull) {
                    LeagueFull league = (LeagueFull) standingsObject;
                    tab = createLeagueFragment(league);
                    title = LocalizedStringUtil.getString(this, league.league.name);
                } break;

            case CONFERENCE:
                if (standingsObject instanceof ConferenceFull) {
                    ConferenceFull conference = (ConferenceFull) standingsObject;
                    tab = createConferenceFragment(conference);
                    title = LocalizedStringUtil.getString(this, conference.conference.name);
                } break;

            case DIVISION:
                if (standingsObject instanceof Division) {
                    Division division = (Division) standingsObject;
                    tab = createDivisionFragment(division);
                    title = LocalizedStringUtil.getString(this, division.name);
                } break;
        }

        // A page is skipped when its localized name resolves to null or empty, so the real page
        // count can be lower than calculateTabs predicted.
        if (tab != null && !TextUtils.isEmpty(title))
            mAdapter.addPage(title, tab);
    }

    /**
     * @return number of tabs based on {@link StandingsType}.
     */
    private int calculateTabs() {
        // Counts the tabs from the loaded structure before any are created. In league mode it
        // counts one per conference without divisions plus each division; null conferences count
        // as 1, while an empty list counts as 0.
        int tabCount = 0;

        switch (getStandingsType()) {
            case LEAGUE:
                if (mLeague == null) return 0;
                if (mLeague.conferences != null) {
                    for (ConferenceFull conference : mLeague.conferences) {
                        if (conference.divisions == null || conference.divisions.isEmpty()) {
                            tabCount += 1;
                        } else {
                            tabCount += conference.divisions.size();
                        }
                    }
                } else {
                    tabCount = 1;
                } break;

            case CONFERENCE:
                if (mConference == null) return 0;
                if (mConference.divisions == null || mConference.divisions.isEmpty()) {
                    tabCount = 1;
                } else {
                    tabCount = mConference.divisions.size();
                } break;

            // Division mode, and a missing league or conference, give 0, which leaves the strip's
            // visibility and expansion unchanged.
            case DIVISION:

        } return tabCount;
    }

    /**
     * Each factory builds the fragment for one tab; it can use getTeams with the same object to
     * get the teams to show.
     */
    public abstract Fragment createLeagueFragment(LeagueFull league);

    public abstract Fragment createConferenceFragment(ConferenceFull conference);

    public abstract Fragment createDivisionFragment(Division division);

    /**
     * The returned class must match T, since the parsed list is assigned to mTeams unchecked.
     */
    public abstract Class<T> getTeamStatsSummaryClass();

    /**
     * Orders conferences by localized name using String.compareTo, which is case-sensitive, so
     * "Zeta" sorts before "alpha". A null conference sorts before a non-null one, and a missing
     * inner conference or name counts as equal.
     */
    private Comparator<ConferenceFull> mAlphabetizeConferences = new Comparator<ConferenceFull>() {
        @Override
        public int compare(ConferenceFull conference1, ConferenceFull conference2) {

            if (conference1 != null && conference2 != null) {
                if (conference1.conference != null && conference2.conference != null) {
                    String confName1 = LocalizedStringUtil.getString(BaseStandingsActivity.this, conference1.conference.name);
                    String confName2 = LocalizedStringUtil.getString(BaseStandingsActivity.this, conference2.conference.name);

                    if (confName1 != null && confName2 != null) {
                        return confName1.compareTo(confName2);
                    }
                }
            } else if (conference1 != null) {
                return 1;
            } else if (conference2 != null) {
                return -1;
            }

            return 0;
        }
    };

    /**
     * Orders divisions by localized name, with the same null handling as the conference
     * comparator: a null division sorts first and a null name counts as equal.
     */
    private Comparator<Division> mAlphabetizeDivisions = new Comparator<Division>() {
        @Override
        public int compare(Division division1, Division division2) {
            if (division1 != null && division2 != null) {
                String divName1 = LocalizedStringUtil.getString(BaseStandingsActivity.this, division1.name);
                String divName2 = LocalizedStringUtil.getString(BaseStandingsActivity.this, division2.name);

                if (divName1 != null && divName2 != null) {
                    return divName1.compareTo(divName2);
                }
            } else if (division1 != null) {
                return 1;
            } else if (division2 != null) {
                return -1;
            }

            return 0;
        }
    };
}
