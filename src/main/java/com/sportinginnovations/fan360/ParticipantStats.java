package com.sportinginnovations.fan360;

/**
 * A participant's stats of one game.
 */
public class ParticipantStats extends BaseParticipantStat {
}
