package com.sportinginnovations.fan360.stats.football;

import com.sportinginnovations.fan360.GameStats;

/**
 * The game stats of a football event: its status and each team's score.
 */
public class FootballGameStats extends GameStats {
    public Integer awayScore;
    public Integer homeScore;
}
