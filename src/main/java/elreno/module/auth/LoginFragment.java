/*
 * Collects an email and password for the host LoginActivity and offers a forgot-password dialog
 * that sends a reset request through AuthenticationManager. One text watcher on both fields calls
 * checkSignInAvailable, which reports availability to the registered listener and records it in
 * mSignInEnabled. The keyboard send action on the password field calls LoginActivity.login only
 * while that flag is set. The reset dialog is built once in onCreateView and shown on each tap of
 * the forgot-password view. The outcome of a reset request comes back through the
 * ResetPasswordCallback methods.
 */
package elreno.module.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.AuthenticationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.OnActionBarActionEnabledListener;

public class LoginFragment extends BaseModuleFragment implements AuthenticationManager.ResetPasswordCallback {

    private EditText mSigninEmail;
    private EditText mSigninPassword;

    private AlertDialog mForgotPasswordDialog;

    private OnActionBarActionEnabledListener mListener;

    /**
     * Only changed inside enableSignIn and disableSignIn when a listener is set, so without a
     * listener it stays false and the send action never logs in.
     */
    private boolean mSignInEnabled = false;

    private TextWatcher mEmptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            checkSignInAvailable();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_login_fragment, container, false);
        mSigninEmail = view.findViewById(R.id.signinEmail);
        mSigninPassword = view.findViewById(R.id.signinPassword);

        //This version disables the menu button until you enter in a username and password
        mSigninEmail.addTextChangedListener(mEmptyTextWatcher);
        mSigninPassword.addTextChangedListener(mEmptyTextWatcher);

        // Returning true consumes the action only when login was started; otherwise the editor
        // handles the action as usual.
        mSigninPassword.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND && mSignInEnabled) {
                FragmentActivity fa = getActivity();
                if (fa != null && fa instanceof LoginActivity) {
                    ((LoginActivity) fa).login();
                    return true;
                }
            }
            return false;
        });

        // The dialog must exist before the forgot-password click listener can show it.
        initForgotPassword();
        view.findViewById(R.id.forgotPassword).setOnClickListener(mForgotPasswordClicked);

        return view;
    }

    public String getUserName() {
        return mSigninEmail.getText().toString();
    }

    public String getPassword() {
        return mSigninPassword.getText().toString();
    }

    public void setOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener) {
        mListener = listener;
    }

    private void initForgotPassword() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.sign_in_reset_password_title);
        alertDialog.setMessage(R.string.sign_in_reset_password_instruction);
        final EditText userEmailForPasswordReset = new EditText(getActivity());
        userEmailForPasswordReset.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        alertDialog.setView(userEmailForPasswordReset);
        userEmailForPasswordReset.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and keeps the reset button disabled.
                if (TextUtils.isEmpty(userEmailForPasswordReset.getText().toString().trim())) {
                    mForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    mForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // Given no listener here; the real handler is attached in the show listener, where
        // getButton returns a button. Because it replaces the dialog's own handler, pressing reset
        // with an invalid email leaves the dialog open.
        alertDialog.setPositiveButton(R.string.sign_in_reset_password_action_reset, null);
        alertDialog.setNegativeButton(R.string.sign_in_reset_password_action_cancel, (DialogInterface dialog, int which) -> dialog.cancel());

        mForgotPasswordDialog = alertDialog.create();
        mForgotPasswordDialog.setOnShowListener((DialogInterface dialog) -> {
            String signinEmailText = mSigninEmail.getText().toString();
            // Prefills the reset field with the login email only when that email is not blank. The
            // setText also fires the watcher above, which then enables the reset button.
            if (!TextUtils.isEmpty(signinEmailText.trim())) {
                userEmailForPasswordReset.setText(signinEmailText);
            }
            mForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                showProgress();
                String email = userEmailForPasswordReset.getText().toString();
                if (ProfileValidater.isValidEmail(email)) {
                    // This fragment is the callback, so hideProgress runs in onPasswordReset or
                    // onPasswordResetError. The dialog is cancelled right away without waiting for
                    // the result.
                    AuthenticationManager.getInstance().createPasswordResetRequest(getApplicationContext(), email, this);
                    mForgotPasswordDialog.cancel();
                } else {
                    hideProgress();
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.sign_in_email_invalid_email_format);
                }
            });
        });
    }

    private void checkSignInAvailable() {
        // The email is trimmed but the password is not, so a password made only of spaces still
        // enables sign-in.
        if (TextUtils.isEmpty(mSigninEmail.getText().toString().trim())) {
            disableSignIn();
        } else if (TextUtils.isEmpty(mSigninPassword.getText().toString())) {
            disableSignIn();
        } else {
            enableSignIn();
        }
    }

    private void enableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(true);
            mSignInEnabled = true;
        }
    }

    private void disableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(false);
            mSignInEnabled = false;
        }
    }

    private View.OnClickListener mForgotPasswordClicked = (View view) -> mForgotPasswordDialog.show();

    @Override
    public void onPasswordReset(boolean success, Throwable e) {
        hideProgress();
        // The success message is shown on every call to this method. A failed result that carries
        // a non-null throwable also shows a debug message.
        ElrenoLogger.showSuccess(getActivity(), "Password reset request sent!");
        if (!success && e != null) {
            ElrenoLogger.showDebugMessage(getActivity(), e);
        }
    }

    @Override
    public void onPasswordResetError(Throwable throwable) {
        // Ends the progress started when the reset button was pressed.
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), throwable);
    }
}
