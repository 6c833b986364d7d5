package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;
import com.twitter.sdk.android.core.TwitterSession;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.providers.ElrenoConfigProvider;
import elreno.util.GoogleSignInManager;
import elreno.util.TwitterUtil;

/**
 * The sign-in choice of the main config's login config; signs in with the social service chosen and
 * asks a social account without an e-mail for one. Once signed in, here or on the e-mail screens it
 * opens, it runs the after-login intent and closes.
 */
public class SignInSelectionActivity extends AuthActionActivity implements FacebookCallback<LoginResult>,
        TwitterUtil.OnTwitterSignInListener, OnProfileUpdatedListener {

    private static final String TAG_SELECTION = "selection";

    private Intent mAuthenticatedIntent;
    private boolean mIsLogin;
    private CallbackManager mFacebookCallbackManager;
    private PartialAccountCreatedFragment mPartialAccountFragment;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mAuthenticatedIntent = extras.getParcelable("AuthenticatedIntent");
            mIsLogin = extras.getBoolean("isLogInKey");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the fragment's Facebook button needs the SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setTitle(mIsLogin ? R.string.sign_in_log_in : R.string.sign_in_sign_up);
        mFacebookCallbackManager = CallbackManager.Factory.create();
        SignInSelectionFragment selection =
                (SignInSelectionFragment) getSupportFragmentManager().findFragmentByTag(TAG_SELECTION);
        if (selection == null) {
            selection = SignInSelectionFragment.newInstance(
                    ElrenoConfigProvider.getInstance(this).getMainConfig().loginConfig, mIsLogin);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, selection, TAG_SELECTION).commit();
        }
        selection.setFacebookCallbacks(mFacebookCallbackManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the e-mail log-in or sign-up, signed in
        if (mPartialAccountFragment == null && AuthenticationManager.getInstance().isAuthenticated(this)) {
            finishSignIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        TwitterUtil.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleSignInManager.RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                signIn(AccountConnectionTokenProviderTypeCode.GOOGLE, account.getIdToken(), account.getId(),
                        account.getDisplayName());
            } else {
                ElrenoLogger.showDebugMessage(this, task.getException());
            }
        }
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken token = result.getAccessToken();
        signIn(AccountConnectionTokenProviderTypeCode.FACEBOOK, token.getToken(), token.getUserId(), null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        ElrenoLogger.showGenericError(this, error);
    }

    @Override
    public void onTwitterSignIn(TwitterSession session) {
        signIn(AccountConnectionTokenProviderTypeCode.TWITTER, session.getAuthToken().token,
                String.valueOf(session.getUserId()), session.getUserName());
    }

    @Override
    public void onTwitterSignInFailed(Exception error) {
        onAuthenticationError(error);
    }

    private void signIn(AccountConnectionTokenProviderTypeCode type, String token, String userId, String userName) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.connection = new AccountConnection();
        request.connection.type = new ReferenceTerm<>(type);
        request.connection.token = token;
        request.connection.sourceUserId = userId;
        request.connection.sourceUserName = userName;
        showProgress();
        AuthenticationManager.getInstance().authenticateAccount(this, request, this, true);
    }

    @Override
    public void onAuthenticated() {
        hideProgress();
        if (!TextUtils.isEmpty(AccountManager.getInstance().getAccount().getVisibleEmail())) {
            finishSignIn();
            return;
        }
        mPartialAccountFragment = new PartialAccountCreatedFragment();
        mPartialAccountFragment.setOnActionBarActionEnabledListener(this);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mPartialAccountFragment).commit();
        onActionBarActionEnabled(false);
    }

    @Override
    protected int getActionTitle() {
        return mPartialAccountFragment == null ? 0 : R.string.sign_up_partial_account_save;
    }

    /** Saves the e-mail that the partial account screen collected. */
    @Override
    protected void onAction() {
        Email email = new Email();
        email.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
        email.preferred = true;
        email.email = mPartialAccountFragment.getEmail().trim();
        email.status = new ReferenceTerm<>(EmailStatusTypeCode.UNVERIFIED);
        showProgress();
        AccountManager.getInstance().addListener(this);
        AccountManager.getInstance().updateEmail(this, email);
    }

    @Override
    public void onProfileUpdateSucceeded(Account account) {
        AccountManager.getInstance().removeListener(this);
        hideProgress();
        finishSignIn();
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType type, Throwable error) {
        AccountManager.getInstance().removeListener(this);
        onAuthenticationError(error);
    }

    /** Skip on the partial account screen ends the sign-in as Save does. */
    @Override
    public void onBackPressed() {
        if (mPartialAccountFragment != null) {
            finishSignIn();
        } else {
            super.onBackPressed();
        }
    }

    private void finishSignIn() {
        if (mAuthenticatedIntent != null) {
            startActivity(mAuthenticatedIntent);
        }
        finish();
    }
}
