/*
 * Drives the ticket request screen under Robolectric against a stub backend, and signs in before
 * each test. Each test builds the activity from an internal link, types a quantity and taps the
 * send menu item. It then checks the toast and the request objects that the stub server recorded
 * under "ticketRequests". The cases are: an event request followed by one refused by a
 * per-customer limit, a season request with no event id, an empty quantity that sends nothing, a
 * form recreated after the account singleton was cleared, and a server error that keeps the screen
 * open.
 */
package elreno.module.dimension.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sportinginnovations.elreno.core.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.MockResponse;

import elreno.manager.AccountManager;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;

@RunWith(RobolectricTestRunner.class)
public class TicketRequestActivityTest {

    /**
     * Supplies the stub server whose data() JSON the tests seed beforehand and read back
     * afterwards.
     */
    @Rule
    public StubBackendRule backend = new StubBackendRule();

    @Before
    public void signIn() {
        TestUtil.signIn("pat@example.com", "secret1");
    }

    /** Opens the link, asks for the tickets and sends. */
    private static TicketRequestActivity send(String link, String quantity) {
        // setup() takes the activity through its start-up lifecycle, so the quantity field exists
        // before it is filled in and the send item can be clicked.
        TicketRequestActivity activity = Robolectric.buildActivity(TicketRequestActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(RuntimeEnvironment.getApplication(), link)).setup().get();
        ((EditText) activity.findViewById(R.id.ticketRequestQuantity)).setText(quantity);
        shadowOf(activity).clickMenuItem(R.id.send);
        return activity;
    }

    /**
     * Requests recorded by the stub server; an empty array means nothing reached the backend.
     */
    private JsonArray requests() {
        return backend.server().data().getAsJsonArray("ticketRequests");
    }

    @Test
    public void sendsARequestForAnEventThenShowsTheLimit() {
        // Allows one request for customer id 1001, the id the signed-in account's requests carry
        // (checked below), so the first send succeeds and the second is refused.
        backend.server().data().getAsJsonObject("ticketRequestLimits").addProperty("1001", 1);
        TicketRequestActivity activity = send("elreno://ticketrequest?eventGroupId=7&eventId=e1", "2");
        // Finishing is the sign of success here, and it happens after the network call, so the
        // test polls instead of asserting at once.
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("Thanks, Pat! We will be in touch about your tickets.", ShadowToast.getTextOfLatestToast());
        JsonObject sent = requests().get(0).getAsJsonObject();
        assertEquals("e1", sent.get("eventId").getAsString());
        // The link's eventGroupId is sent as seasonId.
        assertEquals("7", sent.get("seasonId").getAsString());
        assertEquals(2, sent.get("quantity").getAsInt());
        assertEquals("1001", sent.get("customerId").getAsString());

        // A second event in the same group; with only one request allowed, the server refuses it,
        // the screen stays open and the stored list still holds one entry.
        TicketRequestActivity second = send("elreno://ticketrequest?eventGroupId=7&eventId=e2", "1");
        TestUtil.waitFor(() -> ShadowToast.showedToast("You have reached the limit of ticket requests."));
        assertFalse(second.isFinishing());
        assertEquals(1, requests().size());
    }

    @Test
    public void aSeasonRequestHasNoEventAndAnUnfilledFormSendsNothing() {
        // An empty quantity is refused before any call: nothing is recorded and the screen stays
        // open.
        TicketRequestActivity empty = send("elreno://ticketrequest?eventGroupId=7", "");
        assertEquals(0, requests().size());
        assertFalse(empty.isFinishing());

        TicketRequestActivity season = send("elreno://ticketrequest?eventGroupId=7", "4");
        TestUtil.waitFor(season::isFinishing);
        JsonObject sent = requests().get(0).getAsJsonObject();
        // With no eventId in the link the field is left out of the JSON entirely, so get returns
        // null rather than a JSON null.
        assertNull(sent.get("eventId"));
        assertEquals("7", sent.get("seasonId").getAsString());
    }

    @Test
    public void aFormMadeAgainAfterTheProcessEndedKeepsItsInputAndSends() {
        ActivityController<TicketRequestActivity> controller = Robolectric.buildActivity(TicketRequestActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(RuntimeEnvironment.getApplication(),
                        "elreno://ticketrequest?eventGroupId=7")).setup();
        ((EditText) controller.get().findViewById(R.id.ticketRequestQuantity)).setText("3");
        // the process ended in the background, so no account is kept
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
        // recreate() destroys and rebuilds the activity; the typed 3 must survive this, and
        // sending must still work with the account singleton cleared above.
        TicketRequestActivity activity = controller.recreate().get();
        shadowOf(activity).clickMenuItem(R.id.send);
        TestUtil.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.ticket_request_success_message), ShadowToast.getTextOfLatestToast());
        assertEquals(3, requests().get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void aServerErrorIsShown() throws Exception {
        // Makes the stub answer the request endpoint with HTTP 500, so the generic error toast is
        // expected and the form stays up.
        backend.answer("/ticketrequests", new MockResponse().setResponseCode(500));
        TicketRequestActivity activity = send("elreno://ticketrequest?eventGroupId=7", "2");
        TestUtil.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.error_generic)));
        assertFalse(activity.isFinishing());
    }
}
