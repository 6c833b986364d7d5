package elreno.module.auth;

import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import elreno.manager.AuthenticationManager;

/**
 * E-mail log in: hosts {@link LoginFragment}, whose form enables the action that signs in. Signed
 * in, it closes, and the sign-in choice behind it runs the after-login intent.
 */
public class LoginActivity extends AuthActionActivity {

    private LoginFragment mLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sign_in_log_in);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginFragment()).commitNow();
        }
        mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        mLoginFragment.setOnActionBarActionEnabledListener(this);
    }

    @Override
    protected int getActionTitle() {
        return R.string.sign_in_log_in;
    }

    @Override
    protected void onAction() {
        login();
    }

    /**
     * Signs in with the form's e-mail and password.
     */
    public void login() {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = mLoginFragment.getUserName().trim();
        request.secret = mLoginFragment.getPassword();
        showProgress();
        AuthenticationManager.getInstance().authenticateAccount(this, request, this, true);
    }
}
