package com.sportinginnovations.fan360.stats.football;

import com.sportinginnovations.fan360.GameStats;

/**
 * The game stats of a football event.
 */
public class FootballGameStats extends GameStats {
}
