package elreno.domain;

/**
 * The side a team is shown on in a game's stats.
 */
public enum TeamDirection {
    LEFT,
    RIGHT
}
