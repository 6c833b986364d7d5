package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A league.
 */
public class League {
    public String id;
    /** The league's name by language tag. */
    public Map<String, String> name;
}
