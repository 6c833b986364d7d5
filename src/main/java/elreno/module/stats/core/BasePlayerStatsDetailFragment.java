/*
 * Base for a fragment that shows one player's stats; the subclass supplies the player JSON, the
 * event id and the stats summary type. onCreate parses the player and, when an event id is
 * present, requests both the event stats summary and the season stats summary; each response is
 * stored and may trigger update(). The pregame flag set through forcePregameState decides which
 * response refreshes the view and which stats getPlayerStats returns.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;

import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JsonUtil;

public abstract class BasePlayerStatsDetailFragment<PlayerStatsSummaryClass extends ParticipantStatsSummary>
                extends BaseModuleFragment implements StatsContextSwitcher {
    private PlayerStatsSummaryClass mPlayerStats;
    private PlayerStatsSummaryClass mPlayerSeasonStats;
    private Player mPlayer;

    private boolean mForcePregame;

    /**
     * Season stats take precedence in pregame, e.g. forced pregame with both loaded returns season
     * stats; if season stats have not arrived, the event stats, possibly null, are returned.
     */
    protected PlayerStatsSummaryClass getPlayerStats() {
        return isPregame() && mPlayerSeasonStats != null ? mPlayerSeasonStats : mPlayerStats;
    }

    protected Player getPlayer() {
        return mPlayer;
    }

    protected abstract Class<PlayerStatsSummaryClass> getPlayerStatsSummaryClass();
    protected abstract String getPlayerJson();

    protected abstract String getEventId();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without player JSON or a context, nothing is loaded and mPlayer stays null.
        if (TextUtils.isEmpty(getPlayerJson()) || getContext() == null) {
            return;
        }
        mPlayer = JsonUtil.fromJson(getPlayerJson(), Player.class);
        showProgress();

        RetrofitPlayerService retrofitPlayerService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitPlayerService.class);

        // No stats requests are made without an event id.
        if (! TextUtils.isEmpty(getEventId())) {
            retrofitPlayerService.getPlayerStatsSummary(mPlayer.id, getEventId())
                    .enqueue(ElrenoCallback.ofGeneric(getPlayerStatsSummaryClass())
                    .onResult((call, response) -> updatePlayerStatsForEvent(response.body()))
                    .onFailure((call, t) -> hideProgressIfValid())
                    .onComplete(call -> hideProgressAndUpdateStats()));

            if (! isPregame() || getPregameForced()) {
                // Add season stats
                retrofitPlayerService.getPlayerStatsSummary(mPlayer.id)
                        .enqueue(ElrenoCallback.ofGeneric(getPlayerStatsSummaryClass())
                        .onResult((call, response) -> updatePlayerSeasonStats(response.body())));
            }
        }
    }

    /**
     * Stores non-null event stats and refreshes at once only when pregame is not forced, since in
     * forced pregame getPlayerStats shows season stats instead.
     */
    private void updatePlayerStatsForEvent(PlayerStatsSummaryClass statsSummary) {
        if (statsSummary != null) {
            mPlayerStats = statsSummary;
            if (isValid() && !getPregameForced()) {
                update();
            }
        }
    }
    /**
     * Mirror of updatePlayerStatsForEvent: season stats refresh the view only when pregame is
     * forced.
     */
    private void updatePlayerSeasonStats(PlayerStatsSummaryClass seasonStats) {
        if (seasonStats != null) {
            mPlayerSeasonStats = seasonStats;
            if (isValid() && getPregameForced()) {
                update();
            }
        }
    }

    private void hideProgressIfValid() {
        if (isValid()) {
            hideProgress();
        }
    }

    /**
     * Registered as the onComplete callback of the event request; it hides progress and refreshes
     * only once event stats are stored and the fragment is still valid.
     */
    private void hideProgressAndUpdateStats() {
        if (mPlayerStats != null && isValid()) {
            hideProgress();
            update();
        }
    }


    @Override
    public void initializeContextNavigation() {
    }


	/**
	 * Force all appropriate screens into pregame states.
	 * This is appropriate when switching from season to game or vice-versa.
	 * @param shouldForcePregame - the state in which pregame should be forced or not.
	 */
    @Override
    public void forcePregameState(boolean shouldForcePregame) {
        // Only stores the flag; isPregame and the two update paths read it later, and nothing is
        // refreshed here.
        mForcePregame = shouldForcePregame;
    }

    /**
     * Pregame when forced or when there is no event id, e.g. an empty event id always counts as
     * pregame.
     */
    protected boolean isPregame() {
        return mForcePregame || TextUtils.isEmpty(getEventId());
    }
    @Override
    public boolean getPregameForced() {
        return mForcePregame;
    }
}
