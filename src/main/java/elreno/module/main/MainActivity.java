/*
 * Builds the main screen's tab pager from the main config held by ElrenoConfigProvider, or sends
 * the user back to StartupActivity when that config is missing. onCreate connects the tab strip
 * and the pager through one TabsAdapter. It then passes each TabConfig to addTab, which has
 * createTab make a fragment for it, configures the fragment, picks its title and adds it as a
 * page. The options menu opens the profile screen.
 */
package elreno.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.MainConfig;
import com.sportinginnovations.elreno.fan360.config.TabConfig;

import elreno.module.ModuleActivity;
import elreno.module.brand.MultisportBrandPageFragment;
import elreno.module.filteredschedule.BaseFilteredScheduleFragment;
import elreno.module.profile.ProfileActivity;
import elreno.providers.ElrenoConfigProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabNameProvider;
import elreno.view.TabsAdapter;

/**
 * The main screen: the main config's tabs in a pager.
 */
public class MainActivity extends ModuleActivity {

    private TabsAdapter mAdapter;

    @Override
    public int getContentResourceID() {
        return R.layout.main_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MainConfig config = ElrenoConfigProvider.getInstance(this).getMainConfig();
        if (config == null) {
            // the config is gone with the process: load it again
            startActivity(new Intent(this, StartupActivity.class));
            finish();
            return;
        }
        final PagerSlidingTabStrip tabStrip = findViewById(R.id.tabStrip);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        // The adapter is created and set on the pager before any tab is added, because addTab adds
        // its pages through mAdapter.
        mAdapter = new TabsAdapter(this, tabStrip);
        viewPager.setAdapter(mAdapter);
        tabStrip.setViewPager(viewPager);
        // A config without a tab list leaves the pager empty; otherwise pages follow the config's
        // order, minus the tabs createTab cannot make.
        if (config.tabs != null) {
            for (TabConfig tabConfig : config.tabs) {
                addTab(tabConfig);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The profile item opens the profile screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuProfile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addTab(TabConfig tabConfig) {
        final Fragment tab = createTab(tabConfig);
        if (tab == null) {
            return;
        }
        // Configuring comes before the title is read, so a tab that is also a TabNameProvider can
        // name itself from its config.
        if (tab instanceof ConfigurableTab) {
            ((ConfigurableTab) tab).configureTab(tabConfig);
        }
        // The fragment's own name wins; the config's localized name is used when the fragment
        // provides none or returns null.
        String title = tab instanceof TabNameProvider ? ((TabNameProvider) tab).getTabName() : null;
        if (title == null) {
            title = LocalizedStringUtil.getString(this, tabConfig.name);
        }
        mAdapter.addPage(title, tab);
    }

    /**
     * Makes the fragment of a tab by its type.
     *
     * @param tabConfig the tab's config
     * @return the fragment, or null for a type this app does not show
     */
    private Fragment createTab(TabConfig tabConfig) {
        // The null check must come first, because a switch on a null enum throws a
        // NullPointerException.
        if (tabConfig.type == null) {
            return null;
        }
        switch (tabConfig.type) {
            case ELRENO_BRAND_PAGE:
                return new MultisportBrandPageFragment();
            case ELRENO_FILTERED_SCHEDULE:
                return BaseFilteredScheduleFragment.newInstance();
            default:
                return null;
        }
    }
}
