package com.sportinginnovations.fan360;

/**
 * The state of a stat event's game.
 */
public class GameStats {
    public String eventId;
    public EventStatus status;
}
