package elreno.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import elreno.manager.AuthenticationManager;

/**
 * Waits in tests for replies that arrive on other threads and are handed to the main looper.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** @return true while the activity shows its progress spinner */
    public static boolean spinning(Activity activity) {
        View progress = activity.getWindow().getDecorView().findViewWithTag("elreno.progressIndicator");
        return progress != null && progress.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the main looper for the given time, as for replies that should change nothing.
     */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Signs the customer in through AuthenticationManager and waits for the account.
     */
    public static void signIn(String username, String password) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = username;
        request.secret = password;
        AtomicBoolean done = new AtomicBoolean();
        AuthenticationManager.getInstance().authenticateAccount(RuntimeEnvironment.getApplication(), request,
                new AuthenticationManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticated() {
                        done.set(true);
                    }

                    @Override
                    public void onUnauthorizedError(Throwable error) {
                    }

                    @Override
                    public void onAuthenticationError(Throwable error) {
                    }
                }, true);
        waitFor(done::get);
    }
}
