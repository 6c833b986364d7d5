package com.sportinginnovations.elreno.fan360.config;

import java.util.Map;

/**
 * One tab of the main screen.
 */
public class TabConfig {
    /** The tab's name by language tag. */
    public Map<String, String> name;
    public TabConfigTypeCode type;
}
