package com.sportinginnovations.fan360;

/**
 * Where a game stands.
 */
public enum EventStatus {
    PRE_GAME,
    IN_PROGRESS,
    POST_GAME
}
