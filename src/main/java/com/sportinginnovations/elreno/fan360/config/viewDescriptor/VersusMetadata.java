package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Map;

/**
 * The two sides of a stat event and their scores.
 */
public class VersusMetadata {
    public Map<String, String> homeName;
    public Map<String, String> awayName;
    public Integer homeScore;
    public Integer awayScore;
}
