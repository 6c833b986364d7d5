/*
 * Shows a confirmation dialog for removing one sign-in connection of a given provider type from
 * the current account. newInstance stores the provider type, title and provider-name string ids in
 * fields through private setters. onCreateDialog reads the current account from AccountManager and
 * looks up the connection of that type to build the message. The Remove button either shows an
 * error or hands the connection to the registered listener, so the removal itself is left to the
 * listener.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import elreno.manager.AccountManager;
import elreno.module.main.ElrenoLogger;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfileConnectionChangeDialogFragment extends BaseElrenoDialogFragment {

    public static final String FACEBOOK_TAG = "facebook";
    public static final String GOOGLE_TAG = "google";
    public static final String TWITTER_TAG = "twitter";
    /**
     * String resource id of the provider's display name, used as the first argument of the dialog
     * message.
     */
    private int mConnectionTypeName;
    private int mDialogTitle;

    private AccountConnectionTokenProviderTypeCode mType;
    private OnConnectionRemovedListener mListener;

    public interface OnConnectionRemovedListener {
        void onConnectionRemoved(AccountConnection connection);
    }

    public ProfileConnectionChangeDialogFragment() {
    }

    /**
     * Sets state directly on the new instance rather than through an arguments Bundle; both ints
     * are string resource ids.
     */
    public static ProfileConnectionChangeDialogFragment newInstance(AccountConnectionTokenProviderTypeCode type,
                                                                    @StringRes int dialogTitle, @StringRes int connectionType) {

        ProfileConnectionChangeDialogFragment fragment = new ProfileConnectionChangeDialogFragment();

        fragment.setAccountConnectionType(type);
        fragment.setDialogTitle(dialogTitle);
        fragment.setConnectionTypeName(connectionType);

        return fragment;
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AccountManager manager = AccountManager.getInstance();
        final Account account = manager.getAccount();
        // The connection of the requested provider type; its sourceUserName is the second argument
        // of the message.
        final AccountConnection connection = account.getConnectionByType(mType);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mDialogTitle);
        builder.setMessage(getString(R.string.profile_connection_dialog_message, getString(mConnectionTypeName
        ), connection.sourceUserName));
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.profile_action_cancel, null);
        builder.setPositiveButton(R.string.profile_action_remove, (di, which) -> {

            // Refuses removal when the account has no user record and this is its last connection.
            // For example, with user null and one connection, Remove shows the error; with two
            // connections the listener is called.
            if (account.user == null && account.connections.size() == 1) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.profile_social_cannot_remove);
            } else if (mListener != null) {
                mListener.onConnectionRemoved(connection);
            }
        });

        return builder.create();
    }

    /**
     * Must be set before the user taps Remove, or the tap has no effect beyond dismissal.
     */
    public void setOnConnectionRemovedListener(OnConnectionRemovedListener listener) {
        mListener = listener;
    }

    private void setConnectionTypeName(@StringRes int typeName) {
        mConnectionTypeName = typeName;
    }

    private void setDialogTitle(@StringRes int dialogTitle) {
        mDialogTitle = dialogTitle;
    }

    private void setAccountConnectionType(AccountConnectionTokenProviderTypeCode type) {
        mType = type;
    }

}
