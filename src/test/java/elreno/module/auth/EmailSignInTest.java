/*
 * Robolectric tests of e-mail sign-in, sign-up and password reset, run against a test backend
 * supplied by a JUnit rule. Each test builds the screen, types into its fields and reads the
 * action bar action through a freshly built menu to see whether it is enabled. It then triggers
 * the action and waits either for a toast or for the screen to finish. Results are checked against
 * the authentication and account managers, and against the backend's JSON data, to see what each
 * request changed.
 */
package elreno.module.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.setting.ElrenoSettings;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    /**
     * The rule runs a test backend around each test. login() and the tests read its JSON data by
     * key, so the expected ids, names and toasts depend on that data.
     */
    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /** @return the screen's action bar action as its menu makes it now */
    static MenuItem action(Activity activity) {
        // The menu is rebuilt on each call, so the returned item carries the enabled state the
        // activity computes at that moment. Menu.FIRST is the id the screen's action is looked up
        // by.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(Menu.FIRST);
    }

    private static void waitForToast(String text) {
        // Blocks through TestUtil.waitFor until a toast with exactly this text has been shown.
        TestUtil.waitFor(() -> ShadowToast.showedToast(text));
    }

    private JsonObject login(String username) {
        // Returns the backend's record for this username under logins, so a test can inspect what
        // a request changed, such as a reset token or a new id.
        return backend.server().data().getAsJsonObject("logins").getAsJsonObject(username);
    }

    @Test
    public void logInNeedsBothFieldsAndSignsInWithTheRightPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.signinEmail);
        EditText password = login.findViewById(R.id.signinPassword);
        password.setText("wrong1");
        // An e-mail made only of spaces counts as empty, so the action stays disabled even though
        // a password is typed.
        email.setText("   ");
        assertFalse(action(login).isEnabled());
        email.setText("pat@example.com");
        assertTrue(action(login).isEnabled());

        // With the wrong password the activity stays open and the user stays unauthenticated, and
        // the backend's refusal is shown as a toast.
        login.onOptionsItemSelected(action(login));
        waitForToast("Wrong e-mail address or password");
        assertFalse(login.isFinishing());
        assertFalse(AuthenticationManager.getInstance().isAuthenticated(login));

        // the keyboard's send action logs in too
        password.setText("secret1");
        // IME_ACTION_SEND goes through the password field's editor action and starts the same
        // sign-in as the menu action.
        password.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestUtil.waitFor(login::isFinishing);
        // The customer id and given name come from the backend's answer for this login. Checking
        // both shows the token and the account were loaded before the screen finished.
        assertEquals("1001", AuthenticationManager.getInstance().getAuthenticatedCustomerId(login));
        assertEquals("Pat", AccountManager.getInstance().getAccount().givenName);
    }

    @Test
    public void anErrorOfTheScreenAfterSignInLeavesTheCustomerSignedIn() {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = "pat@example.com";
        request.secret = "secret1";
        AtomicBoolean failed = new AtomicBoolean();
        // The callback's onAuthenticated throws, acting as a screen whose own code fails after a
        // good sign-in. The final true is passed straight to authenticateAccount.
        AuthenticationManager.getInstance().authenticateAccount(RuntimeEnvironment.getApplication(), request,
                new AuthenticationManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticated() {
                        throw new IllegalStateException("the screen's own fault");
                    }

                    @Override
                    public void onUnauthorizedError(Throwable error) {
                        failed.set(true);
                    }

                    @Override
                    public void onAuthenticationError(Throwable error) {
                        failed.set(true);
                    }
                }, true);
        // the screen's exception is its own, not a failed request
        assertThrows(IllegalStateException.class, () -> TestUtil.waitFor(failed::get));
        // The exception comes out of the wait instead of reaching the error callbacks. So failed
        // stays false, and the authentication stored before the callback ran remains.
        assertFalse(failed.get());
        assertTrue(AuthenticationManager.getInstance().isAuthenticated(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void forgotPasswordSendsAResetAndRejectsABadAddress() throws Exception {
        // Debug messages are switched on so that the backend's refusal for an unknown address is
        // shown as a toast, which the third reset checks.
        ElrenoSettings.INSTANCE.setShowDebugMessages(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address the screen rejects as malformed keeps the dialog open and shows the
        // invalid-format toast.
        AlertDialog dialog = reset(login, "not-an-address");
        assertTrue(dialog.isShowing());
        waitForToast(login.getString(R.string.sign_in_email_invalid_email_format));
        dialog.dismiss();

        // A valid address closes the dialog, and the backend records a resetToken for that login,
        // which proves the request reached it.
        assertFalse(reset(login, "pat@example.com").isShowing());
        waitForToast("Password reset request sent!");
        assertTrue(login("pat@example.com").has("resetToken"));

        // an unknown address gets the same answer; the backend's refusal is a debug message only
        reset(login, "nobody@example.com");
        waitForToast("elreno.service.ElrenoError: HTTP 404: No account for nobody@example.com");

        // With the server stopped the request fails, and the screen falls back to the generic
        // error text.
        backend.server().stop();
        reset(login, "pat@example.com");
        waitForToast(login.getString(R.string.error_generic));
    }

    /** Opens the reset dialog on the typed address and taps Reset. */
    private static AlertDialog reset(LoginActivity login, String address) {
        ((EditText) login.findViewById(R.id.signinEmail)).setText(address);
        login.findViewById(R.id.forgotPassword).performClick();
        // Idling the main looper runs the work posted by the click, so the dialog exists before
        // getLatestDialog reads it. The second idle lets the Reset handler's posted work run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText email = signUp.findViewById(R.id.signUpEmail);
        EditText password = signUp.findViewById(R.id.signUpPassword);
        email.setText("pat@example");
        password.setText("abc");
        // A too-short password gets an inline error counting the missing characters. "abc" has 3,
        // so 3 more are needed, and "abcdef" with 6 clears the error, so 6 is the minimum here.
        assertEquals("3 more characters needed", password.getError().toString());
        password.setText("abcdef");
        assertNull(password.getError());
        // A valid password alone does not enable the action while the e-mail is "pat@example".
        assertFalse(action(signUp).isEnabled());
        email.setText("pat@example.com");
        assertTrue(action(signUp).isEnabled());

        signUp.onOptionsItemSelected(action(signUp));
        // The backend refuses an address it already has and the screen stays open. A new address
        // then creates a login whose id becomes the signed-in customer id.
        waitForToast("An account already exists for pat@example.com");
        assertFalse(signUp.isFinishing());

        email.setText("new@example.com");
        signUp.onOptionsItemSelected(action(signUp));
        TestUtil.waitFor(signUp::isFinishing);
        assertEquals(login("new@example.com").get("id").getAsString(),
                AuthenticationManager.getInstance().getAuthenticatedCustomerId(signUp));
        assertEquals("new@example.com", AccountManager.getInstance().getAccount().getVisibleEmail());
    }
}
