/*
 * Checks that ViewOverlayActionBarObserver fades the action bar's background alpha, elevation and
 * title colour as scroll deltas move content under an overlay. titleColor reads the colour from
 * the ForegroundColorSpan that the observer puts on the plain title.
 */
package elreno.module.main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewOverlayActionBarObserverTest {

    private static int titleColor(ActionBar bar) {
        Spanned title = (Spanned) bar.getTitle();
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void barFadesInAndOutAsTheOverlayScrollsUnderIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        bar.setTitle("Game day");
        ViewOverlayActionBarObserver observer = new ViewOverlayActionBarObserver(bar, true);
        // The overlay height is set to 600 plus the bar's own height.
        observer.setOverlayHeight(600 + bar.getHeight());

        // starts clear over the overlay
        assertEquals(0, observer.getDrawable().getAlpha());
        assertEquals(Color.TRANSPARENT, titleColor(bar));

        // scrolling down past the overlay changes nothing until the user scrolls back up
        observer.onScrolled(1000);
        assertEquals(0, observer.getDrawable().getAlpha());
        observer.onScrolled(-100);
        assertEquals(255, observer.getDrawable().getAlpha());
        assertEquals(observer.getFullActionBarElevation(), bar.getElevation(), 0.01f);
        // a dark bar takes white text
        assertEquals(Color.WHITE, titleColor(bar));

        // back at the top: fades out
        observer.onScrolled(-900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, observer.getDrawable().getAlpha());
        assertEquals(0f, bar.getElevation(), 0.01f);
        assertEquals(Color.TRANSPARENT, titleColor(bar));
    }
}
