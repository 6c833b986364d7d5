package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A division of a conference.
 */
public class Division {
    public String id;
    /** The division's name by language tag. */
    public Map<String, String> name;
}
