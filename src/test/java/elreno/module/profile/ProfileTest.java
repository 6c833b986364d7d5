/*
 * Exercises the profile screen against the stub backend, whose JSON data the tests seed beforehand
 * and read back afterwards to see what was saved. open puts a session token for a customer into
 * the backend's sessions, stores the same id and token in ElrenoSettings, builds ProfileActivity
 * and waits until ProfileFragment shows that customer's account. Field edits are saved when the
 * field loses focus, so edit moves focus away after typing. menu, tap and field drive the options
 * menu and dialogs: they fill a RoboMenu, click items and buttons, find dialog inputs, and idle
 * the main looper so results exist before the assertions run.
 */
package elreno.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import elreno.manager.AccountManager;
import elreno.module.auth.LogInSignInLandingFragment;
import elreno.setting.ElrenoSettings;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Kept from open so a test can recreate the same activity and check state that outlives the
     * recreation.
     */
    private ActivityController<ProfileActivity> mController;
    private ProfileActivity mActivity;

    @Before
    public void addSocialAccount() {
        // Account 2001 has only a given name and one Twitter connection, which the
        // connection-removal and e-mail tests depend on.
        accounts().add("2001", JsonParser.parseString("{\"id\": \"2001\", \"givenName\": \"Sam\", \"connections\": "
                + "[{\"type\": {\"key\": \"TWITTER\"}, \"sourceUserId\": \"77\", \"sourceUserName\": \"samtw\"}]}"));
    }

    private JsonObject accounts() {
        return backend.server().data().getAsJsonObject("accounts");
    }

    /** Signs the customer in with a session the backend knows and opens the profile screen. */
    private void open(String id) {
        JsonObject sessions = new JsonObject();
        // The token is "t" plus the id, e.g. "t1001" for customer 1001, mapped to that id so the
        // backend takes it as that customer's session.
        sessions.addProperty("t" + id, id);
        // JsonObject.add replaces the earlier sessions object, so after a second open in one test
        // only the newer customer's token is known.
        backend.server().data().add("sessions", sessions);
        ElrenoSettings.INSTANCE.setCustomerId(mApp, id);
        ElrenoSettings.INSTANCE.setAuthToken(mApp, "t" + id);
        mController = Robolectric.buildActivity(ProfileActivity.class).setup();
        mActivity = mController.get();
        // Checking the account id as well makes a second open in the same test wait for the new
        // customer instead of passing on the account shown before.
        TestUtil.waitFor(() -> mActivity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof ProfileFragment && id.equals(AccountManager.getInstance().getAccount().id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a profile field and leaves it, which saves it. */
    private void edit(int field, String text) {
        EditText view = mActivity.findViewById(field);
        view.requestFocus();
        view.setText(text);
        // Moving focus to the gender focus box is what makes the edited field lose focus and so
        // saves it.
        mActivity.findViewById(R.id.profileGenderFocusBox).requestFocus();
    }

    private static void waitForToast(String text) {
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** @return the latest dialog, after the item of the profile menu with the title was tapped */
    private AlertDialog menu(String title) {
        // The menu is filled by onCreateOptionsMenu for the current account, so a null return
        // means the item with that title is not offered.
        RoboMenu menu = new RoboMenu(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                ((RoboMenuItem) menu.getItem(i)).click();
                shadowOf(Looper.getMainLooper()).idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        return null;
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first EditText in the view tree, used for dialog inputs
     * that have no id to look up; null when the tree holds none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText field = field(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    private static EditText field(Dialog dialog) {
        return field(dialog.getWindow().getDecorView());
    }

    @Test
    public void aSessionTheBackendRefusesIsClearedAndTheLandingShown() {
        // Customer 1001 with a token absent from the backend's sessions: the refused session is
        // cleared from settings and the sign-in landing replaces the profile.
        ElrenoSettings.INSTANCE.setCustomerId(mApp, "1001");
        ElrenoSettings.INSTANCE.setAuthToken(mApp, "unknown");
        mActivity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestUtil.waitFor(() -> mActivity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof LogInSignInLandingFragment);
        assertNull(ElrenoSettings.INSTANCE.getAuthToken(mApp));
    }

    @Test
    public void profileEditsAreSaved() {
        open("1001");
        // Account 1001 starts with the given name Pat and the surname Fan.
        assertEquals("Pat", ((TextView) mActivity.findViewById(R.id.profileFirstName)).getText().toString());
        edit(R.id.profileFirstName, "Sam");
        // Each wait confirms the save reached the kept account before the next field is edited.
        TestUtil.waitFor(() -> "Sam".equals(AccountManager.getInstance().getAccount().givenName));
        edit(R.id.profilePostalCode, "73036");
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().hasPreferredAddress());
        edit(R.id.profileMobileNumber, "4055550100");
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().hasMobilePhone());
        // The backend's stored copy shows what was sent: the postal code became the first address
        // and the mobile number a phone of type CELL.
        JsonObject account = accounts().getAsJsonObject("1001");
        assertEquals("Sam", account.get("givenName").getAsString());
        assertEquals("73036", account.getAsJsonArray("addresses").get(0).getAsJsonObject().get("postalCode").getAsString());
        assertEquals("CELL", account.getAsJsonArray("phones").get(0).getAsJsonObject().getAsJsonObject("type")
                .get("key").getAsString());

        // the gender picker: a choice is saved, Remove drops it
        TextView gender = mActivity.findViewById(R.id.profileGender);
        gender.performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker list is stored under the key MALE and shown as Male.
        picker.getListView().performItemClick(null, 1, 1);
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().hasGender());
        assertEquals("MALE", accounts().getAsJsonObject("1001").getAsJsonObject("gender").get("key").getAsString());
        assertEquals("Male", gender.getText().toString());
        gender.performClick();
        // With a gender already chosen, the picker's positive button removes it, after which the
        // backend record holds no gender key at all.
        tap((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestUtil.waitFor(() -> !AccountManager.getInstance().getAccount().hasGender());
        assertFalse(accounts().getAsJsonObject("1001").has("gender"));
    }

    @Test
    public void profileEditRules() {
        open("1001");
        // an empty name is refused and the kept account is left alone
        edit(R.id.profileLastName, "");
        waitForToast(mActivity.getString(R.string.profile_last_name_invalid));
        assertEquals("Fan", AccountManager.getInstance().getAccount().surname);

        // a phone is added, changed and, cleared, removed
        edit(R.id.profileMobileNumber, "4055550100");
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().hasMobilePhone());
        // Changing the number updates the existing phone rather than adding another, hence the
        // count of 1.
        edit(R.id.profileMobileNumber, "4055550199");
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().getMobilePhone().number.endsWith("0199"));
        assertEquals(1, accounts().getAsJsonObject("1001").getAsJsonArray("phones").size());
        // A single space counts as a cleared field, so the phone is removed and the array is left
        // empty.
        edit(R.id.profileMobileNumber, " ");
        TestUtil.waitFor(() -> !AccountManager.getInstance().getAccount().hasMobilePhone());
        assertEquals(0, accounts().getAsJsonObject("1001").getAsJsonArray("phones").size());

        // the postal code's info icon tells why it is asked for
        EditText postal = mActivity.findViewById(R.id.profilePostalCode);
        // An ACTION_UP two pixels in from the field's right edge and top lands on the info icon at
        // its end; idling the looper lets the dialog it opens be shown.
        postal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, postal.getWidth() - 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.profile_postal_code_info),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // an account without a password takes its e-mail address in the field
        open("2001");
        // The incomplete address is refused with the format toast; the full one is saved and
        // becomes the account's visible e-mail.
        edit(R.id.profileEmail, "sam@example");
        waitForToast(mActivity.getString(R.string.sign_in_email_invalid_email_format));
        edit(R.id.profileEmail, "sam@example.com");
        TestUtil.waitFor(() -> "sam@example.com".equals(AccountManager.getInstance().getAccount().getVisibleEmail()));
    }

    /**
     * Makes the screen again and taps gender before the backend may answer: with an account kept
     * the tap waits for the choices with a spinner, without one it does nothing.
     */
    private void tapGenderOnARecreatedScreen() {
        // The recreate and the tap run while this thread holds the server object's monitor, so the
        // spinner assertion runs before that lock is released.
        synchronized (backend.server()) {
            mActivity = mController.recreate().get();
            mActivity.findViewById(R.id.profileGender).performClick();
            // A spinner is expected exactly when an account is kept: true after open("1001"),
            // false once the static instance is cleared.
            assertEquals(AccountManager.getInstance().getAccount() != null, TestUtil.spinning(mActivity));
        }
    }

    @Test
    public void aGenderTapBeforeItsChoicesLoadOrWithoutAnAccount() {
        open("1001");
        tapGenderOnARecreatedScreen();
        // After the lock is released, the choices arrive, the picker dialog opens and the spinner
        // stops.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(TestUtil.spinning(mActivity));

        // With the gender reference set removed from the backend, the delayed load fails and ends
        // in the gender error toast instead of a picker.
        backend.server().data().getAsJsonObject("referenceSets").remove("DEFAULT/GLOBAL/GENDER");
        tapGenderOnARecreatedScreen();
        waitForToast(mActivity.getString(R.string.profile_gender_error));
        assertFalse(TestUtil.spinning(mActivity));

        // the process ended meanwhile, so no account is kept: the tap does nothing
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
        tapGenderOnARecreatedScreen();
    }

    @Test
    public void changeEmailChecksThePasswordThenSavesAFreeAddress() {
        open("1001");
        // Tapping the e-mail field first asks for the password in a dialog.
        mActivity.findViewById(R.id.profileEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
        // A five-character entry leaves the positive button disabled; the wrong password enables
        // it but is refused, and the dialog stays open for another try.
        field(auth).setText("12345");
        assertFalse(auth.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        field(auth).setText("wrong12");
        tap(auth, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.profile_bad_login));
        assertTrue(auth.isShowing());

        // The right password closes the password step and opens the address dialog, awaited as any
        // latest dialog other than auth.
        field(auth).setText("secret1");
        tap(auth, DialogInterface.BUTTON_POSITIVE);
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != auth);
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = field(change);
        email.setText("pat@example.com");
        tap(change, DialogInterface.BUTTON_POSITIVE);
        TestUtil.waitFor(() -> email.getError() != null);
        assertEquals(mActivity.getString(R.string.profile_email_conflict), email.getError().toString());

        email.setText("pat.new@example.com");
        tap(change, DialogInterface.BUTTON_POSITIVE);
        TestUtil.waitFor(() -> !change.isShowing());
        assertEquals("pat.new@example.com", ((TextView) mActivity.findViewById(R.id.profileEmail)).getText().toString());
        // The login entry is moved to the new address, not copied: the old key is gone afterwards.
        JsonObject logins = backend.server().data().getAsJsonObject("logins");
        assertTrue(logins.has("pat.new@example.com"));
        assertFalse(logins.has("pat@example.com"));
    }

    @Test
    public void changePassword() {
        open("1001");
        AlertDialog dialog = menu(mActivity.getString(R.string.profile_change_password_option));
        TextView oldPassword = dialog.findViewById(R.id.oldPassword);
        TextView newPassword = dialog.findViewById(R.id.newPassword);
        // A new password equal to the old one is refused with the "same" toast.
        oldPassword.setText("secret1");
        newPassword.setText("secret1");
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.profile_password_dialog_same));

        // A wrong old password is refused and the dialog stays open so the fields can be corrected
        // in place.
        oldPassword.setText("wrong1");
        newPassword.setText("secret2");
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.profile_password_dialog_wrong_password));
        assertTrue(dialog.isShowing());

        oldPassword.setText("secret1");
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.profile_password_changed));
        assertFalse(dialog.isShowing());
        assertEquals("secret2", backend.server().data().getAsJsonObject("logins")
                .getAsJsonObject("pat@example.com").get("password").getAsString());
    }

    @Test
    public void aPasswordChangeMadeAgainKeepsItsFields() {
        open("1001");
        AlertDialog dialog = menu(mActivity.getString(R.string.profile_change_password_option));
        ((TextView) dialog.findViewById(R.id.oldPassword)).setText("secret1");
        ((TextView) dialog.findViewById(R.id.newPassword)).setText("secret2");
        // Recreating after typing checks that the dialog comes back with its field text; the idle
        // lets the restored dialog show before it is read.
        mActivity = mController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.newPassword)).getText().toString());
    }

    @Test
    public void removeConnectionUnlessItIsTheOnlyWayIn() {
        open("2001");
        // Item titles come from a format string with the provider's name, so the test builds the
        // same title to find the item.
        String removeTwitter = mActivity.getString(R.string.profile_connection_remove_option, "Twitter");
        // Twitter is account 2001's only way in, so removal is refused with a toast and the
        // backend still lists one connection.
        tap(menu(removeTwitter), DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.profile_social_cannot_remove));
        assertEquals(1, accounts().getAsJsonObject("2001").getAsJsonArray("connections").size());

        open("1001");
        // Account 1001 also has a password login, so removing its Facebook connection succeeds.
        String removeFacebook = mActivity.getString(R.string.profile_connection_remove_option, "Facebook");
        tap(menu(removeFacebook), DialogInterface.BUTTON_POSITIVE);
        TestUtil.waitFor(() -> AccountManager.getInstance().getAccount().connections.isEmpty());
        assertEquals(0, accounts().getAsJsonObject("1001").getAsJsonArray("connections").size());
        // The backend's global entry for that connection goes too, and the item is no longer
        // offered, which menu reports as null.
        assertFalse(backend.server().data().getAsJsonObject("connections").has("FACEBOOK:fb-pat"));
        assertNull(menu(removeFacebook));
    }

    @Test
    public void addEmailThenResendItsVerification() {
        open("2001");
        // Without an e-mail the resend item is not offered; it appears once an address has been
        // added.
        assertNull(menu(mActivity.getString(R.string.user_verification_dialog_resend)));
        AlertDialog add = menu(mActivity.getString(R.string.user_add_email_positive));
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so any variation flags on the
        // input are ignored.
        assertEquals(InputType.TYPE_CLASS_TEXT, field(add).getInputType() & InputType.TYPE_MASK_CLASS);
        field(add).setText("sam@");
        tap(add, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.sign_in_email_invalid_email_format));
        field(add).setText("sam@example.com");
        tap(add, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.user_add_email_success));
        assertFalse(add.isShowing());

        AlertDialog resend = menu(mActivity.getString(R.string.user_verification_dialog_resend));
        tap(resend, DialogInterface.BUTTON_POSITIVE);
        waitForToast(mActivity.getString(R.string.user_verification_resend_success));
        assertFalse(resend.isShowing());
        // The backend records the verification under the customer id, with the address it was sent
        // to.
        assertEquals("sam@example.com", backend.server().data().getAsJsonObject("verifications").get("2001").getAsString());
        // the Ticketmaster account is a menu item too
        menu(mActivity.getString(R.string.profile_ticketmaster_option));
        // The started activity is checked by class name alone, without referencing the class.
        assertEquals("elreno.module.tm.PresenceSdkHostActivity",
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
