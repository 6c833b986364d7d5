/*
 * Covers the light-up flow. A host screen configured with three colour entries offers them in a
 * filtering text field and warns before the first start. On acceptance it launches the flashing
 * screen, passing the chosen colours, duration and warning text as extras. Acceptance is stored in
 * a setting, so a later pick skips the warning, while declining or cancelling starts nothing. The
 * flashing screen is checked for its two layered colours and for an endlessly reversing animator
 * that stops on pause and runs again on resume. A separate case shows that declining the flashing
 * screen's own warning closes it.
 */
package elreno.module.lightUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import elreno.module.media.LightUpActivity;
import elreno.setting.ElrenoSettings;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class LightUpTest {

    /**
     * Three keys given out of sort order ("b", "A", "aa"), the last with no secondary colour, and
     * a 1000 duration; the tests rely on this order and on "b" coming first.
     */
    private static LightUpConfig config() {
        return new LightUpConfig(Arrays.asList(
                new LightUpColor("b", "#FF0000", "#00FF00"),
                new LightUpColor("A", "#0000FF", "#FFFFFF"),
                new LightUpColor("aa", "#123456", null)),
                "Pick your section", "Section", "Bright lights ahead", null, 1000);
    }

    /**
     * Passes the config as an intent extra under the host's CONFIG key and runs the host through
     * setup.
     */
    private static LightUpHostActivity startHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightUpHostActivity.class)
                .putExtra(LightUpHostActivity.CONFIG, config());
        return Robolectric.buildActivity(LightUpHostActivity.class, intent).setup().get();
    }

    /**
     * Types text, waits until the dropdown holds the expected number of matches, sends the IME
     * done action, then drains the main looper so the resulting dialog or activity start has
     * happened.
     */
    private static void done(AutoCompleteTextView filter, String text, int matches) {
        filter.setText(text);
        // the adapter filters on a thread of its own
        TestUtil.waitFor(() -> filter.getAdapter().getCount() == matches);
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The animator of a view among those the main thread's animation handler runs. */
    private static ObjectAnimator runningAnimatorOf(View view) {
        // Reads the animation handler's private callback list by reflection and returns the first
        // ObjectAnimator that targets the view; if none is found the test fails.
        List<?> callbacks = ReflectionHelpers.getField(AnimationHandler.getInstance(), "mAnimationCallbacks");
        for (Object callback : callbacks) {
            if (callback instanceof ObjectAnimator && ((ObjectAnimator) callback).getTarget() == view) {
                return (ObjectAnimator) callback;
            }
        }
        throw new AssertionError("no animator runs on the view");
    }

    @Test
    public void pickWarnAcceptAndFlash() {
        LightUpHostActivity host = startHost();
        AutoCompleteTextView filter = host.findViewById(R.id.filter);
        ListAdapter adapter = filter.getAdapter();
        // natural String order: capitals first
        assertEquals("A", adapter.getItem(0));
        assertEquals("aa", adapter.getItem(1));
        assertEquals("b", adapter.getItem(2));

        // One match for "aa"; no acceptance is stored yet, so done shows the warning and starts
        // nothing.
        done(filter, "aa", 1);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Accepting stores the setting and then starts the flashing screen.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LightUpActivity.class.getName(), started.getComponent().getClassName());
        // the first filtered match is "aa"
        assertEquals("#123456", started.getStringExtra("primaryColor"));
        // The entry with no secondary colour adds no such extra at all.
        assertFalse(started.hasExtra("secondaryColor"));
        // The duration travels as a string.
        assertEquals("1000", started.getStringExtra("duration"));
        assertEquals("Bright lights ahead", started.getStringExtra("warnMessage"));

        // flashing: primary over secondary, half the duration each way, for ever
        ActivityController<LightUpActivity> flashing = Robolectric.buildActivity(LightUpActivity.class,
                new Intent(started).putExtra("secondaryColor", "#FFFFFF")).create().start().resume();
        LightUpActivity lightUp = flashing.get();
        View foreground = lightUp.findViewById(R.id.foregroundView);
        // The foreground shows the primary colour and the background the secondary colour added to
        // the copied intent.
        assertEquals(0xFF123456, ((ColorDrawable) foreground.getBackground()).getColor());
        assertEquals(0xFFFFFFFF,
                ((ColorDrawable) lightUp.findViewById(R.id.backgroundView).getBackground()).getColor());
        ObjectAnimator flash = runningAnimatorOf(foreground);
        // 500 is half of the 1000 duration, so each leg of the reversing cycle takes half.
        assertEquals(500, flash.getDuration());
        assertEquals(ValueAnimator.REVERSE, flash.getRepeatMode());
        assertEquals(ValueAnimator.INFINITE, shadowOf(flash).getActualRepeatCount());
        // it stops while the screen is paused and flashes again on resume
        flashing.pause();
        assertFalse(flash.isRunning());
        flashing.resume();
        assertTrue(runningAnimatorOf(foreground).isRunning());
    }

    @Test
    public void doneWithoutMatchPicksConfigsFirstKeyAndAcceptedWarningIsSkipped() {
        // Stores acceptance first, so the warning is skipped and done starts the screen at once.
        ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(RuntimeEnvironment.getApplication(), true);
        LightUpHostActivity host = startHost();
        // "zzz" matches none of the keys, so the dropdown holds zero items.
        done(host.findViewById(R.id.filter), "zzz", 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        // "b" is the config's first key, though "A" sorts first
        assertEquals("#FF0000", started.getStringExtra("primaryColor"));
    }

    @Test
    public void declinedWarningStartsNothing() {
        LightUpHostActivity host = startHost();
        done(host.findViewById(R.id.filter), "b", 1);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the setting false and starts nothing.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(host));
        assertNull(shadowOf(host).getNextStartedActivity());

        // back (cancel) declines as well
        done(host.findViewById(R.id.filter), "b", 1);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void lightUpWarnsUntilAcceptedAndCancelCloses() {
        // Only a primary colour is given; with no stored acceptance, the screen shows its warning
        // at once.
        ActivityController<LightUpActivity> controller = Robolectric.buildActivity(LightUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightUpActivity.class)
                        .putExtra("primaryColor", "#FF0000")).setup();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Declining finishes the screen and stores no acceptance.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertFalse(ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(controller.get()));
    }
}
