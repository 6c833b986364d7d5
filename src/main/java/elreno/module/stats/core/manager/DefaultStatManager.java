/*
 * Loads statistics for one stat event through three Retrofit services and stores each result under
 * a StatKeys entry with the inherited setData, so the public getters can read it back by team
 * direction or id. loadData, which update also calls, first derives team ids from the event's
 * participants. It then starts the team object, team stat and game-level calls side by side, and
 * player stat calls start only once every team object call has completed. Each per-team fan-out
 * counts down an AtomicInteger sized to the number of team ids and stores its shared map when the
 * last call completes, while every call also reports to callComplete. The protected class getters
 * let subclasses swap in response subtypes, and the same classes are used when reading stored maps
 * back.
 */
package elreno.module.stats.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sportinginnovations.fan360.BaseParticipantStat;
import com.sportinginnovations.fan360.GameCast;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.ParticipantStats;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.PlayByPlay;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.fan360.TeamFull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.domain.StatKeys;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.StatsUtil;

import static elreno.module.stats.core.domain.StatKeys.*;

/**
 * Which keys get loaded is decided per key by the inherited shouldLoadStatByKey. Results and
 * errors go through the inherited setData and setErrors.
 */
public abstract class DefaultStatManager<T extends BaseNotificationManager<T>>
		extends BaseStatManager<T, StatKeys> {

	/**
	 * Passed to StatsUtil.orderParticipants when choosing which participant becomes LEFT, so
	 * setClientId must run before loadData for it to affect the order.
	 */
	private String mClientId;

	// Services
	private RetrofitStatEventService mStatEventService;
	private RetrofitTeamService mTeamService;
	private RetrofitPlayerService mPlayerService;

	protected DefaultStatManager(Context context) {
		super();

		// The services are obtained once per manager from the provider using the given context,
		// and every request below goes through them.
		mStatEventService = RetrofitFan360ServiceProvider
				.getRetrofitServiceForClass(context, RetrofitStatEventService.class);

		mTeamService = RetrofitFan360ServiceProvider
				.getRetrofitServiceForClass(context, RetrofitTeamService.class);

		mPlayerService = RetrofitFan360ServiceProvider
				.getRetrofitServiceForClass(context, RetrofitPlayerService.class);
	}

	protected void setClientId(String clientId) {
		mClientId = clientId;
	}

	/**
	 * Subclasses override these getters to parse responses into subtypes. The same class is passed
	 * to getDataMapByKey when a stored map is read back, so the class used to load a key and the
	 * class used to read it stay the same.
	 */
	protected Class<? extends ParticipantStats> getTeamStatClass() {
		return ParticipantStats.class;
	}

	protected Class<? extends ParticipantStatsSummary> getTeamStatSummaryClass() {
		return ParticipantStatsSummary.class;
	}

	protected Class<? extends ParticipantStats> getPlayerStatClass() {
		return ParticipantStats.class;
	}

	protected Class<? extends ParticipantStatsSummary> getPlayerStatSummaryClass() {
		return ParticipantStatsSummary.class;
	}

	protected Class<? extends PlayByPlay> getPlayByPlayClass() {
		return PlayByPlay.class;
	}

	protected Class<? extends GameStats> getGameStatsClass() {
		return GameStats.class;
	}

	// Public methods for easy access to data

	public String getTeamIdForDirection(TeamDirection teamDirection) {
		// Returns null when no TEAM_IDS map is stored yet or the direction is absent, for example
		// RIGHT for an event with a single participant.
		return getTeamIds() != null ? getTeamIds().get(teamDirection) : null;
	}

	public Team getTeamForDirection(TeamDirection teamDirection) {
		return getTeamById(getTeamIdForDirection(teamDirection));
	}

	/**
	 * TEAM_FULLS takes precedence over TEAMS. Once a full-team map exists, an id missing from it
	 * returns null without checking TEAMS, and an empty or null id returns null straight away.
	 */
	public Team getTeamById(String id) {
		if (!TextUtils.isEmpty(id)) {
			if (getTeamFulls() != null) {
				return getTeamFulls().get(id);
			} else if (getTeams() != null) {
				return getTeams().get(id);
			}
		}

		return null;
	}

	/**
	 * Builds a new list on each call, so changing it leaves the stored maps untouched. The list is
	 * empty when neither team map has been stored.
	 */
	public List<Team> getTeamList() {
	    List<Team> teamList = new ArrayList<>();
	    if (getTeamFulls() != null) {
	        teamList.addAll(getTeamFulls().values());
        } else if (getTeams() != null) {
	        teamList.addAll(getTeams().values());
        }

        return teamList;
    }

	public ParticipantStats getTeamGameStatsForDirection(TeamDirection teamDirection) {
		return getTeamGameStatsById(getTeamIdForDirection(teamDirection));
	}

	/**
	 * Like the other by-id lookups, this returns null instead of failing when the id is empty or
	 * the map has not been stored.
	 */
	public ParticipantStats getTeamGameStatsById(String id) {
		if (!TextUtils.isEmpty(id) && getTeamGameStats() != null) {
			return getTeamGameStats().get(id);
		}

		return null;
	}

	public ParticipantStatsSummary getTeamGameStatsSummaryForDirection(
			TeamDirection teamDirection) {

		return getTeamGameStatsSummaryById(getTeamIdForDirection(teamDirection));
	}

	public ParticipantStatsSummary getTeamGameStatsSummaryById(String id) {
		if (!TextUtils.isEmpty(id) && getTeamGameStatSummaries() != null) {
			return getTeamGameStatSummaries().get(id);
		}

		return null;
	}

	public ParticipantStatsSummary getTeamSeasonStatsSummaryForDirection(
			TeamDirection teamDirection) {

		return getTeamSeasonStatsSummaryById(getTeamIdForDirection(teamDirection));
	}

	public ParticipantStatsSummary getTeamSeasonStatsSummaryById(String id) {
		if (!TextUtils.isEmpty(id) && getTeamSeasonStatSummaries() != null) {
			return getTeamSeasonStatSummaries().get(id);
		}

		return null;
	}

	public ParticipantStatsSummary getPlayerGameStatsSummaryById(String id) {
		if (!TextUtils.isEmpty(id) && getPlayerGameStatSummaries() != null) {
			return getPlayerGameStatSummaries().get(id);
		}

		return null;
	}

	public ParticipantStatsSummary getPlayerSeasonStatsSummaryById(String id) {
		if (!TextUtils.isEmpty(id) && getPlayerSeasonStatSummaries() != null) {
			return getPlayerSeasonStatSummaries().get(id);
		}

		return null;
	}

	public ParticipantStats getPlayerGameStatsById(String id) {
		if (!TextUtils.isEmpty(id) && getPlayerGameStats() != null) {
			return getPlayerGameStats().get(id);
		}

		return null;
	}

	public StatEvent getStatEvent() {
		return mStatEvent;
	}

	public GameStats getGameStats() {
		return (GameStats) mStatsObjectMap.get(GAME_STATS);
	}

	public PlayByPlay getPlayByPlay() {
		return (PlayByPlay) mStatsObjectMap.get(PLAY_BY_PLAY);
	}

	public GameCast getGameCast() {
		return (GameCast) mStatsObjectMap.get(GAMECAST);
	}

	// Main calls
	@Override
	protected void loadData() {
		// The error flag and loaded state are cleared before any call is issued, so a rerun
		// through update does not carry over the previous load's errors.
		mHasErrors = false;

		resetLoaded();

		if (shouldLoadTeams() || shouldLoadTeamStats() || shouldLoadPlayerStats()) {
			// Team ids come only from the participants. With none, all nine team and player keys
			// are flagged as errors together and no team or player call is made, while the
			// game-level calls below still run.
			if (mStatEvent.participants != null && !mStatEvent.participants.isEmpty()) {
				parseParticipants();
				loadTeams();
			} else {
				setErrors(new ArrayList<StatKeys>() {{
					addAll(Arrays.asList(
							TEAMS,
							TEAM_IDS,
							TEAM_FULLS,
							TEAM_GAME_STAT_SUMMARIES,
							TEAM_GAME_STATS,
							TEAM_SEASON_STAT_SUMMARIES,
							PLAYER_GAME_STAT_SUMMARIES,
							PLAYER_GAME_STATS,
							PLAYER_SEASON_STAT_SUMMARIES
					));
				}});
			}
		}

		// Game stats, gamecast and play-by-play need only the event id, so they run independently
		// of how team resolution turns out.
		if (shouldLoadGamecastData() || shouldLoadGameStats()) {
			loadGame();
		}
	}

	private void loadGame() {
		if (shouldLoadGameStats()) {
			loadGameStats(getGameStatsClass());
		}

		if (shouldLoadGamecastData()) {
			if (shouldLoadGameCast()) {
				loadGameCast();
			}

			if (shouldLoadPlayByPlay()) {
				loadPlayByPlay(getPlayByPlayClass());
			}
		}
	}

	/**
	 * Calls for GameStats (Gamecast) data
	 */
	private void loadGameCast() {
		// On failure GAMECAST is set to null, so the key is still set. onComplete passes each
		// finished call to callComplete.
		registerCall(mStatEventService.getGameCast(mStatEvent.id))
				.enqueue(ElrenoCallback.of(GameCast.class).onSuccess((c, r) -> {
					setData(GAMECAST, r.body());
				}).onFailure((c, t) -> {
					setData(GAMECAST, null);
				})
			.onComplete(this::callComplete));
	}

	private <G extends GameStats> void loadGameStats(Class<G> statsClass) {
		// Works like loadGameCast, but the response is parsed as the subclass-supplied GameStats
		// type.
		registerCall(mStatEventService.getGameStats(mStatEvent.id))
				.enqueue(ElrenoCallback.ofGeneric(statsClass).onResult((c, r) -> {
					setData(GAME_STATS, r.body());
				}).onFailure((c, t) -> {
					setData(GAME_STATS, null);
				})
				.onComplete(this::callComplete));
	}

	private <P extends PlayByPlay> void loadPlayByPlay(Class<P> playByPlayClass) {
		registerCall(mStatEventService.getPlayByPlay(mStatEvent.id))
				.enqueue(ElrenoCallback.ofGeneric(playByPlayClass).onResult((c, r) -> {
					setData(PLAY_BY_PLAY, r.body());
				}).onFailure((c, t) -> {
					setData(PLAY_BY_PLAY, null);
				})
				.onComplete(this::callComplete));
	}

	@Override
	public void update() {
		loadData();
	}


	/**
	 * Calls for Teams data
	 */

	// Parse participants for team IDs
	private void parseParticipants() {
		// Ordered participants map to directions by position: the first goes to LEFT and the
		// second to RIGHT, and any beyond two are ignored. With none, an empty map is stored and
		// loadTeams then flags errors.
		Map<TeamDirection, String> teamIds = new HashMap<>();

		List<Participant> participants = StatsUtil.orderParticipants(mStatEvent.participants,
				mClientId);
		if (!participants.isEmpty()) {
			teamIds.put(TeamDirection.LEFT, participants.get(0).detailId);

			if (participants.size() > 1) {
				teamIds.put(TeamDirection.RIGHT, participants.get(1).detailId);
			}
		}

		setData(StatKeys.TEAM_IDS, teamIds);
	}

	private void loadTeams() {
		// An empty or missing TEAM_IDS map flags the same nine keys that loadData flags when there
		// are no participants.
		if (getTeamIds() != null && !getTeamIds().isEmpty()) {
			// Get Team or TeamFull objects
			if (shouldLoadTeams() || shouldLoadPlayerStats()) {
				// Asking for any player stat forces the TeamFull request even when only TEAMS was
				// wanted, and the result is then stored under TEAM_FULLS rather than TEAMS.
				boolean teamFulls = shouldLoadTeamFulls() || shouldLoadPlayerStats();
				// Choose load method by Team or TeamFull object
				if (teamFulls) {
					loadTeamObjects(TeamFull.class);
				} else {
					loadTeamObjects(Team.class);
				}
			}

			// Get Team Game Stats
			if (shouldLoadTeamGameStats()) {
				// Team stat calls start at once, alongside the team object calls. Only player
				// stats wait for the team objects.
				loadTeamGameStats();
			}

			// Get Team Season Stat Summaries
			if (shouldLoadTeamSeasonStatSummaries()) {
				loadTeamSeasonStatsSummary();
			}

			// Get Team Game Stat Summaries
			if (shouldLoadTeamGameStatSummaries()) {
				loadTeamGameStatsSummary();
			}
		} else {
			setErrors(new ArrayList<StatKeys>() {{
				addAll(Arrays.asList(
						TEAMS,
						TEAM_IDS,
						TEAM_FULLS,
						TEAM_GAME_STAT_SUMMARIES,
						TEAM_GAME_STATS,
						TEAM_SEASON_STAT_SUMMARIES,
						PLAYER_GAME_STAT_SUMMARIES,
						PLAYER_GAME_STATS,
						PLAYER_SEASON_STAT_SUMMARIES
				));
			}});
		}
	}

	/**
	 * Team stats calls
	 */

	private <S extends BaseParticipantStat> void loadTeamStatsData
			(boolean isGame, boolean isSummary, Class<S> statsClass) {

		// Counter to know when all are done loading
		Map<TeamDirection, String> teamIds = getTeamIds();
		// The counter starts at the number of team ids, and only the completion that brings it to
		// zero stores the map. For example, LEFT and RIGHT give 2: the first completion leaves 1,
		// and the second reaches 0 and stores both entries.
		final AtomicInteger counter = new AtomicInteger(teamIds.size());

		// Shared by every team's callback in this fan-out and keyed by the requested team id.
		final Map<String, S> teamStatsObjectMap = new HashMap<>();

		for (String id : teamIds.values()) {
			ElrenoCallback<S> callback = ElrenoCallback.ofGeneric(statsClass)
					.onResult((c, r) -> mapTeamStats(teamStatsObjectMap, id, r.body()))
					.onComplete(c -> decrementAndSetData(c, counter, isGame, isSummary,
							teamStatsObjectMap));

			// isSummary picks the endpoint, and both endpoints take the team id and the event id.
			// isGame does not change the request, only the key the result is stored under.
			registerCall((isSummary) ? mTeamService.getTeamEventStatsSummary(id, mStatEvent.id) :
					mTeamService.getTeamEventStats(id, mStatEvent.id)).enqueue(callback);
		}
	}

	private <S extends BaseParticipantStat> void mapTeamStats(Map<String, S> map, String teamId, S
			stats) {
		// A null body is dropped, so that team is missing from the stored map, while its
		// completion still counts down the counter.
		if (stats != null) {
			map.put(teamId, stats);
		}
	}

	private <S extends BaseParticipantStat> void decrementAndSetData(Call<?> call, AtomicInteger
			counter, boolean isGame, boolean isSummary, Map<String, S> map) {

		if (counter.decrementAndGet() == 0) {
			StatKeys key = getKeyForTeamStats(isGame, isSummary);

			if (key != null) {
				setData(key, map);
			}
		}

		callComplete(call);
	}

	/**
	 * Season data with isSummary false maps to null, and the caller then stores nothing.
	 */
	private StatKeys getKeyForTeamStats(boolean isGame, boolean isSummary) {
		StatKeys key = null;
		if (isGame) {
			key = (isSummary) ? TEAM_GAME_STAT_SUMMARIES : TEAM_GAME_STATS;
		} else if (isSummary) {
			key = TEAM_SEASON_STAT_SUMMARIES;
		}
		return key;
	}

	private <S extends BaseParticipantStat> void loadPlayerStatsData
			(boolean isGame, boolean isSummary, Class<S> statsClass) {

		if (!isSummary) {
			// Only summaries are loaded for players
			return;
		}

		// Counter to know when all are done loading
		Map<TeamDirection, String> teamIds = getTeamIds();
		final AtomicInteger counter = new AtomicInteger(teamIds.size());

		final Map<String, S> statsMap = new HashMap<>();

		// One callback serves every team's request. All players go into one map keyed by playerId,
		// so if a player id appears twice, the response that arrives last wins.
		ElrenoCallback<S> callback = ElrenoCallback.ofGeneric(statsClass).onResultList((c, r) ->
				mapPlayerStats(r.body(), statsMap)).onComplete(c -> getStatsAndSet(c, isGame,
				isSummary, statsMap, counter));

		for (String id : teamIds.values()) {
			// isGame selects the event-scoped list. Otherwise the team's list is requested without
			// the event id.
			registerCall((isGame) ? mPlayerService.getPlayerStatsSummaryList(id, mStatEvent.id) :
					mPlayerService.getPlayerStatsSummaryList(id)).enqueue(callback);
		}
	}

	private <S extends BaseParticipantStat> void mapPlayerStats(List<S> stats, Map<String, S> map) {
		if (stats != null) {
			for (S playerStat : stats) {
				map.put(playerStat.playerId, playerStat);
			}
		}
	}

	private <S extends BaseParticipantStat> void getStatsAndSet(Call<?> call, boolean isGame,
																boolean isSummary,
																Map<String, S> statsMap,
																AtomicInteger counter) {
		// Counts completions the same way as the team stat fan-out, with one decrement per team
		// id.
		if (counter.decrementAndGet() == 0) {
			StatKeys key = getKeyForPlayerStats(isGame, isSummary);

			if (key != null) {
				setData(key, statsMap);
			}
		}

		callComplete(call);
	}

	private StatKeys getKeyForPlayerStats(boolean isGame, boolean isSummary) {
		StatKeys key = null;
		if (isGame) {
			key = (isSummary) ? PLAYER_GAME_STAT_SUMMARIES : PLAYER_GAME_STATS;
		} else if (isSummary) {
			key = PLAYER_SEASON_STAT_SUMMARIES;
		}
		return key;
	}

	private void loadTeamGameStatsSummary() {
		loadTeamStatsData(true, true, getTeamStatSummaryClass());
	}

	private void loadTeamSeasonStatsSummary() {
		loadTeamStatsData(false, true, getTeamStatSummaryClass());
	}

	private void loadTeamGameStats() {
		loadTeamStatsData(true, false, getTeamStatClass());
	}

	private <S extends Team> void loadTeamObjects(Class<S> teamClass) {
		Map<TeamDirection, String> teamIds = getDataMapByKey(TEAM_IDS, TeamDirection.class, String.class);

		final AtomicInteger counter = new AtomicInteger(teamIds.size());

		// Computed from the same flags as in loadTeams, so the requested endpoint matches
		// teamClass.
		boolean loadTeamFulls = shouldLoadTeamFulls() || shouldLoadPlayerStats();

		Map<String, S> teamObjectMap = new HashMap<>();

		// Entries are keyed by the id in the response body, not by the id that was requested.
		ElrenoCallback<S> callback = ElrenoCallback.ofGeneric(teamClass)
				.onResult((c, r) -> addToMap(teamObjectMap, r.body()))
				.onComplete(c -> decrementAndLoadStats(c, counter, loadTeamFulls, teamObjectMap));

		for (String teamId : teamIds.values()) {
			registerCall((loadTeamFulls) ?
					mTeamService.getTeamFullGeneric(teamId) :
					mTeamService.getTeamGeneric(teamId)).enqueue(callback);
		}
	}

	private <S extends Team> void addToMap(Map<String, S> teamObjectMap, S team) {
		if (team != null) {
			teamObjectMap.put(team.id, team);
		}
	}

	private <S extends Team> void decrementAndLoadStats(Call<?> call, AtomicInteger counter,
														boolean loadTeamFulls, Map<String, S>
														teamObjectMap) {
		// Only the final completion stores the map under TEAM_FULLS or TEAMS and then starts the
		// player stat calls. Player requests therefore begin only after every team object call has
		// completed, and callComplete still runs for each call.
		if (counter.decrementAndGet() == 0) {
			StatKeys key = (loadTeamFulls) ? TEAM_FULLS : TEAMS;
			setData(key, teamObjectMap);

			if (shouldLoadPlayerStats()) {
				loadPlayerStats();
			}
		}

		callComplete(call);
	}

	private void loadPlayerStats() {
		// Get Player Game Stats
		if (shouldLoadPlayerGameStats()) {
			loadPlayerGameStats();
		}

		// Get Player Season Stat Summaries
		if (shouldLoadPlayerSeasonStatSummaries()) {
			loadPlayerSeasonStatSummaries();
		}

		// Get Player Game Stat Summaries
		if (shouldLoadPlayerGameStatSummaries()) {
			loadPlayerGameStatSummaries();
		}
	}

	private void loadPlayerGameStatSummaries() {
		loadPlayerStatsData(true, true, getPlayerStatSummaryClass());
	}

	private void loadPlayerSeasonStatSummaries() {
		loadPlayerStatsData(false, true, getPlayerStatSummaryClass());
	}

	private void loadPlayerGameStats() {
		loadPlayerStatsData(true, false, getPlayerStatClass());
	}


	/**
	 * Helper methods to decide api calls
	 */

	// Teams
	private boolean shouldLoadTeams() {
		// Returns true if either team key is wanted. Together with the two group checks below, it
		// decides whether loadData parses participants at all.
		return shouldLoadTeamFulls() || shouldLoadBasicTeams();
	}

	private boolean shouldLoadTeamFulls() {
		return shouldLoadStatByKey(TEAM_FULLS);
	}

	private boolean shouldLoadBasicTeams() {
		return shouldLoadStatByKey(TEAMS);
	}

	private boolean shouldLoadTeamGameStats() {
		return shouldLoadStatByKey(TEAM_GAME_STATS);
	}

	private boolean shouldLoadTeamGameStatSummaries() {
		return shouldLoadStatByKey(TEAM_GAME_STAT_SUMMARIES);
	}

	private boolean shouldLoadTeamSeasonStatSummaries() {
		return shouldLoadStatByKey(TEAM_SEASON_STAT_SUMMARIES);
	}

	// Players
	private boolean shouldLoadPlayerGameStats() {
		return shouldLoadStatByKey(PLAYER_GAME_STATS);
	}

	private boolean shouldLoadPlayerGameStatSummaries() {
		return shouldLoadStatByKey(PLAYER_GAME_STAT_SUMMARIES);
	}

	private boolean shouldLoadPlayerSeasonStatSummaries() {
		return shouldLoadStatByKey(PLAYER_SEASON_STAT_SUMMARIES);
	}


	// GameCast items
	private boolean shouldLoadPlayByPlay() {
		return shouldLoadStatByKey(PLAY_BY_PLAY);
	}

	private boolean shouldLoadGameCast() {
		return shouldLoadStatByKey(GAMECAST);
	}

	private boolean shouldLoadGamecastData() {
		return shouldLoadPlayByPlay() || shouldLoadGameCast();
	}


	// Group ones
	private boolean shouldLoadTeamStats() {
		return shouldLoadTeamGameStats() || shouldLoadTeamGameStatSummaries() ||
				shouldLoadTeamSeasonStatSummaries();
	}

	/**
	 * Returns true if any of the three player keys is wanted. It both forces the TeamFull request
	 * and triggers loadPlayerStats once the team objects are stored.
	 */
	private boolean shouldLoadPlayerStats() {
		return shouldLoadPlayerGameStats() || shouldLoadPlayerGameStatSummaries() ||
				shouldLoadPlayerSeasonStatSummaries();
	}

	private boolean shouldLoadGameStats() {
		return shouldLoadStatByKey(GAME_STATS);
	}

	/**
	 * Shortcut methods for use when retrieving objects
	 */
	private Map<TeamDirection, String> getTeamIds() {
		return getDataMapByKey(TEAM_IDS, TeamDirection.class, String.class);
	}

	private Map<String, TeamFull> getTeamFulls() {
		return getDataMapByKey(TEAM_FULLS, String.class, TeamFull.class);
	}

	private Map<String, Team> getTeams() {
		return getDataMapByKey(TEAMS, String.class, Team.class);
	}

	/**
	 * Each of these getters passes the subclass-supplied class, so a read uses the same type the
	 * matching load parsed into.
	 */
	private Map<String, ? extends ParticipantStatsSummary> getTeamGameStatSummaries() {
		return getDataMapByKey(TEAM_GAME_STAT_SUMMARIES, String.class,
				getTeamStatSummaryClass());
	}

	private Map<String, ? extends ParticipantStats> getTeamGameStats() {
		return getDataMapByKey(TEAM_GAME_STATS, String.class,
				getTeamStatClass());
	}

	private Map<String, ? extends ParticipantStatsSummary> getTeamSeasonStatSummaries() {
		return getDataMapByKey(TEAM_SEASON_STAT_SUMMARIES, String.class,
				getTeamStatSummaryClass());
	}

	private Map<String, ? extends ParticipantStats> getPlayerGameStats() {
		return getDataMapByKey(PLAYER_GAME_STATS, String.class,
				getPlayerStatClass());
	}

	private Map<String, ? extends ParticipantStatsSummary> getPlayerSeasonStatSummaries() {
		return getDataMapByKey(PLAYER_SEASON_STAT_SUMMARIES, String.class,
				getPlayerStatSummaryClass());
	}

	private Map<String, ? extends ParticipantStatsSummary> getPlayerGameStatSummaries() {
		return getDataMapByKey(PLAYER_GAME_STAT_SUMMARIES, String.class,
				getPlayerStatSummaryClass());
	}

	/**
	 * Returns mHasErrors, which loadData clears at the start of each load.
	 */
	@Override
	public boolean hasErrors() {
		return mHasErrors;
	}
}
