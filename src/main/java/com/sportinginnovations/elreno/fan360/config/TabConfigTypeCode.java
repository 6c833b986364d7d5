package com.sportinginnovations.elreno.fan360.config;

/**
 * The kinds of tab that the main screen shows.
 */
public enum TabConfigTypeCode {
    ELRENO_BRAND_PAGE,
    ELRENO_FILTERED_SCHEDULE
}
