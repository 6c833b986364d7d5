package elreno.module.stats.core;

/**
 * A stats screen that offers the game/season context switch and refreshes on it.
 */
public interface StatsContextSwitcher extends StatsContextSwitchable {
    /** Sets up the switch between the game and season contexts. */
    void initializeContextNavigation();

    /** Refreshes the screen for the current context. */
    void update();
}
