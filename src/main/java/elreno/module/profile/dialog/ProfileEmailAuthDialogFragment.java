/*
 * Asks the signed-in user to re-enter their password before they may change their email.
 * onCreateDialog builds a password field whose watcher enables Confirm only above five characters.
 * onResume wires Confirm to authenticate the account's first username with that password. On
 * success it shows ProfileEmailChangeDialogFragment with the same listener and dismisses itself.
 * On either failure callback it hides progress, shows an error, and stays open for another try.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Dialog used to spawn the email change dialog.
 */
public class ProfileEmailAuthDialogFragment extends BaseElrenoDialogFragment implements TextWatcher {
    /**
     * Not called here; it is passed on to the email change dialog after authentication succeeds.
     */
    private ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener mListener;

    /**
     * Created on the first successful authentication and reused after that, with the listener set
     * again each time.
     */
    private ProfileEmailChangeDialogFragment mEmailChange;
    private Button mPositiveButton;
    private EditText mPasswordText;

    public ProfileEmailAuthDialogFragment() {
    }

    public static ProfileEmailAuthDialogFragment newInstance() {
        return new ProfileEmailAuthDialogFragment();
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        mPasswordText = new EditText(getActivity());
        mPasswordText.setHint(R.string.profile_password);
        mPasswordText.setSingleLine();
        mPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordText.addTextChangedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.profile_email_dialog_title);
        builder.setMessage(R.string.profile_email_dialog_message);
        builder.setView(mPasswordText);
        // Null here because onResume installs the real handler, which keeps the dialog open while
        // the request runs.
        builder.setPositiveButton(R.string.profile_action_confirm, null);
        // Empty handler, so Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.profile_action_cancel, (di, which) -> {
        });

        AlertDialog dialog = builder.create();
        // The keyboard is requested once the dialog is visible, when the field can take focus.
        dialog.setOnShowListener(di -> showKeyboard(mPasswordText));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button only exists once the dialog is shown, and DialogFragment shows it before
        // onResume. On every resume it is enabled as afterTextChanged would for the text there.
        AlertDialog dialog = (AlertDialog) getDialog();
        mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(mPasswordText.length() > 5);
        // Setting the button's own click listener replaces AlertDialog's handler, so a tap no
        // longer dismisses the dialog automatically.
        mPositiveButton.setOnClickListener(v -> {
            showProgress();

            final String password = mPasswordText.getText().toString();

            AuthenticationRequest request = new AuthenticationRequest();
            request.secret = password;
            // Authenticates against the first username of the account's user, which requires a
            // signed-in user with at least one username.
            request.username = AccountManager.getInstance().getAccount().user.usernames.get(0).userName;

            AuthenticationManager.AuthenticationCallback callback = new AuthenticationManager.AuthenticationCallback() {
                @Override
                public void onUnauthorizedError(Throwable error) {
                    hideProgress();
                    ElrenoLogger.showPrettyError(getActivity(), error, R.string.profile_bad_login);
                }

                @Override
                public void onAuthenticationError(Throwable error) {
                    hideProgress();
                    ElrenoLogger.showGenericError(getActivity(), error);
                }

                @Override
                public void onAuthenticated() {
                    if (mEmailChange == null) {
                        mEmailChange = ProfileEmailChangeDialogFragment.newInstance();
                    }
                    mEmailChange.setOnProfileEmailChangedListener(mListener);

                    // The email dialog is shown before this one is dismissed, so the fragment
                    // manager is still available for the call.
                    mEmailChange.show(getFragmentManager(), "emailChange");
                    dismiss();
                }

            };

            AuthenticationManager.getInstance().authenticateAccount(getContext(), request, callback, false);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // unused
    }

    // Enable the confirm button once more than five characters are entered.
    @Override
    public void afterTextChanged(Editable s) {
        // For example, "abcde" (5 characters) leaves Confirm disabled and "abcdef" (6) enables it.
        if (s.length() > 5) {
            mPositiveButton.setEnabled(true);
        } else {
            mPositiveButton.setEnabled(false);
        }
    }


    /**
     * Set before authentication completes; it is forwarded to the email change dialog in
     * onAuthenticated.
     */
    public void setOnProfileEmailChangedListener(ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener listener) {
        mListener = listener;
    }
}
