package com.sportinginnovations.fan360.stats;

/**
 * A week of a league's season.
 */
public class Week {
    public String season;
    /** The week's number in the season, or null. */
    public Integer week;
}
