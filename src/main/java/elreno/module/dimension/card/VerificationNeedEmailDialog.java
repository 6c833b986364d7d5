/*
 * Asks a user whose account has no email address to enter one, then saves it to the account. The
 * typed text is checked locally first; an invalid address shows an error and nothing is sent. A
 * valid address becomes a new preferred personal Email, which AccountManager.updateEmail saves.
 * The outcome comes back through this class's OnProfileUpdatedListener methods, so the dialog
 * registers itself with AccountManager before the call and unregisters in both callbacks.
 */
package elreno.module.dimension.card;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;

import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.util.ProfileValidater;
import elreno.util.ResourceUtil;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class VerificationNeedEmailDialog extends BaseElrenoDialogFragment implements OnProfileUpdatedListener {
    public static VerificationNeedEmailDialog newInstance() {
        return new VerificationNeedEmailDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The input field is built in code and used as the dialog's only custom view, so the click
        // handler reads it directly through the captured final reference.
        final EditText emailEditText = new EditText(getActivity());
        emailEditText.setFilters(Filters.getEmailFilters());
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setSingleLine();
        builder.setView(emailEditText);
        builder.setTitle(R.string.user_verification_dialog_title);

        String brandedStringByName = ResourceUtil.getBrandedStringByName(getContext(), "team_app_string");

        builder.setMessage(getString(R.string.user_needs_email_dialog, brandedStringByName));
        // The positive button is given no listener here, which keeps AlertDialog from dismissing
        // on tap; the real handler set in the show listener decides when to close.
        builder.setPositiveButton(R.string.user_add_email_positive, null);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialogInterface -> {
            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(v -> {
                showProgress();
                String email = emailEditText.getText().toString();
                // Progress is shown before validation, so the invalid branch has to hide it again.
                if (!ProfileValidater.isValidEmail(email)) {
                    hideProgress();
                    ElrenoLogger.showPrettyError(getActivity(), R.string.sign_in_email_invalid_email_format);
                } else {
                    // The new address is marked preferred and personal, so it becomes the
                    // account's preferred email, which the resend dialog reads.
                    Email newEmail = new Email();
                    newEmail.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
                    newEmail.preferred = true;
                    newEmail.email = email;
                    AccountManager accountManager = AccountManager.getInstance();
                    // The listener is registered before updateEmail, so the result callback has a
                    // receiver. It is removed once the update succeeds or fails.
                    accountManager.addListener(this);
                    accountManager.updateEmail(v.getContext(), newEmail);
                }
            });
        });
        return alertDialog;
    }

    /**
     * Closing happens here, not in the click handler, so a failed update leaves the dialog open
     * with the entered text for another try.
     */
    @Override
    public void onProfileUpdateSucceeded(Account updatedAccount) {
        ElrenoLogger.showSuccess(getActivity(), R.string.user_add_email_success);
        cancel();
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType profileUpdateType, Throwable error) {
        AccountManager.getInstance().removeListener(this);
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), error);
    }
}
