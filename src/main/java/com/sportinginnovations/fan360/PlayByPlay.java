package com.sportinginnovations.fan360;

/**
 * A stat event's play by play.
 */
public class PlayByPlay {
}
