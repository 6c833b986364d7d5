package elreno.module.stats.core;

/**
 * Something that can be forced into its pregame state, as when the user switches to season stats.
 */
public interface StatsContextSwitchable {
    void forcePregameState(boolean shouldForcePregame);

    boolean getPregameForced();
}
