package elreno.module.stats.core.views;

import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.StatsContextSwitchable;
import elreno.module.stats.core.StatsContextSwitcher;
import elreno.util.StatsUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

/**
 * <p>A {@link TabsAdapter} that forwards the pregame/live stats context to all of its fragments.</p>
 * <p>Every fragment returned by this adapter must implement {@link StatsContextSwitcher} and extend
 * {@link BaseModuleFragment}, otherwise an {@link IllegalStateException} will be thrown.</p>
 *
 * @param <T> Type of the fragments held by this adapter
 */
public class StatsContextSwitchingTabsAdapter<T extends BaseModuleFragment & StatsContextSwitcher> extends TabsAdapter implements StatsContextSwitcher {
    /*-----------------------------------------------------------------------------------------------------------*
     * -                                            Constructors                                                 *
     *-----------------------------------------------------------------------------------------------------------*/

    /**
     * Default constructor that initializes an empty adapter
     *
     * @param host Fragment hosting the adapter
     */
    public StatsContextSwitchingTabsAdapter(final Fragment host) {
        // Pages added through TabsAdapter are checked only in getItem; the type bound on T is not
        // enforced at runtime.
        super(host);
    }

    /**
     * Default constructor that also links this adapter to a {@code PagerSlidingTabStrip}
     *
     * @param host        Fragment hosting the adapter
     * @param slidingTabs Sliding tab view that will be linked to the adapter
     */
    public StatsContextSwitchingTabsAdapter(final Fragment host, final PagerSlidingTabStrip slidingTabs) {
        super(host, slidingTabs);
    }


    /*-----------------------------------------------------------------------------------------------------------*
     * -                                             Members                                                     *
     *-----------------------------------------------------------------------------------------------------------*/
    protected boolean mForcePregameStats;                            // Flag to tell whether to force pregame state for fragments on load or not
    /**
     * Starts at 0, so re-selecting the first entry changes nothing, which matches the default of
     * mForcePregameStats being false.
     */
    protected int mCurrentItemPosition;

    /**
     * Sets up the action bar in order to allow context switching between pre-game and live stats.
     */
    @Override
    public void initializeContextNavigation() {
        // Generate the adapter
        final ArrayAdapter adapter = StatsUtil.generateStatsContextSwitcherAdapter(getContext());

        // Get the action bar
        final ActionBar actionBar = getContext().getSupportActionBar();
        if (actionBar != null) {
            // Set the mode and set the navigation callback
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            // Returning true reports the navigation event as handled for every position, including
            // an unchanged one.
            actionBar.setListNavigationCallbacks(adapter, (itemPosition, itemId) -> {
                // Only force these stats if the position changed
                if (itemPosition != mCurrentItemPosition) {
                    mCurrentItemPosition = itemPosition;
                    // Position 0 clears the pregame override; any other position forces it. This
                    // relies on the order of entries in the generated switcher adapter.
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

    /**
     * Returns the item of a given position, if the item is not of type {@link StatsContextSwitcher} and
     * an extension of {@link BaseModuleFragment}, an {@link IllegalStateException} will be thrown.
     *
     * @param position Position of the item
     * @return The corresponding {@link BaseModuleFragment} at the given position
     */
    @Override
    public Fragment getItem(int position) {
        // Gets the item in the super class
        final Fragment item = super.getItem(position);
        // Checks if the item is an instance of the interface and extends base module fragment
        if (item instanceof StatsContextSwitcher && item instanceof BaseModuleFragment) {
            // Force the context
            final BaseModuleFragment fragment = (BaseModuleFragment) item;
            ((StatsContextSwitchable) fragment).forcePregameState(mForcePregameStats);
            // Every fragment this adapter hands out is first set to the adapter's current pregame
            // state, so a new page matches the pages that already exist.
            return fragment;
        } else {
            // Thrown when either requirement is missing, even if the fragment satisfies the other
            // one.
            throw new IllegalStateException("Fragment must implement StatsContextSwitcher and extend BaseModuleFragment");
        }
    }

    /**
     * Goes through all fragments associated with this and updates them with the current pregame state.
     */
    @Override
    public void update() {
        // Update all fragments
        for (int i = 0; i < getCount(); i++) {
            // A null entry is skipped. Such a page gets the current flag when getItem returns it.
            final Fragment fragment = getFragmentByIndex(i);
            // Update fragment if they exist
            if (fragment != null) {
                // These casts are not checked. A fragment of another type ends in a
                // ClassCastException here rather than the IllegalStateException from getItem.
                final BaseModuleFragment moduleFragment = (BaseModuleFragment) fragment;
                ((StatsContextSwitchable) moduleFragment).forcePregameState(mForcePregameStats);
                ((StatsContextSwitcher) moduleFragment).update();
            }
        }
    }

    /**
     * Forces pre/post/live stats fragments to the given value
     *
     * @param force true if only showing pre/post game stats
     */
    @Override
    public void forcePregameState(final boolean force) {
        // Set the value for pregame stats
        mForcePregameStats = force;
        // Update everything
        update();
    }

    /**
     * Checks if this adapter has forced the stats state as pre or post game stats
     *
     * @return true if stats are forced otherwise false
     */
    @Override
    public boolean getPregameForced() {
        return mForcePregameStats;
    }
}
