package elreno.module.stats.core.webviews;

import com.sportinginnovations.fan360.GameStats;

import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.BaseStatsActivity;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.util.StatsUtil;

/**
 * Shared activity object for all game stats webviews, provides a quick method of toggling between live and season stats.
 */
public abstract class BaseGameStatsActivity extends BaseStatsActivity {

    /*-----------------------------------------------------------------------------------------------------------*
     * -                                             Members                                                     *
     *-----------------------------------------------------------------------------------------------------------*/
    private GameStatsManager mGameStatsManager;                                           // Manager for the game stats
    private BaseNotificationManager.OnLoadedListener<GameStatsManager> mOnLoadedListener; // Listener for the manager


    /*-----------------------------------------------------------------------------------------------------------*
     * -                                            Constructors                                                 *
     *-----------------------------------------------------------------------------------------------------------*/

    /**
     * Default constructor
     */
    public BaseGameStatsActivity() {
        super();
        // getClientId() runs during construction, before subclass field initializers and before
        // onCreate. Its value must not depend on either of them.
        mGameStatsManager = new GameStatsManager(GameStats.class, getClientId(), this);
    }


    /*-----------------------------------------------------------------------------------------------------------*
     * -                                         Getters and Setters                                             *
     *-----------------------------------------------------------------------------------------------------------*/

    /**
     * Returns the game stats manager
     *
     * @return The game stats manager
     */
    protected GameStatsManager getGameStatsManager() {
        return mGameStatsManager;
    }


    /*-----------------------------------------------------------------------------------------------------------*
     * -                                             Activity                                                    *
     *-----------------------------------------------------------------------------------------------------------*/

    /**
     * Registers a listener and loads the game stats for the current event.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Without an event, no listener is registered and nothing loads. onPause then finds
        // mOnLoadedListener null and skips the removal.
        if (getEvent() != null) {
            // Register the listener for when the stats manager loads
            mOnLoadedListener = manager -> onGameStatsLoaded();
            mGameStatsManager.addOnLoadedListener(mOnLoadedListener);

            // Inits and force updates
            mGameStatsManager.init(getEvent());
            mGameStatsManager.update();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remove the listener from the manager
        if (mOnLoadedListener != null) {
            // The field is null once the stats have loaded or when no event was present, so
            // removal happens at most once per registration.
            mGameStatsManager.removeOnLoadedListener(mOnLoadedListener);
        }
    }


    /*-----------------------------------------------------------------------------------------------------------*
     * -                                               Stats                                                     *
     *-----------------------------------------------------------------------------------------------------------*/

    /**
     * Method that is called after the stats manager has loaded.
     */
    protected void onGameStatsLoaded() {
        // Unregister the listener
        mGameStatsManager.removeOnLoadedListener(mOnLoadedListener);
        // Subclasses overriding this must call super, or the listener stays registered until
        // onPause.
        mOnLoadedListener = null;
    }

    /**
     * Returns the stats mode based on the state of the game
     *
     * @return Current stats mode based on the game state
     */
    protected StatsMode getStatsMode() {
        // If the game is in progress, we are in live mode
        if (StatsUtil.inGame(getGameStatsManager().getGameStats())) {
            // Any state that inGame does not report as in progress falls back to SEASON.
            return StatsMode.LIVE;
        } else {
            // Else we are in season mode
            return StatsMode.SEASON;
        }
    }


    /*-----------------------------------------------------------------------------------------------------------*
     * -                                               Enums                                                     *
     *-----------------------------------------------------------------------------------------------------------*/
    // Mode for what stats to load
    protected enum StatsMode {
        LIVE,
        SEASON;
    }
}
