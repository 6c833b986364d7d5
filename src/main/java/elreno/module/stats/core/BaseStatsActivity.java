/*
 * Base activity for stats screens that resolves a StatEvent and offers a season/game context
 * switcher in the action bar. parseExtras takes the event or its id from extras, or the id and
 * client id from a deep-link URI. onResume then fetches the event by id if needed and hands off to
 * eventInitialized, or else shows the no-stats view. The switcher maps list position 0 to the live
 * game and any other position to forced pregame, and the chosen position is kept across pause so
 * the next initialization reselects it instead of rebuilding the list.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.util.StatsUtil;

public abstract class BaseStatsActivity extends ModuleActivity implements StatsContextSwitcher {
    public static final String STAT_EVENT_KEY = "StatEvent";
    /**
     * Last position handled by the switcher callback; because it starts at 0, the initial
     * selection of position 0 is ignored.
     */
    private int mCurrentItemPosition;
    private boolean mPregameForced;
    /**
     * Remembered switcher position; -1 means none has been chosen yet, so
     * initializeContextNavigation installs the list.
     */
    private int mNavigationSelected = -1;

    protected TextView noStats;
    protected View fragmentContainer;

    private StatEvent mEvent;
    private String mStatEventId;
    private String mClientId;

    @Override
    public void parseExtras(Bundle b) {
        super.parseExtras(b);
        // Extras win over the intent's data URI, and the client id is read only from the URI.
        if (b != null && (b.containsKey(STAT_EVENT_KEY)
                || b.containsKey(String.valueOf(DescriptorMetadataType.STAT_EVENT_ID)))) {
            // Either key alone is enough here, so mEvent or mStatEventId may still be null.
            mEvent = b.getParcelable(STAT_EVENT_KEY);
            mStatEventId = b.getString(String.valueOf(DescriptorMetadataType.STAT_EVENT_ID));
        } else if (getIntent().getData() != null) {
            mStatEventId = getIntent().getData().getQueryParameter("statEventId");
            mClientId = getIntent().getData().getQueryParameter("clientId");
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        noStats = findViewById(R.id.noStats);
        fragmentContainer = findViewById(R.id.fragmentContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An id without an event fetches the event, an event already present initializes straight
        // away, and neither shows the no-stats view; because mEvent is kept, later resumes skip
        // the fetch but call eventInitialized again.
        if (!TextUtils.isEmpty(mStatEventId) && mEvent == null) {
            showProgress();
            RetrofitStatEventService retrofitEventService =
                    RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitStatEventService.class);
            // A failed request shows the no-stats view, and a success with a null body does the
            // same through setAndInitializeEvent.
            retrofitEventService.getStatEvent(mStatEventId)
                    .enqueue(ElrenoCallback.of(StatEvent.class)
                    .onSuccess((call, response) -> setAndInitializeEvent(response.body()))
                    .onFailure((call, t) -> showNoStatsIcon()));
        } else if (mEvent != null) {
            showProgress();
            eventInitialized();
        } else {
            showNoStatsIcon();
        }
    }

	/**
	 * Force all appropriate screens into pregame states.
	 * This is appropriate when switching from season to game or vice-versa.
	 * @param shouldForcePregame - the state in which pregame should be forced or not.
	 */
    @Override
    public void forcePregameState(boolean shouldForcePregame) {
        // Unlike the fragment version, this refreshes the screen right after storing the flag.
        mPregameForced = shouldForcePregame;
        update();
    }

    @Override
    public boolean getPregameForced() {
        return mPregameForced;
    }

    @Override
    public void initializeContextNavigation() {
        ActionBar actionBar = getSupportActionBar();

        // With a remembered position the list is only reselected; otherwise the adapter and its
        // callback are installed.
        if (hasNavigationSelected()) {
           if (actionBar != null) {
               actionBar.setSelectedNavigationItem(getNavigationSelected());
           }
        } else {
            ArrayAdapter adapter = StatsUtil.generateStatsContextSwitcherAdapter(this);
            if (actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                actionBar.setListNavigationCallbacks(adapter, (itemPosition, itemId) -> {
                        // Reacts only to a change of position, e.g. choosing position 1 forces
                        // pregame and choosing 0 again clears it.
                        if (itemPosition != mCurrentItemPosition) {
                            mCurrentItemPosition = itemPosition;
                            mNavigationSelected = itemPosition;
                            if (itemPosition == 0) {
                                forcePregameState(false);
                            } else {
                                forcePregameState(true);
                            }
                        }

                        return true;
                    });
            }
        }
    }

    @Override
    public void onPause() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            // Saves the selected index so initializeContextNavigation reselects it on return.
            mNavigationSelected = getSupportActionBar().getSelectedNavigationIndex();

        }
        super.onPause();
    }

    private void setAndInitializeEvent(StatEvent event) {
        if (event != null) {
            mEvent = event;
            eventInitialized();
        } else {
            showNoStatsIcon();
        }
    }

    protected int getNavigationSelected() {
        return mNavigationSelected;
    }
    protected boolean hasNavigationSelected() {
        return mNavigationSelected >= 0;
    }

    /**
     * Does nothing unless hasContextSwitcher returns true; then it either shows the season title
     * or sets up the switcher list.
     */
    public void init(boolean setActivityTitle) {
        if (hasContextSwitcher()) {
            if (setActivityTitle) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                    String title = getString(R.string.stats_core_context_season);
                    initializeActivityTitleFromDeepLinkKey(title);
                }
            } else {
                initializeContextNavigation();
            }
        }
    }

    protected Fragment getMainContentFragment() {
        return null;
    }

    /**
     * Hides the content, preferring the container view and falling back to the main content
     * fragment's view, then shows the no-stats view; each of these views may be absent.
     */
    protected void showNoStatsIcon() {
        hideProgress();
        if (fragmentContainer == null) {
            if (getMainContentFragment() != null && getMainContentFragment().getView() != null) {
                getMainContentFragment().getView().setVisibility(View.GONE);
            }
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }

        if (noStats != null) {
            noStats.setVisibility(View.VISIBLE);
        }
    }




    // Override these methods to change/add functionality
    public boolean isPregame() {
        // An event that is neither current nor past counts as pregame.
        return ! EventUtil.isCurrentOrPastEvent(mEvent);
    }

    // Subclasses return true to enable the season/game context switcher
    public boolean hasContextSwitcher() {
        return false;
    }

    public StatEvent getEvent() {
        return mEvent;
    }
    public String getClientId() {
        return mClientId;
    }

    public void eventInitialized() {
        // Hook for subclasses once the event is available
    }
}
