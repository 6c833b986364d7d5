package com.sportinginnovations.fan360.stats;

/**
 * What a standings screen or tab covers.
 */
public enum StandingsType {
    LEAGUE,
    CONFERENCE,
    DIVISION
}
