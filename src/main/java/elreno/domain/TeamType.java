package elreno.domain;

/**
 * Whether a participant plays at home or away.
 */
public enum TeamType {
    HOME,
    VISITOR
}
