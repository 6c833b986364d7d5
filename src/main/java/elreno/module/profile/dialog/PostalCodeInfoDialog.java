/*
 * Shows a fixed alert that explains the postal code field, with a single OK button.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Tells why the profile asks for a postal code.
 */
public class PostalCodeInfoDialog extends BaseElrenoDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_field_postal_code)
                .setMessage(R.string.profile_postal_code_info)
                .setPositiveButton(R.string.dialog_positive_ok, null)
                .create();
    }
}
