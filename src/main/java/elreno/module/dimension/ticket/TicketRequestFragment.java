package elreno.module.dimension.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.communications.TicketRequest;

import elreno.manager.AccountManager;
import elreno.module.BaseModuleFragment;

/**
 * The ticket request form: how many tickets and the e-mail to reply to, filled in from the
 * signed-in account.
 */
public class TicketRequestFragment extends BaseModuleFragment {
    private static final String SEASON_ID = "seasonId";
    private static final String EVENT_ID = "eventId";

    private String mSeasonId;
    private String mEventId;
    private EditText mQuantity;
    private EditText mEmail;

    /** @return the form for a season's or, with an event id, an event's tickets */
    public static TicketRequestFragment newInstance(String seasonId, String eventId) {
        Bundle args = new Bundle();
        args.putString(SEASON_ID, seasonId);
        args.putString(EVENT_ID, eventId);
        TicketRequestFragment fragment = new TicketRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        mSeasonId = arguments.getString(SEASON_ID);
        mEventId = arguments.getString(EVENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticket_request_fragment, container, false);
        mQuantity = view.findViewById(R.id.ticketRequestQuantity);
        mEmail = view.findViewById(R.id.ticketRequestEmail);
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            mEmail.setText(account.getVisibleEmail());
        }
        return view;
    }

    /** @return the request, or null while the form lacks a number of tickets or an e-mail */
    public TicketRequest getTicketRequest() {
        String quantity = mQuantity.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        int count = TextUtils.isEmpty(quantity) ? 0 : Integer.parseInt(quantity);
        if (count < 1 || TextUtils.isEmpty(email)) {
            return null;
        }
        TicketRequest request = new TicketRequest();
        request.eventId = mEventId;
        request.seasonId = mSeasonId;
        request.quantity = count;
        request.email = email;
        return request;
    }
}
