package com.sportinginnovations.fan360;

/**
 * Stats of a team or of a player; a player's carry the player's id.
 */
public class BaseParticipantStat {
    public String playerId;
}
