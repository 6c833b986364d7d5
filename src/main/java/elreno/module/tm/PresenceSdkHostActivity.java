/*
 * Hosts the Ticketmaster Presence SDK login view and syncs the member's do-not-sell choice into
 * the app account. onCreate configures the SDK with branded strings, and the SDK view is started
 * only once the SDK reports that configuration succeeded. The nested listener forwards login and
 * logout results back to this activity. A successful login refreshes the options menu and requests
 * member info, whose flag is written to a cloned account. Every logout callback, failed or not,
 * ends up finishing the activity.
 */
package elreno.module.tm;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.module.ticketmaster.R;
import com.ticketmaster.presencesdk.PresenceSDK;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;

import elreno.ElrenoConfig;
import elreno.manager.AccountManager;
import elreno.providers.ElrenoConfigProvider;
import elreno.util.ResourceUtil;

public class PresenceSdkHostActivity extends AppCompatActivity implements PresenceSdkConfigListener {
    /**
     * Used only by the config-failure debug log.
     */
    private static final String TAG = "com.example.app";

    /**
     * Assigned at the start of configurePresenceSDK before any early return, so it is non-null
     * after onCreate even when configuration is skipped; onPrepareOptionsMenu depends on that.
     */
    private PresenceSDK presenceSDK;
    private View layoutView;
    private Button signOutButton;

