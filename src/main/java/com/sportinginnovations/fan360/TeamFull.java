package com.sportinginnovations.fan360;

import java.util.List;

/**
 * A team with its roster.
 */
public class TeamFull extends Team {
    public List<Player> players;
}
