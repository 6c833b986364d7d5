package elreno.module.stats.football;

import android.os.Bundle;
import android.webkit.WebView;

import com.sportinginnovations.elreno.core.R;

import java.util.Locale;

import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.core.webviews.BaseGameStatsActivity;
import elreno.setting.ElrenoSettings;

/**
 * A football event's game stats: the backend's live or season stats page, with the game/season
 * switcher. Reached by {@code elreno://footballgamestats?statEventId=...&clientId=...}.
 */
public class FootballGameStatsActivity extends BaseGameStatsActivity {

    private WebView mWebView;
    private boolean mAwaitingEvent;
    private BaseNotificationManager.OnLoadedListener<GameStatsManager> mFetchedEventListener;

    @Override
    public int getContentResourceID() {
        return R.layout.stats_football_game_stats_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mWebView = (WebView) fragmentContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // an event fetched by its id arrives after onResume, so its stats load when it does
        mAwaitingEvent = getEvent() == null;
    }

    @Override
    public boolean hasContextSwitcher() {
        return true;
    }

    @Override
    public void eventInitialized() {
        init(false);
        if (mAwaitingEvent) {
            mAwaitingEvent = false;
            mFetchedEventListener = manager -> onGameStatsLoaded();
            getGameStatsManager().addOnLoadedListener(mFetchedEventListener);
            getGameStatsManager().init(getEvent());
            getGameStatsManager().update();
        }
    }

    @Override
    protected void onGameStatsLoaded() {
        super.onGameStatsLoaded();
        getGameStatsManager().removeOnLoadedListener(mFetchedEventListener);
        hideProgress();
        showStatsPage();
    }

    /**
     * Shows the page of the context picked in the switcher.
     */
    @Override
    public void update() {
        super.update();
        showStatsPage();
    }

    private void showStatsPage() {
        // the season context forces the season page
        StatsMode mode = getPregameForced() ? StatsMode.SEASON : getStatsMode();
        mWebView.loadUrl(ElrenoSettings.INSTANCE.getServerUrl(this) + getString(R.string.stats_football_page_path,
                mode.name().toLowerCase(Locale.US), getEvent().id));
    }
}
