/*
 * Shows a form to change the account password, with old and new password fields inflated from a
 * layout. Text watchers on both fields call checkFieldsComplete, which enables Save only while the
 * old password is non-empty and the new one passes the length check. mButtonPositive stays null
 * until onResume, so that check is a no-op before then. Save rejects identical old and new
 * passwords, and otherwise calls changePassword with this fragment as the callback. Success
 * dismisses the dialog and notifies the listener; the two error callbacks show a message and keep
 * it open.
 */
package elreno.module.profile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.PasswordCounter;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfilePasswordChangeDialogFragment extends BaseElrenoDialogFragment
        implements AuthenticationManager.ChangePasswordCallback {

    public interface OnPasswordChangedListener {
        void onPasswordChanged(boolean success);
    }

    private OnPasswordChangedListener mListener;

    private TextView mOldPassword;
    private TextView mNewPassword;
    /**
     * Null until onResume fetches the dialog's positive button, which exists only once the dialog
     * is shown.
     */
    private View mButtonPositive;

    public ProfilePasswordChangeDialogFragment() {
    }

    public static ProfilePasswordChangeDialogFragment newInstance() {
        return new ProfilePasswordChangeDialogFragment();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null root because AlertDialog supplies the parent through setView; hence
        // the InflateParams suppression.
        LinearLayout v = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.new_password_change_form, null, false);


        mOldPassword = v.findViewById(R.id.oldPassword);
        mOldPassword.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // unused
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // unused
            }

            public void afterTextChanged(Editable editable) {
                checkFieldsComplete();
            }
        });
        mNewPassword = v.findViewById(R.id.newPassword);
        // Only the new password gets input filters; the old one accepts any text.
        mNewPassword.setFilters(Filters.getPasswordFilters());
        mNewPassword.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // unused
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // unused
            }

            public void afterTextChanged(Editable editable) {
                checkFieldsComplete();
            }
        });

        // A second watcher on the same field, added after the completeness watcher.
        mNewPassword.addTextChangedListener(new PasswordCounter(mNewPassword));

        builder.setTitle(R.string.profile_change_password_option);
        builder.setView(v);
        builder.setNegativeButton(R.string.profile_action_cancel, null);
        // Null because onResume installs the handler, which keeps the dialog open until the server
        // answers.
        builder.setPositiveButton(R.string.profile_action_save, null);

        Dialog dialog = builder.create();
        // Focus starts in the old password field, the first one to fill in.
        dialog.setOnShowListener(di -> showKeyboard(mOldPassword));
        return dialog;
    }

    protected boolean validatePassword(TextView password) {
        final String currentPassword = password.getText().toString();
        // Empty text fails first; otherwise ProfileValidater's length rule decides.
        return !TextUtils.isEmpty(currentPassword) && ProfileValidater.isValidPasswordLength(currentPassword);
    }

    /**
     * Enables save only if the old password is non-empty and the new one is valid. This relies on
     * mButtonPositive, which is assigned in onResume: text restored before then is checked there.
     */
    protected void checkFieldsComplete() {
        if (mButtonPositive == null) {
            return;
        }
        if (!TextUtils.isEmpty(mOldPassword.getText().toString())
                && validatePassword(mNewPassword)) {
            mButtonPositive.setEnabled(true);
        } else {
            mButtonPositive.setEnabled(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        // The button exists only after the dialog is shown. It is enabled only while both fields
        // are complete, as the watchers then keep it.
        mButtonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        checkFieldsComplete();
        mButtonPositive.setOnClickListener(v -> {
            // For example, old "secret12" and new "secret12" show the "same password" error and
            // send nothing; any difference sends the request.
            if (!TextUtils.isEmpty(mOldPassword.getText().toString())
                    && mOldPassword.getText().toString().equals(mNewPassword.getText().toString())) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_same);
            } else {
                AccountManager manager = AccountManager.getInstance();
                Account account = manager.getAccount();
                // Progress is shown before the asynchronous call, and each of the three callbacks
                // hides it.
                showProgress();
                AuthenticationManager.getInstance().changePassword(v.getContext(),
                        account.id,
                        mOldPassword.getText().toString(),
                        mNewPassword.getText().toString(),
                        ProfilePasswordChangeDialogFragment.this);
            }
        });
    }

    @Override
    public void onPasswordChanged(boolean updated) {
        hideProgress();
        // Dismisses before notifying, and passes the server's flag on even when it is false.
        dismiss();

        if (mListener != null) {
            mListener.onPasswordChanged(updated);
        }
    }

    @Override
    public void onPasswordChangedError() {
        // The dialog stays open so the user can retry without retyping.
        hideProgress();
        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_update_failed);
    }

    @Override
    public void onPasswordInvalid() {
        hideProgress();
        // The dialog stays open with both fields intact so the old password can be corrected.
        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_wrong_password);
    }

    /**
     * Optional; without a listener, success still dismisses the dialog silently.
     */
    public void setOnPasswordChangeListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }
}