    private AlertDialog progressDialog;
    /**
     * Created only after configuration succeeds and held here for as long as the activity lives.
     */
    private PresenceLoginListener presenceLoginListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psdk_host);

        // Only sets config and registers for the result; starting the SDK view waits for
        // onPresenceSdkConfigSuccessful.
        configurePresenceSDK();
        // Runs with null before any login, so the stored do-not-sell opt-in is left as it is
        // until a member lookup gives the member's choice.
        updateDoNotSellFlag(null);
        // An enabled callback consumes every back press, so back always closes this activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PresenceSdkHostActivity.this.finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void configurePresenceSDK() {

        presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());

        final String apiKey = ResourceUtil.getBrandedStringByName(this, "ticketmaster_api_key");
        // Without a key, setConfig and listener registration never happen, so no config callback
        // arrives and the SDK view is never started.
        if (apiKey == null) {
            Log.w(getClass().getName(), "Ticketmaster sdk api key is configured incorrectly");
            return;
        }

        ElrenoConfigProvider.getInstance(this).getMainConfig();
        final String clientIdentifier =
                ResourceUtil.getBrandedStringByName(this, "ticketmaster_client_identifier");
        // A missing client identifier stops configuration the same way, logged under a separate
        // tag.
        if (clientIdentifier == null) {
            Log.e("TicketMaster",
                    "Ticketmaster client identifier is configured incorrectly");
            return;
        }

        presenceSDK.setConfig(apiKey, clientIdentifier, true);
        // Registered after setConfig; both config callbacks unregister this activity again, so it
        // receives at most one result.
        presenceSDK.registerConfigListener(this);


        // Set branding colors for the login screen
        final int primaryColor = ElrenoConfig.callToActionColor(this);
        final int secondaryColor = ElrenoConfig.actionBarBackground(this);
        final int highLightColor = ElrenoConfig.callToActionHighlight(this);
        // Login screen colors come from the app theme: call-to-action as primary, action bar
        // background as secondary, and call-to-action highlight as highlight.
        presenceSDK.setBrandingColors(primaryColor, secondaryColor, highLightColor);
    }

    private void updateDoNotSellFlag(final UserInfoManager.MemberInfo memberInfo) {
        // Write the Ticketmaster do-not-sell value to the account once a member lookup gave it
        final AccountManager accountManager = AccountManager.getInstance();
        final Account currentAccount = accountManager.getAccount();
        // Both values are needed; with no stored account, or before a lookup, nothing is written.
        if (currentAccount != null && memberInfo != null) {
            // The change is made on a clone and handed to updateAccount, not on the object
            // returned by getAccount.
            final Account updatedAccount = currentAccount.clone();
            updatedAccount.setOptInByType(OptInChannelTypeCode.TICKETMASTER_DO_NOT_SELL, getOptInValueFromMember(memberInfo));
            accountManager.updateAccount(this, updatedAccount);
        }
    }



    /**
     * Maps the member's flag to an opt-in value: doNotSellFlag() true gives TRUE, false gives
     * FALSE.
     */
    private OptInValueTypeCode getOptInValueFromMember(final UserInfoManager.MemberInfo memberInfo) {
        // Missing member info counts as FALSE.
        return memberInfo != null && memberInfo.doNotSellFlag() ? OptInValueTypeCode.TRUE : OptInValueTypeCode.FALSE;
    }

    /**
     * Unregisters before starting so the listener is not called again, then starts the SDK inside
     * the presenceSDKView container from activity_psdk_host.
     */
    @Override
    public void onPresenceSdkConfigSuccessful() {
        presenceSDK.unregisterConfigListener(this);
        presenceLoginListener = new PresenceLoginListener(this);
        presenceSDK.start(this, R.id.presenceSDKView, presenceLoginListener);
    }

    /**
     * Failure is only logged and the listener removed; the SDK view stays unstarted and the user
     * must leave by back or the menu.
     */
    @Override
    public void onPresenceSdkConfigFailed(String errorMessage) {
        Log.d(TAG, "onPresenceSdkConfigFailed() called with: errorMessage = [" + errorMessage + "]");
        presenceSDK.unregisterConfigListener(this);
    }

    /**
     * Builds the dialog once, not cancelable by back or outside touch, and reuses the same
     * instance on later calls.
     */
    private void showLoading() {
        if (progressDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View customView = LayoutInflater.from(this).inflate(R.layout.layout_loading_view, null);
            builder.setView(customView);
            builder.setCancelable(false);

            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Called by PresenceLoginListener with the backend that logged in and whether it succeeded.
     */
    public void userLoggedIn(final TMLoginApi.BackendName backend, final boolean success) {

        // A failed login leaves the stored value as it is.
        if (!success) {
            return;
        }
        // Show the logout item now that the user is logged in.
        invalidateOptionsMenu();
        // The lookup result reaches this callback, which hands it straight to updateDoNotSellFlag.
        PresenceSDK.MemberInfoCompletionCallback onMemberInfoResult = new PresenceSDK.MemberInfoCompletionCallback() {
            @Override
            public void onMemberInfoLoaded(final UserInfoManager.MemberInfo memberInfo,
                                           final String errorMessage) {
                // errorMessage is not read: a failed lookup gives a null memberInfo, which writes
                // nothing.
                updateDoNotSellFlag(memberInfo);
            }
        };
        // The backend from the login event decides which member record is looked up.
        presenceSDK.getMemberInfo(backend, onMemberInfoResult);
    }

    /**
     * Static with an explicit activity reference; each override calls super first, then forwards
     * the outcome to the host.
     */
    static class PresenceLoginListener extends PresenceSimpleLoginListener {
        final PresenceSdkHostActivity hostActivity;

        PresenceLoginListener(final PresenceSdkHostActivity activity) {
            hostActivity = activity;
        }

        @Override
        public void onLoginSuccessful(final TMLoginApi.BackendName backendName, final String successMessage) {
            super.onLoginSuccessful(backendName, successMessage);
            hostActivity.userLoggedIn(backendName, true);
        }

        @Override
        public void onLoginFailed(final TMLoginApi.BackendName backendName, final String errorMessage) {
            super.onLoginFailed(backendName, errorMessage);
            hostActivity.userLoggedIn(backendName, false);

        }

        @Override
        public void onLogoutSuccessful(final TMLoginApi.BackendName backendName) {
            super.onLogoutSuccessful(backendName);
            hostActivity.userLoggedOut(backendName, true);
        }

        /**
         * Logging out of all backends finishes the activity directly, without passing through
         * userLoggedOut.
         */
        @Override
        public void onLogoutAllSuccessful() {
            super.onLogoutAllSuccessful();
            hostActivity.finish();
        }

        /**
         * A failed logout still closes the screen, because userLoggedOut ignores the success flag.
         */
        @Override
        public void onLogoutFailed(final TMLoginApi.BackendName backendName, final String errorMessage) {
            super.onLogoutFailed(backendName, errorMessage);
            hostActivity.userLoggedOut(backendName, false);
        }

        /**
         * Token refresh and login window events are passed to super only; the activity is not told
         * about them.
         */
        @Override
        public void onTokenRefreshed(final TMLoginApi.BackendName backendName, final String successMessage) {
            super.onTokenRefreshed(backendName, successMessage);
        }

        @Override
        public void onRefreshTokenFailed(final TMLoginApi.BackendName backendName) {
            super.onRefreshTokenFailed(backendName);
        }

        @Override
        public void onLoginWindowDidDisplay(final TMLoginApi.BackendName backendName) {
            super.onLoginWindowDidDisplay(backendName);
        }
    }

    /**
     * Both parameters are ignored; any logout result closes the screen.
     */
    public void userLoggedOut(final TMLoginApi.BackendName backend, final boolean success) {
        // Close this screen.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.auth_menu, menu);
        return true;
    }

    /**
     * Runs again after invalidateOptionsMenu, so the logout item appears once userLoggedIn reports
     * a successful login.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Hide the TM logout button unless the user is currently logged in.
        menu.findItem(R.id.action_logout).setVisible(presenceSDK.isLoggedIn());

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true for every item, including ones not matched here, so super never handles a
     * selection. Logout finishes the screen only later, through the listener's logout callbacks.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_logout) {
            presenceSDK.logOut();
        } else if (id == R.id.action_home) {
            finish();
        }

        return true;
    }
}
