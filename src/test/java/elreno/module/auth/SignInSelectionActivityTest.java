/*
 * Robolectric tests of the sign-in selection screen and the screens that lead to it, run against
 * the test backend. loadConfig waits for the main config, which supplies the button sections the
 * screen builds. open starts the screen with the log-in flag and the intent to start after sign-in
 * as extras. The tests check the forwarded extras, the buttons built from config and the activity
 * each button starts. They also cover a social sign-in that returns no e-mail, which leads to a
 * fragment that asks for one or lets the user skip.
 */
package elreno.module.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import elreno.module.main.MainActivity;
import elreno.module.profile.ProfileActivity;
import elreno.providers.ElrenoConfigProvider;
import elreno.setting.ElrenoSettings;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class SignInSelectionActivityTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * The Robolectric application, used as the context for loading config, building intents and
     * reading settings.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private void loadConfig() {
        AtomicBoolean loaded = new AtomicBoolean();
        // The callback only flags completion, and the last argument is passed as null. Tests that
        // build screens from config call this first so that the screen sees the loaded config.
        ElrenoConfigProvider.getInstance(mApp).loadMainConfig(mApp, (call, response) -> loaded.set(true), null);
        TestUtil.waitFor(loaded::get);
    }

    private SignInSelectionActivity open(boolean isLogin, Intent afterLogin) {
        // The extra keys are written as literals, so they must match the keys the screen reads.
        // The first test checks the same keys on intents the app builds itself.
        Intent intent = new Intent(mApp, SignInSelectionActivity.class)
                .putExtra("isLogInKey", isLogin).putExtra("AuthenticatedIntent", afterLogin);
        return Robolectric.buildActivity(SignInSelectionActivity.class, intent).setup().get();
    }

    private static String nextStarted(Activity activity) {
        // Idles the main looper first so that a start posted by a click has happened.
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void landingFromTheMainMenuForwardsTheLinkedIntentAndMessage() {
        loadConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile menu item starts the profile screen; only its class is checked here.
        shadowOf(main).clickMenuItem(R.id.menuProfile);
        assertEquals(ProfileActivity.class.getName(), nextStarted(main));

        // The auth deep link is itself a URI, so it is encoded to sit as one query value. Uri
        // decodes the message parameter, so %20 becomes a space in the shown text.
        Uri link = Uri.parse("elreno://profile?SpecialMagicalMessage=Sign%20in%20first&authDeepLink="
                + Uri.encode("elreno://profile?tab=2"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        TextView message = profile.findViewById(R.id.optionalLoginMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Sign in first", message.getText().toString());

        // Log in forwards the flag as true, along with an after-sign-in intent that targets the
        // profile screen and carries the decoded deep link as its data.
        profile.findViewById(R.id.logIn).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignInSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogInKey", false));
        Intent afterLogin = next.getParcelableExtra("AuthenticatedIntent");
        assertEquals(ProfileActivity.class.getName(), afterLogin.getComponent().getClassName());
        assertEquals("elreno://profile?tab=2", afterLogin.getDataString());
        profile.findViewById(R.id.signUp).performClick();
        // Sign up starts the same screen with the flag false. The default of true makes this
        // assertion fail if the extra is missing.
        assertFalse(shadowOf(profile).getNextStartedActivity().getBooleanExtra("isLogInKey", true));
    }

    @Test
    public void configuredButtonsAreBuiltAndEachStartsItsSignIn() {
        // The second loginPage entry of the backend's config holds the e-mail section's buttons.
        // Entries appended here before loadConfig reach the screen.
        JsonArray emailButtons = backend.server().data().getAsJsonObject("mainConfigs").getAsJsonObject("elreno")
                .getAsJsonObject("loginConfig").getAsJsonArray("loginPage").get(1).getAsJsonObject()
                .getAsJsonArray("buttons");
        // an unknown service and a colour that is none are left out
        emailButtons.addAll(JsonParser.parseString("[{\"type\": \"INSTAGRAM\", \"name\": \"Instagram\"},"
                + " {\"type\": \"EMAIL\", \"textColor\": \"blueish\"}]").getAsJsonArray());
        loadConfig();
        SignInSelectionActivity activity = open(true, null);
        LinearLayout sections = activity.findViewById(R.id.signInButtonsContainer);
        // There are two sections, and the e-mail section still has two children after two entries
        // were appended, so both appended entries were left out.
        assertEquals(2, sections.getChildCount());
        LinearLayout social = (LinearLayout) sections.getChildAt(0);
        // The section header is the first child of each section, so its buttons follow from index
        // 1.
        TextView header = (TextView) social.getChildAt(0);
        assertEquals("Log in with", header.getText().toString());
        assertEquals(Color.parseColor("#1B3A6B"), header.getCurrentTextColor());
        // header, Facebook, Twitter, Google; SeatGeek's module is absent
        assertEquals(4, social.getChildCount());
        // A configured button whose module is absent is not built, so its id is not found in the
        // view tree.
        assertNull(activity.findViewById(R.id.signInSeatGeekButton));
        assertEquals(2, ((LinearLayout) sections.getChildAt(1)).getChildCount());
        Button facebook = activity.findViewById(R.id.signInFacebookButton);
        assertEquals("Facebook", facebook.getText().toString());
        assertEquals(Color.WHITE, facebook.getCurrentTextColor());
        Button google = activity.findViewById(R.id.signInGoogleButton);
        // Google's label is compared with the app's string resource, while Facebook's is compared
        // with a literal.
        assertEquals(activity.getString(R.string.sign_in_google), google.getText().toString());

        activity.findViewById(R.id.signInEmailButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        facebook.performClick();
        // Each click starts that provider's own sign-in activity, named by class. nextStarted
        // reads these starts in order.
        assertEquals("com.facebook.FacebookActivity", nextStarted(activity));
        google.performClick();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", nextStarted(activity));
        // no Twitter sign-in screen on this device
        activity.findViewById(R.id.signInTwitterButton).performClick();
        // With no activity answering the Twitter authorize intent, the click shows the generic
        // error toast. The next test registers such an activity.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_generic)));

        // With the log-in flag false, the same e-mail button starts the sign-up screen instead.
        SignInSelectionActivity signUp = open(false, null);
        signUp.findViewById(R.id.signInEmailButton).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(signUp));
    }

    @Test
    public void socialAccountWithoutEmailIsAskedForOneAndSkipEndsTheSignIn() {
        // Registering an activity for TwitterAuthClient.ACTION_AUTHORIZE with the default
        // category, which an implicit start needs, lets the Twitter button start a sign-in instead
        // of failing as in the test above.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.SignIn");
        IntentFilter filter = new IntentFilter(TwitterAuthClient.ACTION_AUTHORIZE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(twitter, filter);
        loadConfig();
        Intent afterLogin = new Intent(mApp, MainActivity.class);

        SignInSelectionActivity skipped = signInWithTwitter(afterLogin);
        // The backend gives this Twitter user customer 1002. Skipping the e-mail finishes the
        // screen and starts the after-sign-in intent.
        assertEquals("1002", ElrenoSettings.INSTANCE.getCustomerId(mApp));
        skipped.findViewById(R.id.skipText).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        // the same Twitter user signs in to the same account, still without an e-mail
        ElrenoSettings.INSTANCE.setAuthToken(mApp, null);
        // Clearing the auth token signs out locally, so the second sign-in runs again and reaches
        // the same customer id.
        SignInSelectionActivity activity = signInWithTwitter(afterLogin);
        assertEquals("1002", ElrenoSettings.INSTANCE.getCustomerId(mApp));
        EditText email = activity.findViewById(R.id.emailAddress);
        // As on the e-mail screens, an address without a full domain leaves the action disabled.
        email.setText("pat.fan@example");
        assertFalse(EmailSignInTest.action(activity).isEnabled());
        email.setText("pat.fan@example.com");
        assertTrue(EmailSignInTest.action(activity).isEnabled());
        activity.onOptionsItemSelected(EmailSignInTest.action(activity));
        TestUtil.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The backend stores the submitted address as the account's first e-mail, and the Twitter
        // user name from the result extras as the first connection's sourceUserName.
        JsonObject account = backend.server().data().getAsJsonObject("accounts").getAsJsonObject("1002");
        assertEquals("pat.fan@example.com",
                account.getAsJsonArray("emails").get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("patfan", account.getAsJsonArray("connections").get(0).getAsJsonObject()
                .get("sourceUserName").getAsString());
    }

    /** Signs in through the Twitter button, whose sign-in screen returns a user without an e-mail. */
    private SignInSelectionActivity signInWithTwitter(Intent afterLogin) {
        SignInSelectionActivity activity = open(true, afterLogin);
        activity.findViewById(R.id.signInTwitterButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Answers the started request with an OK result that holds a token, user id 77 and a user
        // name but no e-mail, which is what leads to the partial-account fragment.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "token").putExtra(TwitterAuthClient.EXTRA_USER_ID, 77L)
                .putExtra(TwitterAuthClient.EXTRA_USER_NAME, "patfan"));
        // Waits until the fragment in the content view is the partial-account one, then idles the
        // looper so that its menu is ready before the action is read.
        TestUtil.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof PartialAccountCreatedFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The action starts disabled, before any e-mail has been typed.
        assertFalse(EmailSignInTest.action(activity).isEnabled());
        return activity;
    }
}
