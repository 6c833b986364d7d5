/*
 * Chooses between the sign-in landing and the customer's profile, and builds an options menu from
 * what the loaded account allows. The landing is placed on first creation when nobody is signed
 * in. Once the user is authenticated, onResume loads the account through AccountManager and swaps
 * in the profile. If the backend rejects the session, the screen falls back to the landing. The
 * menu is rebuilt whenever the account updates, the profile appears or a fragment detaches, so its
 * password, connection, e-mail, push and ticket account items follow the current account.
 */
package elreno.module.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.NewPushManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.ModuleActivity;
import elreno.module.auth.LogInSignInLandingFragment;
import elreno.module.dimension.card.ResendVerificationDialogFragment;
import elreno.module.dimension.card.VerificationNeedEmailDialog;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.ProfileConnectionChangeDialogFragment;
import elreno.module.profile.dialog.ProfilePasswordChangeDialogFragment;
import elreno.module.tm.PresenceSdkHostActivity;
import elreno.service.ElrenoError;
import elreno.util.ElrenoNavigator;

/**
 * The profile screen. While nobody is signed in it shows the sign-up / log-in landing, whose
 * arguments are this screen's extras and its link's query parameters; a signed-in customer sees
 * {@link ProfileFragment} and an options menu of the account's dialogs.
 */
