package com.sportinginnovations.fan360;

import java.util.List;

/**
 * A league with its conferences.
 */
public class LeagueFull {
    public League league;
    public List<ConferenceFull> conferences;
}
