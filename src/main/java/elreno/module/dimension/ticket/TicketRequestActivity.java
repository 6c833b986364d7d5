/*
 * Hosts the ticket request form and sends the request it produces. The event id comes from the
 * intent extras, and the season id from the deep link's eventGroupId query parameter. Both are
 * passed to a new TicketRequestFragment, except when the activity is re-created, where the
 * restored fragment is reused instead. The send menu item builds a TicketRequest from that
 * fragment and posts it for the authenticated customer. On success a thank-you message is shown
 * and the screen closes; on failure a limit or generic error is shown.
 */
package elreno.module.dimension.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.communications.TicketRequest;
import com.sportinginnovations.elreno.fan360.communications.TicketRequestResponse;

import java.net.HttpURLConnection;

import retrofit2.Call;

import elreno.ElrenoConfig;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class TicketRequestActivity extends ModuleActivity {
    /**
     * Key for the event id in the intent extras. When present, the request is for that single
     * event.
     */
    public static final String EVENT_ID = "eventId";
    /**
     * Query parameter name read from a deep link URI, not from the extras; its value is stored as
     * the season id.
     */
    public static final String EVENT_GROUP_ID = "eventGroupId";
    private String mSeasonId;
    private String eventId;
    private TicketRequestFragment ticketRequestFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.ticket_request_action_bar_title);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Without this key, eventId stays null and the fragment receives null for it.
        if (extras != null && extras.containsKey(EVENT_ID)) {
            eventId = extras.getString(EVENT_ID);
        }
        //Deeplinking
        if (getIntent() != null && getIntent().getData() != null) {
            // This runs after the extras are read, and the two values go to separate fields, so a
            // deep link can set the season id alongside an extra's event id.
            mSeasonId = getIntent().getData().getQueryParameter(EVENT_GROUP_ID);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A screen made again keeps its restored fragment, and with it what the user entered.
        if (savedInstanceState != null) {
            // After re-creation this field would otherwise be null, and sendSelected would fail on
            // the next send.
            ticketRequestFragment = (TicketRequestFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            return;
        }
        ticketRequestFragment = TicketRequestFragment.newInstance(mSeasonId, eventId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, ticketRequestFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_send_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here; any other item, including the home button, goes to
        // the superclass.
        if (item.getItemId() == R.id.send) {
            sendSelected();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    void sendSelected() {
        // A null request means there is nothing to send. In that case no progress is shown and no
        // call is made, so any message to the user must come from the fragment.
        TicketRequest ticketRequest = ticketRequestFragment.getTicketRequest();
        if (ticketRequest == null) {
            return;
        }
        showProgress();

        // The analytics label depends on the request's own event id, not on the activity's fields.
        // For example, eventId "123" logs a single-event request, while a null or "" eventId logs
        // a season request.
        if (!TextUtils.isEmpty(ticketRequest.eventId)) {
            FirebaseAnalyticsManager.getInstance(this).sendGAEvent(
                    this,
                    R.string.ga_buy_tickets_request,
                    ElrenoGACategory.EVENT,
                    R.string.ticket_request_type_single);
        } else {
            FirebaseAnalyticsManager.getInstance(this).sendGAEvent(
                    this,
                    R.string.ga_buy_tickets_request,
                    ElrenoGACategory.EVENT,
                    R.string.ticket_request_type_season);
        }
        RetrofitCommunicationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitCommunicationService.class);
        // The request is posted under the configured organization mnemonic and the authenticated
        // customer id.
        Call<TicketRequestResponse> call = service.createTicketRequest(ElrenoConfig.organizationMnemonic(), AuthenticationManager.getInstance().getAuthenticatedCustomerId(this), ticketRequest);
        // Progress is hidden in the completion handler rather than in the success or failure
        // handler, and those two only choose which message to show.
        call.enqueue(ElrenoCallback.of(TicketRequestResponse.class)
                .onComplete(requestCall -> hideProgress())
                .onSuccess((requestCall, response) -> showSuccessAndClose())
                .onFailure((requestCall, error) -> {
                    showResponseError(error);
                })

        );
    }

    private void showResponseError(Throwable throwable) {
        // A 403 carrying a Fan360 error is shown as the ticket request limit message; any other
        // failure, a null throwable too, as the generic error.
        if (throwable != null && throwable instanceof ElrenoError) {
            ElrenoError elrenoError = (ElrenoError) throwable;
            if (elrenoError.getFan360Error() != null) {
                // Only the combination of a Fan360 error and HTTP 403 counts as the limit case. A
                // 403 without a Fan360 error, or a 500 with one, falls through to the generic
                // error.
                if (elrenoError.getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    // Limit reached ticket request
                    ElrenoLogger.showPrettyError(this, elrenoError.getFan360Error(), R.string.ticket_request_error_limit_reached);
                    return;
                }
            }
        }
        ElrenoLogger.showGenericError(this, throwable);
    }

    private void showSuccessAndClose() {
        // The greeting uses the account's given name only when the user is authenticated, the
        // account is loaded and the name is non-empty. Otherwise the plain message is shown.
        if (AuthenticationManager.getInstance().isAuthenticated(this)) {
            Account account = AccountManager.getInstance().getAccount();
            if (account != null && !TextUtils.isEmpty(account.givenName)) {
                ElrenoLogger.showSuccess(this, getString(R.string.ticket_request_success_message_custom, account.givenName));
            } else {
                ElrenoLogger.showSuccess(this, R.string.ticket_request_success_message);
            }
        } else {
            ElrenoLogger.showSuccess(this, R.string.ticket_request_success_message);
        }
        // The screen is left through the normal back handling after the message is shown, so the
        // success message appears even as the form closes.
        onBackPressed();
    }
}
