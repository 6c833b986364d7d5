package elreno.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private static MediaGalleryActivity open(String galleryId) {
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(RuntimeEnvironment.getApplication(),
                "elreno://gallery?galleryId=" + galleryId);
        // Asserting the target class first tells a routing failure apart from a screen failure.
        assertEquals(MediaGalleryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void tappedThumbnailOpensTheViewerAtItsIndex() {
        MediaGalleryActivity activity = open("opening");
        GridView grid = activity.findViewById(R.id.photoThumbnailGrid);
        // The grid gets its adapter only once the gallery has loaded; the stub's "opening" gallery
        // has three photos and the title Opening night.
        TestUtil.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Opening night", activity.getTitle().toString());

        // Position 1 is the second thumbnail; the started intent must carry that index so the
        // viewer's ViewPager opens on it and pages over the same three photos.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPhotoViewActivity.class.getName(), next.getComponent().getClassName());
        MediaPhotoViewActivity viewer = Robolectric.buildActivity(MediaPhotoViewActivity.class, next).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photoPager)).getCurrentItem());
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.photoPager)).getAdapter().getCount());
        assertEquals("Opening night", viewer.getTitle().toString());
    }

    @Test
    public void unknownGalleryShowsTheMessageAndCloses() {
        MediaGalleryActivity activity = open("nope");
        // For an id the backend does not know, the activity finishes itself, and the toast names
        // the id it could not find.
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("No gallery nope", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thumbnailsLoadOnlyWhileNotScrolling() throws Exception {
        // The thumbnail URL points at a local MockWebServer, so whether a load happened is read
        // from whether a request reached it.
        try (MockWebServer images = new MockWebServer()) {
            images.start();
            Context context = RuntimeEnvironment.getApplication();
            Photo photo = new Photo();
            photo.thumbnailUrl = images.url("/t.png").toString();
            PhotoThumbnailAdapter adapter = new PhotoThumbnailAdapter(context, R.layout.media_photo_thumbnails_view,
                    new ArrayList<>(Collections.singletonList(photo)));
            // While isScrolling is true, getView builds the cell without fetching; no request
            // within 300 ms counts as no fetch.
            adapter.isScrolling = true;
            View cell = adapter.getView(0, null, new FrameLayout(context));
            assertNull(images.takeRequest(300, TimeUnit.MILLISECONDS));
            // Passing the same cell back as the convert view after scrolling stops triggers the
            // fetch, given up to 5 seconds to arrive.
            adapter.isScrolling = false;
            adapter.getView(0, cell, new FrameLayout(context));
            assertNotNull(images.takeRequest(5, TimeUnit.SECONDS));
            // drawn again while it loads, the cell asks no second time
            adapter.getView(0, cell, new FrameLayout(context));
            assertNull(images.takeRequest(300, TimeUnit.MILLISECONDS));
        }
    }
}
