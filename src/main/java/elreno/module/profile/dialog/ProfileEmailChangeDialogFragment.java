/*
 * Collects a new email address and adds it to the current account as an EMAIL username. The
 * fragment is its own show listener, and when shown it focuses the field and opens the keyboard.
 * onResume replaces the Save handler, so invalid input leaves the dialog open with an inline
 * error. A valid address is sent through AccountManager.addUsernameToAccount. On success the
 * listener receives the address and the dialog dismisses. On failure the field shows a conflict
 * error and the dialog stays open.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

import elreno.manager.AccountManager;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfileEmailChangeDialogFragment extends BaseElrenoDialogFragment
        implements DialogInterface.OnShowListener {

    /**
     * Receives the address exactly as typed, after the server accepted it.
     */
    public interface OnProfileEmailChangedListener {
        void onProfileEmailChanged(String email);
    }

    private OnProfileEmailChangedListener mListener;
    private EditText mEmail;

    public ProfileEmailChangeDialogFragment() {
    }

    public static ProfileEmailChangeDialogFragment newInstance() {
        return new ProfileEmailChangeDialogFragment();
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        mEmail = new EditText(getActivity());
        // Uses the email keyboard variant, and the filters from Filters limit what can be typed.
        mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmail.setSingleLine();
        mEmail.setFilters(Filters.getEmailFilters());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.profile_email_dialog_title);
        builder.setMessage(R.string.profile_email_change_dialog_message);
        builder.setView(mEmail);
        // Null because onResume installs a handler that keeps the dialog open after validation
        // fails.
        builder.setPositiveButton(R.string.profile_action_save, null);
        builder.setNegativeButton(R.string.profile_action_cancel, null);

        AlertDialog dialog = builder.create();
        // onShow runs once the dialog is displayed, when the field can take focus and the keyboard
        // can open.
        dialog.setOnShowListener(this);

        return dialog;
    }

    public void setOnProfileEmailChangedListener(OnProfileEmailChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        // Replacing the button's click listener bypasses AlertDialog's auto-dismiss, so only the
        // success path closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            final String email = mEmail.getText().toString();
            // Invalid input never reaches the server: the field gets an error and focus back.
            if (!ProfileValidater.isValidEmail(email)) {
                mEmail.setError(getString(R.string.profile_invalid_email));
                mEmail.requestFocus();
            } else {
                showProgress();

                Username username = new Username();
                username.type = new ReferenceTerm<>(UsernameTypeCode.EMAIL);
                username.userName = email;

                AccountManager.getInstance().addUsernameToAccount(v.getContext(),
                        username,
                        () -> {
                            hideProgress();
                            if (mListener != null) {
                                mListener.onProfileEmailChanged(email);
                            }
                            dismiss();

                            return true;
                        },
                        () -> {
                            hideProgress();
                            mEmail.setError(getString(R.string.profile_email_conflict));
                            mEmail.requestFocus();

                            return true;
                        });
            }
        });
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mEmail.requestFocus();
        showKeyboard(mEmail);
    }
}
