package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A conference of a league.
 */
public class Conference {
    public String id;
    /** The conference's name by language tag. */
    public Map<String, String> name;
}
