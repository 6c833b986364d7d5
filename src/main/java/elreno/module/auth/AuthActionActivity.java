package elreno.module.auth;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.StringRes;

import elreno.manager.AuthenticationManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.view.OnActionBarActionEnabledListener;

/**
 * Base of the sign-in screens: one action bar action, enabled by the screen's form, and the outcome
 * of a sign-in (done: the screen closes; refused: the backend's message).
 */
abstract class AuthActionActivity extends ModuleActivity
        implements OnActionBarActionEnabledListener, AuthenticationManager.AuthenticationCallback {

    private boolean mActionEnabled;

    /**
     * @return the action's title, or 0 while the screen has no action
     */
    @StringRes
    protected abstract int getActionTitle();

    /**
     * Runs the action.
     */
    protected abstract void onAction();

    @Override
    public void onActionBarActionEnabled(boolean enabled) {
        mActionEnabled = enabled;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getActionTitle() != 0) {
            MenuItem item = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getActionTitle());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setEnabled(mActionEnabled);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            onAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAuthenticated() {
        hideProgress();
        finish();
    }

    @Override
    public void onUnauthorizedError(Throwable error) {
        onAuthenticationError(error);
    }

    @Override
    public void onAuthenticationError(Throwable error) {
        hideProgress();
        ElrenoLogger.showGenericError(this, error);
    }
}
