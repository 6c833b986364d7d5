package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A team, with the league, conference and division it plays in.
 */
public class Team {
    public String id;
    /** The team's name by language tag. */
    public Map<String, String> name;
    public String primaryAssetId;
    public String leagueId;
    public String conferenceId;
    public String divisionId;
}
