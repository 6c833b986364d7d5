/*
 * Shows a dialog that asks the signed-in user to verify their email address and can resend the
 * verification email. The message names the account's preferred email and a branded app name.
 * Tapping the positive button shows progress, logs an analytics event and sends a resend request
 * for the authenticated customer id. On success the dialog shows a success message and closes. On
 * failure it shows the error and stays open.
 */
package elreno.module.dimension.card;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ResendVerificationDialogFragment extends BaseElrenoDialogFragment {
    public static ResendVerificationDialogFragment newInstance() {
        return new ResendVerificationDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.user_verification_dialog_title);

        // The address is read once, when the dialog is built. It comes from the account held by
        // AccountManager, so that account and its preferred email must already be loaded.
        final String email = AccountManager.getInstance().getAccount().getPreferredEmail().email;
        String brandedStringByName = ResourceUtil.getBrandedStringByName(getContext(), "team_app_string");
        builder.setMessage(getString(R.string.user_verification_dialog, email, brandedStringByName));

        // The null listener only creates the button. Its real click handler is attached in the
        // show listener, because a listener given here would make AlertDialog dismiss itself
        // before the request finished.
        builder.setPositiveButton(R.string.user_verification_dialog_resend, null);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {

        });
        final AlertDialog alertDialog = builder.create();
        // getButton returns the button only once the dialog is shown, which is why the click
        // handler is attached here and not right after create().
        alertDialog.setOnShowListener(dialogInterface -> {
            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view -> {
                showProgress();
                // The event is sent on every tap, so repeated taps log repeated events and send
                // repeated requests.
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(
                        getContext(),
                        R.string.ga_resend_verification,
                        ElrenoGACategory.LOGIN,
                        0);

                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(view.getContext(),
                        RetrofitAccountService.class)
                        .resendVerificationEmail(
                                AuthenticationManager.getInstance().getAuthenticatedCustomerId(getContext()))
                        .enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(getActivity()) {
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                hideProgress();
                                ElrenoLogger.showGenericError(getActivity(), t);
                            }

                            @Override
                            protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                                hideProgress();
                                ElrenoLogger.showSuccess(getActivity(), R.string.user_verification_resend_success);
                                // Only success closes the dialog. After a failure it stays open,
                                // so the user can tap resend again.
                                if (dialogInterface != null) {
                                    dialogInterface.cancel();
                                }
                            }
                        });
            });
        });


        return alertDialog;
    }
}
