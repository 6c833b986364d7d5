package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A summary of a team's or player's stats, for one event or for the season.
 */
public class ParticipantStatsSummary extends BaseParticipantStat {
    /** Declared here: StatsTeamListAdapter reads it with getDeclaredField. */
    public String teamId;
    public Team team;
    /** Stat values by the stat's name, in the backend's order. */
    public Map<String, String> stats;
}
