package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A player of a team's roster.
 */
public class Player {
    public String id;
    /** The shirt number, or null when the player has none. */
    public Integer number;
    /** The player's name by language tag. */
    public Map<String, String> name;
}
