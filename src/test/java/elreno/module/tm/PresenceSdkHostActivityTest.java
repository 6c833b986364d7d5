/*
 * Tests that a signed-in customer can submit the host activity's embedded form, that the
 * do-not-sell choice ends up in the backend's account data, and that a Log out menu item then
 * appears and finishes the screen. StubBackendRule serves the backend for each test. open()
 * launches the screen. storedDoNotSell reads what the server stored, and logOutShown reads the
 * toolbar menu. The test signs in first, submits the form, and waits for the account reply before
 * checking the menu.
 */
package elreno.module.tm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.sportinginnovations.elreno.module.ticketmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elreno.manager.AccountManager;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;

@RunWith(RobolectricTestRunner.class)
public class PresenceSdkHostActivityTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private static PresenceSdkHostActivity open() {
        // Builds the launch intent with ElrenoNavigator for the internal link rather than a bare
        // intent; setup() runs the activity through resume before it is returned.
        return Robolectric.buildActivity(PresenceSdkHostActivity.class, ElrenoNavigator.generateInternalNavigationIntent(
                RuntimeEnvironment.getApplication(), "elreno://ticketmaster")).setup().get();
    }

    /** @return true when the stored account has one opt-in, of the value */
    private boolean storedDoNotSell(String value) {
        // Reads the backend's own data rather than the app's account, so the check proves what the
        // server kept.
        JsonArray optIns = backend.server().data().getAsJsonObject("accounts").getAsJsonObject("1001")
                .getAsJsonArray("optIns");
        // Exactly one opt-in is required, so a second save that added a duplicate entry would fail
        // this check.
        return optIns != null && optIns.size() == 1
                && value.equals(optIns.get(0).getAsJsonObject().getAsJsonObject("value").get("key").getAsString());
    }

    /** @return true when the action bar's menu, as the screen last prepared it, shows Log out */
    private static boolean logOutShown(PresenceSdkHostActivity activity) {
        // Runs pending main-looper work first, so any posted menu update is applied before the
        // menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_logout).isVisible();
    }

    @Test
    public void signInSavesTheDoNotSellChoiceAndLogOutCloses() {
        TestUtil.signIn("pat@example.com", "secret1");
        PresenceSdkHostActivity activity = open();
        // Before the form is submitted, Log out stays hidden.
        assertFalse(logOutShown(activity));

        // Depends on child order in the form: 0 is the text field, 1 the checkbox and 2 the
        // control that submits. Reordering these views breaks the casts and the click.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.presenceSDKView)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("pat@example.com");
        ((CheckBox) form.getChildAt(1)).setChecked(true);
        form.getChildAt(2).performClick();
        // the backend stores the choice before the screen hears the reply, so wait for the account the reply gives
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().optIns != null
                && "TRUE".equals(AccountManager.getInstance().getAccount().optIns.get(0).value.key));
        // The app got its reply; this also confirms the server stored a single TRUE opt-in.
        assertTrue(storedDoNotSell("TRUE"));
        assertTrue(logOutShown(activity));

        // Clicks the menu item through the Robolectric shadow, with no real touch.
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertTrue(activity.isFinishing());
        // opening the screen again leaves the choice alone
        open();
        // The stored data must still hold one TRUE opt-in, so reopening the screen neither cleared
        // nor duplicated the choice.
        TestUtil.signIn("pat@example.com", "secret1");
        assertTrue(storedDoNotSell("TRUE"));
    }
}
