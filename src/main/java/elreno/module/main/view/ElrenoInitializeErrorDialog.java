/*
 * Shows the error dialog for a failed app start. newInstance stores the failure in the fragment
 * arguments, and onCreateDialog reads it back and turns it into a message through
 * generateErrorMessage, which also logs an analytics event. Cancel closes the host activity. Retry
 * starts StartupActivity again and then closes the host activity. A Details button that shows the
 * raw error appears only when the debug-messages setting is on. Build the dialog through
 * newInstance, because onCreateDialog reads the arguments without a null check.
 */
package elreno.module.main.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import java.net.UnknownHostException;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.StartupActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.setting.ElrenoSettings;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ElrenoInitializeErrorDialog extends BaseElrenoDialogFragment{

    public static final String TAG = "initErrorDialog";
    private static final String ERROR_KEY = "error";

    /**
     * Throwable implements Serializable, so any error can go in the argument bundle and survive
     * when the fragment is recreated. A null error is allowed and later gives the server-error
     * message.
     */
    public static ElrenoInitializeErrorDialog newInstance(Throwable e){
        final Bundle args = new Bundle();
        args.putSerializable(ERROR_KEY, e);
        final ElrenoInitializeErrorDialog dialog = new ElrenoInitializeErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is null if the fragment was made with the plain constructor instead of
        // newInstance, and that would throw here.
        final Throwable  error = (Throwable)getArguments().getSerializable(ERROR_KEY);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_initalize_dialog_error_title);
        builder.setMessage(generateErrorMessage(error));
        // Finishing the activity ends the startup flow, since this dialog offers no other way
        // forward.
        builder.setNegativeButton(R.string.dialog_action_cancel, (dialog, which) -> {
            getActivity().finish();
        });
        // Details is added only when the debug-messages setting is enabled, so normal users see
        // just Cancel and Retry.
        if (ElrenoSettings.INSTANCE.getShowDebugMessages(getContext())) {
            builder.setNeutralButton("Details", (dialog, which) -> {
                ElrenoLogger.showDebugMessage(getActivity(), error);
            });
        }

        // A new StartupActivity is started before this one finishes, so the retry begins from a
        // fresh start and the failed screen is not left on the back stack.
        builder.setPositiveButton(R.string.dialog_action_retry, (dialog, which) -> {
            startActivity(new Intent(getActivity(), StartupActivity.class));
            getActivity().finish();
        });
        final AlertDialog dialog = builder.create();

        // Dialog buttons exist only once the dialog is shown, hence the show listener and the null
        // check on getButton.
        dialog.setOnShowListener(dialogInterface -> {
            final AlertDialog listenDialog = (AlertDialog) dialogInterface;
            final Button negButton = listenDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negButton != null) {
                // Returning true consumes a long press on Cancel, so a long press does nothing and
                // only a normal tap closes the activity.
                negButton.setOnLongClickListener(v -> {
                    return true;
                });
            }
        });

        return dialog;
    }

    /**
     * Picks the message and logs a matching analytics event. Null or an ElrenoError with code 500
     * or above gives the server error. Any other ElrenoError, for example 404, gives
     * timeout/unknown. UnknownHostException gives no network. Anything else gives timeout/unknown.
     */
    private int generateErrorMessage(Throwable error) {
        final FirebaseAnalyticsManager analytics = FirebaseAnalyticsManager.getInstance(getContext());
        if (error == null) {
            analytics.sendGAEvent(getContext(), R.string.ga_app_init_server_error,
                    ElrenoGACategory.ERROR, R.string.app_initialize_server_error);
            return R.string.app_initialize_server_error;
        }
        // ElrenoError is checked before UnknownHostException, so a server-reported failure is
        // never shown as a network problem.
        if (error instanceof ElrenoError) {
            if (((ElrenoError) error).getCode() >= 500) {
                analytics.sendGAEvent(getContext(), R.string.ga_app_init_server_error,
                        ElrenoGACategory.ERROR, R.string.app_initialize_server_error);
                return R.string.app_initialize_server_error;
            }
            analytics.sendGAEvent(getContext(), R.string.ga_app_init_timeout,
                    ElrenoGACategory.ERROR, R.string.app_initialize_timeout_unknown);
            return R.string.app_initialize_timeout_unknown;
        }
        if (error instanceof UnknownHostException) {
            analytics.sendGAEvent(getContext(), R.string.ga_app_init_network_error,
                    ElrenoGACategory.ERROR, R.string.app_initialize_no_network);
            //We have an exception indicating that no network is available
            return R.string.app_initialize_no_network;
        }

        // Fallback for every other throwable type, such as a socket timeout, which is reported as
        // timeout/unknown.
        analytics.sendGAEvent(getContext(), R.string.ga_app_init_timeout,
                ElrenoGACategory.ERROR, R.string.app_initialize_timeout_unknown);
        return R.string.app_initialize_timeout_unknown;
    }

}