public class ProfileActivity extends ModuleActivity implements OnProfileUpdatedListener,
        ProfileConnectionChangeDialogFragment.OnConnectionRemovedListener {

    /**
     * Filled in parseExtras and handed to every landing fragment this screen creates.
     */
    private final Bundle mLandingArguments = new Bundle();

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            // Extras go in first and the link's parameters after, so a key present in both takes
            // the link's value. For example, an extra source=a together with ?source=b leaves b.
            mLandingArguments.putAll(extras);
        }
        Uri link = getIntent().getData();
        if (link != null) {
            mLandingArguments.putAll(ElrenoNavigator.queryParameters(link));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile_title);
        // On recreation the fragment manager restores whichever fragment was showing, so the
        // landing is added only on first creation.
        if (savedInstanceState == null && !AuthenticationManager.getInstance().isAuthenticated(this)) {
            showLanding();
        }
        // a dialog that closed (such as the change of e-mail) may have changed what the menu offers
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // The callbacks are registered recursively, so detaching a dialog nested under another
            // fragment also rebuilds the menu.
            @Override
            public void onFragmentDetached(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                invalidateOptionsMenu();
            }
        }, true);
    }

    /**
     * Once signed in (also from the landing), the account is loaded and its profile shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AccountManager manager = AccountManager.getInstance();
        // The listener is added on every resume and removed in onPause, so account updates reach
        // this screen only while it is in front.
        manager.addListener(this);
        // The ProfileFragment check stops a resume from reloading once the profile is showing. A
        // landing, or an empty container after signing in, triggers the load.
        if (AuthenticationManager.getInstance().isAuthenticated(this)
                && !(getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProfileFragment)) {
            showProgress();
            manager.loadAccount(this, (call, response) -> {
                hideProgress();
                if (!isDestroyed()) {
                    // The commit allows state loss because the load can finish after the state has
                    // been saved. The isDestroyed check skips a screen that is already gone.
                    getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, new ProfileFragment()).commitAllowingStateLoss();
                    invalidateOptionsMenu();
                }
            }, (call, error) -> {
                hideProgress();
                ElrenoLogger.showGenericError(this, error);
                // the backend refused the stored session: nobody is signed in
                if (ElrenoError.codeOf(error) == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Signing out happens even if the screen is gone; only showing the landing
                    // needs a live screen.
                    AuthenticationManager.getInstance().signOut(this);
                    if (!isDestroyed()) {
                        showLanding();
                    }
                }
            });
        }
    }

    private void showLanding() {
        LogInSignInLandingFragment landing = new LogInSignInLandingFragment();
        landing.setArguments(mLandingArguments);
        // replace swaps out whatever fills the content view, including a profile that is showing.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, landing).commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AccountManager.getInstance().removeListener(this);
    }

    /**
     * One item per dialog that the account allows, one per social connection, the push settings
     * with the customer's subscriptions and the Ticketmaster account.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Account account = AccountManager.getInstance().getAccount();
        // Without a loaded account or a session, only the base menu is built.
        if (account == null || !AuthenticationManager.getInstance().isAuthenticated(this)) {
            return super.onCreateOptionsMenu(menu);
        }
        if (account.hasFan360()) {
            ProfilePasswordChangeDialogFragment password = ProfilePasswordChangeDialogFragment.newInstance();
            // A fresh dialog is made on every menu build, so its listener is set again each time.
            password.setOnPasswordChangeListener(updated -> ElrenoLogger.showSuccess(this, R.string.profile_password_changed));
            addDialogItem(menu, getString(R.string.profile_change_password_option), password, "password");
        }
        for (AccountConnectionTokenProviderTypeCode type : AccountConnectionTokenProviderTypeCode.values()) {
            if (account.getConnectionByType(type) != null) {
                // Starts from the TWITTER_TAG title and tag, which every type other than FACEBOOK
                // or GOOGLE keeps.
                int name = R.string.profile_connection_twitter;
                String tag = ProfileConnectionChangeDialogFragment.TWITTER_TAG;
                if (type == AccountConnectionTokenProviderTypeCode.FACEBOOK) {
                    name = R.string.profile_connection_facebook;
                    tag = ProfileConnectionChangeDialogFragment.FACEBOOK_TAG;
                } else if (type == AccountConnectionTokenProviderTypeCode.GOOGLE) {
                    name = R.string.profile_connection_google;
                    tag = ProfileConnectionChangeDialogFragment.GOOGLE_TAG;
                }
                // Each connection's dialog reports a removal back through onConnectionRemoved.
                ProfileConnectionChangeDialogFragment remove = ProfileConnectionChangeDialogFragment.newInstance(type,
                        R.string.profile_connection_dialog_title, name);
                remove.setOnConnectionRemovedListener(this);
                addDialogItem(menu, getString(R.string.profile_connection_remove_option, getString(name)), remove, tag);
            }
        }
        Email email = account.getPreferredEmail();
        // With no preferred e-mail the menu offers adding one, and with an unverified one it
        // offers resending the check. A verified e-mail, or one without a status, adds no item.
        if (email == null) {
            addDialogItem(menu, getString(R.string.user_add_email_positive), VerificationNeedEmailDialog.newInstance(),
                    "addEmail");
        } else if (email.status != null && email.status.is(EmailStatusTypeCode.UNVERIFIED)) {
            addDialogItem(menu, getString(R.string.user_verification_dialog_resend),
                    ResendVerificationDialogFragment.newInstance(), "resendVerification");
        }
        menu.add(R.string.push_settings_option).setOnMenuItemClickListener(item -> {
            showProgress();
            // The subscriptions are fetched on each tap, so the settings screen opens with current
            // data. The results are copied into ArrayLists for the intent extras.
            NewPushManager.getInstance(this).getSubscriptions(this, (available, current) -> {
                hideProgress();
                startActivity(new Intent(this, MultisportPushSettingsActivity.class)
                        .putParcelableArrayListExtra(MultisportPushSettingsActivity.AVAILABLE_SUBS, new ArrayList<>(available))
                        .putParcelableArrayListExtra(MultisportPushSettingsActivity.CURRENT_SUBS, new ArrayList<>(current)));
            }, (call, error) -> {
                hideProgress();
                ElrenoLogger.showGenericError(this, error);
            });
            return true;
        });
        // The item carries an intent and no click listener, so the platform starts the presence
        // host screen when the item is picked.
        menu.add(R.string.profile_ticketmaster_option)
                .setIntent(new Intent(this, PresenceSdkHostActivity.class));
        return super.onCreateOptionsMenu(menu);
    }

    private void addDialogItem(Menu menu, String title, DialogFragment dialog, String tag) {
        menu.add(title).setOnMenuItemClickListener(item -> {
            // The tag names the dialog in the fragment manager.
            dialog.show(getSupportFragmentManager(), tag);
            return true;
        });
    }

    @Override
    public void onConnectionRemoved(AccountConnection connection) {
        // The connection is removed through AccountManager, whose update listeners include this
        // screen while it is resumed.
        AccountManager.getInstance().removeConnection(this, connection);
    }

    @Override
    public void onProfileUpdateSucceeded(Account account) {
        // The menu items depend on the account, so each successful update rebuilds them.
        invalidateOptionsMenu();
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType type, Throwable error) {
        // the profile shows the error
    }
}
