package elreno.module.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import elreno.manager.AuthenticationManager;
import elreno.util.ProfileValidater;
import elreno.view.Filters;

/**
 * E-mail sign up: an e-mail address and a password, whose action creates the account on the backend
 * and signs it in. Signed in, it closes, and the sign-in choice behind it runs the after-login intent.
 */
public class SignUpActivity extends AuthActionActivity implements TextWatcher {

    private EditText mEmail;
    private EditText mPassword;

    @Override
    public int getContentResourceID() {
        return R.layout.sign_up_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sign_in_sign_up);
        mEmail = findViewById(R.id.signUpEmail);
        mPassword = findViewById(R.id.signUpPassword);
        mEmail.setFilters(Filters.getEmailFilters());
        mPassword.setFilters(Filters.getPasswordFilters());
        mEmail.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mPassword.addTextChangedListener(new PasswordCounter(mPassword));
    }

    @Override
    protected int getActionTitle() {
        return R.string.sign_in_sign_up;
    }

    @Override
    protected void onAction() {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = mEmail.getText().toString().trim();
        request.secret = mPassword.getText().toString();
        showProgress();
        AuthenticationManager.getInstance().createAccount(this, request, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onActionBarActionEnabled(ProfileValidater.isValidEmail(mEmail.getText().toString().trim())
                && ProfileValidater.isValidPasswordLength(mPassword.getText().toString()));
    }
}
