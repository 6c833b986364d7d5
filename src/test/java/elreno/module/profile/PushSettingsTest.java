/*
 * Tests the push settings screen that ProfileActivity opens from its menu. Rows for the
 * organization and its related organizations each open a multi-choice dialog of topics, and the
 * confirmed choice is saved in the stub backend as the customer's subscriptions. open signs Pat
 * in, clicks the push settings menu item and builds MultisportPushSettingsActivity from the intent
 * that ProfileActivity started. tap, checked and toggle drive a row's dialog and read which items
 * are checked as a space-joined string; subscriptions reads the saved topic arrays, keyed by
 * customer id, back from the backend data.
 */
package elreno.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;

import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /** Signs Pat in and opens the push settings from the profile menu. */
    private MultisportPushSettingsActivity open() {
        // Pat's saved subscriptions show up under customer id 1001 in the assertions below.
        TestUtil.signIn("pat@example.com", "secret1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestUtil.waitFor(() -> profile.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof ProfileFragment);
        RoboMenu menu = new RoboMenu(profile);
        profile.onCreateOptionsMenu(menu);
        // The loop has no break, so every item with the push settings title gets clicked.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(profile.getString(R.string.push_settings_option))) {
                ((RoboMenuItem) menu.getItem(i)).click();
            }
        }
        // The started intent may show up only after the click has been handled, so the test peeks
        // until it is present and only then takes it.
        TestUtil.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(MultisportPushSettingsActivity.class, intent).setup().get();
    }

    /** Taps the row and returns the dialog it opens. */
    private static AlertDialog tap(ViewGroup rows, int index) {
        rows.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String checked(AlertDialog dialog) {
        ListView list = dialog.getListView();
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Checked items are appended with a trailing space and the whole string is trimmed, so
            // checking items 0 and 2 of All, News, Offers gives "All Offers", and checking none
            // gives "".
            checked.append(list.isItemChecked(i) ? list.getItemAtPosition(i) + " " : "");
        }
        return checked.toString().trim();
    }

    private static void toggle(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The row's child view and its position, passed as both position and id, make the click
        // look like a user tap, so the list's choice mode toggles the item.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private JsonObject subscriptions() {
        return backend.server().data().getAsJsonObject("pushSubscriptions");
    }

    @Test
    public void organizationRowsOpenTheirTopicsAndSaveTheChoice() {
        MultisportPushSettingsActivity activity = open();
        ViewGroup org = activity.findViewById(R.id.organizationPushTopics);
        ViewGroup related = activity.findViewById(R.id.subOrganizations);
        // Rows appear only after the organizations load; the stub yields one row for El Reno and
        // one related row.
        TestUtil.waitFor(() -> org.getChildCount() == 1 && related.getChildCount() == 1);
        assertEquals("El Reno", ((TextView) org.getChildAt(0)).getText().toString());
        // Soccer has no topics, so no row
        assertEquals("Football", ((TextView) related.getChildAt(0)).getText().toString());
        AlertDialog football = tap(related, 0);
        // Football's first two topics are All and Scores; the dialog is then dismissed without
        // saving.
        assertEquals("All Scores", football.getListView().getItemAtPosition(0) + " "
                + football.getListView().getItemAtPosition(1));
        football.dismiss();

        AlertDialog dialog = tap(org, 0);
        // Before any change only All and News are checked.
        assertEquals("All News", checked(dialog));
        // Item 1 is Tickets, so toggling it adds elreno-tickets to the saved choice next to
        // elreno-news.
        toggle(dialog, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen keeps the saved choice once the reply is in
        waitForSaved(activity);
        assertEquals("[\"elreno-news\",\"elreno-tickets\"]", subscriptions().get("1001").toString());
        // Reopening the row shows the saved choice, with All still checked next to the two topics.
        assertEquals("All Tickets News", checked(tap(org, 0)));
    }

    /** Waits for the screen's reply to a save, which the backend sends once it has stored all of it. */
    private static void waitForSaved(MultisportPushSettingsActivity activity) {
        TestUtil.waitFor(() -> activity.getString(R.string.profile_update_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allSelectsTheDefaultsAndSaveNeedsRows() {
        MultisportPushSettingsActivity activity = open();
        ViewGroup org = activity.findViewById(R.id.organizationPushTopics);
        TestUtil.waitFor(() -> org.getChildCount() == 1);
        AlertDialog dialog = tap(org, 0);
        // Unchecking All clears every item; the positive button stays enabled even with nothing
        // checked.
        toggle(dialog, 0);
        assertEquals("", checked(dialog));
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Checking All again checks only the default topics, News and Offers, and leaves Tickets
        // off.
        toggle(dialog, 0);
        assertEquals("All News Offers", checked(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSaved(activity);
        assertEquals("[\"elreno-news\",\"elreno-offers\"]", subscriptions().get("1001").toString());

        // A dialog built with an empty topic list has nothing to save, so its positive button
        // starts disabled.
        PushSettingsDialog.newInstance(activity, new ArrayList<>(), null).show(activity.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void aLongListSavesTheRowsOffScreen() {
        JsonArray topics = backend.server().data().getAsJsonObject("pushTopics").getAsJsonArray("elreno");
        // Adds twenty topics, t0 to t19, with ordinality 10 to 29 and only t19 marked as default,
        // so the list grows well past one screen.
        for (int i = 0; i < 20; i++) {
            topics.add(JsonParser.parseString("{\"topic\": \"t" + i + "\", \"organizationId\": \"elreno\", \"name\": "
                    + "{\"displays\": {\"en\": \"T" + i + "\"}}, \"ordinality\": " + (10 + i) + ", \"defaultInd\": " + (i == 19) + "}"));
        }
        MultisportPushSettingsActivity activity = open();
        ViewGroup org = activity.findViewById(R.id.organizationPushTopics);
        TestUtil.waitFor(() -> org.getChildCount() == 1);
        AlertDialog dialog = tap(org, 0);
        // All off and on again checks the defaults, T19 far below among them
        toggle(dialog, 0);
        toggle(dialog, 0);
        // Scrolling to position 22 brings the lower rows into view before toggling it; that item
        // is t18, which then joins the checked defaults, as the saved array shows.
        dialog.getListView().setSelection(22);
        shadowOf(Looper.getMainLooper()).idle();
        toggle(dialog, 22);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSaved(activity);
        assertEquals("[\"elreno-news\",\"elreno-offers\",\"t18\",\"t19\"]", subscriptions().get("1001").toString());
    }

    @Test
    public void anEmptyOrganizationReplyEndsTheSpinner() throws Exception {
        // Requests under /organizations/ get a 204 with no body; even so the spinner stops and one
        // related row is shown.
        backend.answer("/organizations/", new MockResponse().setResponseCode(204));
        MultisportPushSettingsActivity activity = open();
        TestUtil.waitFor(() -> !TestUtil.spinning(activity));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.subOrganizations)).getChildCount());
    }

    @Test
    public void aFailedLoadShowsTheErrorOnceBothLoadsAreDone() {
        // With El Reno removed from the backend its load fails; the oops toast still comes, and
        // the related row from the other load is shown too.
        backend.server().data().getAsJsonObject("organizations").remove("elreno");
        MultisportPushSettingsActivity activity = open();
        TestUtil.waitFor(() -> activity.getString(R.string.error_oops).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.subOrganizations)).getChildCount());
    }
}
