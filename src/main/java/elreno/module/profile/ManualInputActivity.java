/*
 * Takes a typed card number and sends it to the loyalty service as a new card for the signed-in
 * account. Once the backend accepts it, the screen finishes with the created card. Failures are
 * sorted by HTTP status. Not found offers a retry or giving up, and conflict reports the limit and
 * gives up. Any other status shows a generic error and leaves the form open for another try.
 */
package elreno.module.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;
import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;

import java.net.HttpURLConnection;

import elreno.manager.AccountManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Connects a loyalty card by its typed number. The result is RESULT_OK with the card under
 * {@link #LOYALTY}, or {@link #RESULT_GAVE_UP} when the user gives up on the card.
 */
public class ManualInputActivity extends ModuleActivity {
    public static final String LOYALTY = "loyalty";
    /**
     * 42 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell giving up
     * apart from success and from backing out.
     */
    public static final int RESULT_GAVE_UP = 42;

    private EditText mNumber;

    @Override
    public int getContentResourceID() {
        return R.layout.loyalty_manual_input_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNumber = findViewById(R.id.manualInputNumber);
        findViewById(R.id.manualInputSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String number = mNumber.getText().toString().trim();
        // Blank or whitespace-only input sends nothing, since trimming turns "  " into "".
        if (TextUtils.isEmpty(number)) {
            return;
        }
        showProgress();
        // The account id is read at submit time, so a loaded account is needed.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLoyaltyService.class)
                .createLoyaltyCard(AccountManager.getInstance().getAccount().id,
                        new CustomerLoyaltyCard(LoyaltyAliasTypeCode.CARD_NUMBER, null, number))
                .enqueue(ElrenoCallback.of(CustomerLoyaltyCard.class)
                        .onComplete(call -> hideProgress())
                        .onSuccess((call, response) -> {
                            // The card goes back to the caller as the backend returned it, not as
                            // the typed number.
                            setResult(RESULT_OK, new Intent().putExtra(LOYALTY, response.body()));
                            finish();
                        })
                        .onFailure((call, error) -> showError(error)));
    }

    private void showError(Throwable error) {
        int code = ElrenoError.codeOf(error);
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            // Try again only dismisses the dialog and keeps the typed number for editing. Cancel
            // ends the screen with RESULT_GAVE_UP.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.loyalty_error_dialog_message)
                    .setPositiveButton(R.string.loyalty_error_dialog_action_tryagain, null)
                    .setNegativeButton(R.string.loyalty_error_dialog_action_cancel, (dialog, which) -> giveUp())
                    .show();
        } else if (code == HttpURLConnection.HTTP_CONFLICT) {
            ElrenoLogger.showPrettyError(this, error, R.string.loyalty_scan_connections_exceeded);
            giveUp();
        } else {
            // Any other status keeps the screen open so the number can be sent again.
            ElrenoLogger.showGenericError(this, error);
        }
    }

    private void giveUp() {
        setResult(RESULT_GAVE_UP);
        finish();
    }
}
