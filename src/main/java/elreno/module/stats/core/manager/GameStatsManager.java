package elreno.module.stats.core.manager;

import android.content.Context;

import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.StatEvent;

import elreno.module.stats.core.domain.StatKeys;

/**
 * Loads what a game stats screen shows: the game stats of its event.
 */
public class GameStatsManager extends DefaultStatManager<GameStatsManager> {

    private final Class<? extends GameStats> mGameStatsClass;

    /**
     * @param gameStatsClass the class the game stats are parsed into
     * @param clientId the client's team id, or null
     */
    public GameStatsManager(Class<? extends GameStats> gameStatsClass, String clientId, Context context) {
        super(context);
        mGameStatsClass = gameStatsClass;
        setClientId(clientId);
        setStatKeys(StatKeys.GAME_STATS);
    }

    /**
     * Sets the event whose stats the next update loads.
     */
    public void init(StatEvent event) {
        mStatEvent = event;
    }

    @Override
    protected Class<? extends GameStats> getGameStatsClass() {
        return mGameStatsClass;
    }
}
