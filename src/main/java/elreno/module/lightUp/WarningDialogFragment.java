/*
 * Shows a light-up warning as an alert dialog with OK and Cancel buttons, using the message from
 * the config passed as an argument. OK records in settings that the prompt was accepted and then
 * tells the host. Cancel, back and an outside tap all report a decline. The host listener is
 * captured in onAttach only when the host implements OnWarningResponded.
 */
package elreno.module.lightUp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import java.util.Objects;

import elreno.module.main.ElrenoLogger;
import elreno.setting.ElrenoSettings;
import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Module warning prompting
 */
public class WarningDialogFragment extends BaseElrenoDialogFragment {

    private LightUpConfig mConfig;
    private OnWarningResponded mWarningListener;

    /**
     * Puts the config under the "config" key that parseArguments reads.
     */
    public static WarningDialogFragment newInstance(LightUpConfig config) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle argumentBundle = new Bundle();
        argumentBundle.putParcelable("config", config);
        fragment.setArguments(argumentBundle);
        return fragment;
    }

    @Override
    public void parseArguments() {
        // With no arguments at all, mConfig stays unset and no error is shown; an error is shown
        // only when arguments exist but lack the key.
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey("config")) {
            mConfig = getArguments().getParcelable("config");
        } else {
            ElrenoLogger.showGenericError(
                    getContext(), "No valid config passed to warning dialog");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnWarningResponded leaves the listener null.
        if (context instanceof OnWarningResponded) {
            mWarningListener = (OnWarningResponded) context;
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = mConfig.getWarningMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setMessage(message);
        builder.setTitle(R.string.light_up_warning_title);
        builder.setPositiveButton(R.string.dialog_positive_ok, (dialog, which) -> {
            // The accepted flag is saved before the listener runs, so the stored setting is in
            // place when the host reacts.
            ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(getContext(), true);
            mWarningListener.onWarningAccepted();
        });
        builder.setNegativeButton(R.string.dialog_negative_cancel, (dialog, which) ->
                mWarningListener.onWarningDeclined());
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog without a button counts as a decline.
        super.onCancel(dialog);
        // cancel = dismiss
        mWarningListener.onWarningDeclined();
    }

}
