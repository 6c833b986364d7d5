package elreno.module;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

/**
 * Base activity of a module's screen: refreshes its fragments on {@link #update()} and releases
 * the module's resources when destroyed.
 */
public class ModuleActivity extends ElrenoActivity {

    /**
     * Refreshes the screen. By default every {@link BaseModuleFragment} shown is updated.
     */
    public void update() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseModuleFragment) {
                ((BaseModuleFragment) fragment).update();
            }
        }
    }

    /**
     * Releases resources the module holds; called when the activity is destroyed.
     */
    public void release() {
    }

    /**
     * Sets the screen's title, shown in the action bar.
     *
     * @param title the title
     */
    public void initializeActivityTitleFromDeepLinkKey(String title) {
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Releases the module's resources.
     */
    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
