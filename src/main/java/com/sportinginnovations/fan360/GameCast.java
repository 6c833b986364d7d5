package com.sportinginnovations.fan360;

/**
 * A stat event's game cast.
 */
public class GameCast {
}
