/*
 * Drives StartupActivity under Robolectric against the stub backend and checks where startup
 * leads: to MainActivity when config is served, and otherwise to ElrenoInitializeErrorDialog.
 * errorDialogOf waits for the dialog fragment under its TAG, then idles the main looper so the
 * fragment's AlertDialog is built and shown before it is read; messageOf reads that dialog's
 * message text. The error tests press dialog buttons and check whether the activity finishes and
 * what it starts next. errorKinds shows the dialog directly for a set of throwables and checks
 * which message each one selects.
 */
package elreno.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.UnknownHostException;

import elreno.module.main.view.ElrenoInitializeErrorDialog;
import elreno.providers.ElrenoConfigProvider;
import elreno.service.ElrenoError;
import elreno.setting.ElrenoSettings;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * The fragment being added does not mean its dialog exists yet; idling the main looper
     * afterwards lets the dialog be created, so getLatestDialog returns this error dialog.
     */
    private static AlertDialog errorDialogOf(FragmentActivity activity) {
        TestUtil.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(ElrenoInitializeErrorDialog.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String messageOf(AlertDialog dialog) {
        // AlertDialog shows its message in the platform view android.R.id.message, so the text is
        // read from there.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void servedConfigOpensTheMainScreen() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Startup finishes itself once the config has loaded, so waiting on isFinishing keeps the
        // next-activity check from running before the hand-off.
        TestUtil.waitFor(startup::isFinishing);
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // One tab is what the stub's config serves, so this checks that the loaded config was
        // stored in ElrenoConfigProvider, not only that MainActivity was started.
        assertEquals(1, ElrenoConfigProvider.getInstance(startup).getMainConfig().tabs.size());
    }

    @Test
    public void stoppedServerShowsTheTimeoutMessageAndCancelCloses() throws Exception {
        // With the backend stopped the request cannot connect, and the dialog reports that with
        // the unknown-timeout text rather than the server-error text.
        backend.server().stop();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog dialog = errorDialogOf(startup);
        assertEquals(startup.getString(R.string.app_initialize_timeout_unknown), messageOf(dialog));
        // no Details while the debug setting is off
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        // Cancel, the negative button, ends startup without starting any activity, unlike Retry in
        // the next test.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startup.isFinishing());
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void serverErrorShowsTheServerMessageAndRetryRestarts() throws Exception {
        // Turning on debug messages makes the neutral Details button visible, which the label
        // check below relies on.
        ElrenoSettings.INSTANCE.setShowDebugMessages(RuntimeEnvironment.getApplication(), true);
        // A second MockWebServer answers 503; try-with-resources shuts it down when the test ends.
        try (MockWebServer failing = new MockWebServer()) {
            failing.enqueue(new MockResponse().setResponseCode(503));
            failing.start();
            // The URL must be set before the activity is built so that startup's first request
            // goes to the failing server.
            ElrenoSettings.INSTANCE.setServerUrl(RuntimeEnvironment.getApplication(), failing.url("/").toString());
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            AlertDialog dialog = errorDialogOf(startup);
            assertEquals(startup.getString(R.string.app_initialize_server_error), messageOf(dialog));
            assertEquals("Details", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

            // Retry, the positive button, finishes this activity and starts a fresh
            // StartupActivity rather than trying again in place.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(startup.isFinishing());
            assertEquals(StartupActivity.class.getName(),
                    shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void errorKinds() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each row pairs a throwable with the message it should select: null and a 500 give the
        // server-error text, a 404 gives the unknown text, and a bare UnknownHostException gives
        // the no-network text, while the same exception wrapped in ElrenoError gives the unknown
        // text.
        Object[][] cases = {
                {null, R.string.app_initialize_server_error},
                {new ElrenoError(500, null), R.string.app_initialize_server_error},
                {new ElrenoError(404, null), R.string.app_initialize_timeout_unknown},
                {new UnknownHostException("no dns"), R.string.app_initialize_no_network},
                {new ElrenoError(new UnknownHostException("wrapped")), R.string.app_initialize_timeout_unknown},
        };
        for (Object[] c : cases) {
            ElrenoInitializeErrorDialog.newInstance((Throwable) c[0])
                    .show(host.getSupportFragmentManager(), ElrenoInitializeErrorDialog.TAG);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            // String.valueOf of the throwable is the assertion message, so a failure names the row
            // that broke, or "null" for the first.
            assertEquals(String.valueOf(c[0]), host.getString((Integer) c[1]), messageOf(dialog));
            // Each dialog is dismissed before the next row shows a new one under the same tag.
            dialog.dismiss();
        }
    }
}
