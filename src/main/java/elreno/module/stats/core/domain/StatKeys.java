package elreno.module.stats.core.domain;

/**
 * The kinds of stat data that a stat manager loads and keeps.
 */
public enum StatKeys {
    TEAMS,
    TEAM_IDS,
    TEAM_FULLS,
    TEAM_GAME_STAT_SUMMARIES,
    TEAM_GAME_STATS,
    TEAM_SEASON_STAT_SUMMARIES,
    PLAYER_GAME_STAT_SUMMARIES,
    PLAYER_GAME_STATS,
    PLAYER_SEASON_STAT_SUMMARIES,
    PLAY_BY_PLAY,
    GAMECAST,
    GAME_STATS
}
