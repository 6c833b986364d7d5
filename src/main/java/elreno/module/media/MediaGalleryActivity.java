/*
 * Opens a gallery from a link's galleryId query parameter, fetches that gallery through the media
 * service and fills a thumbnails fragment that takes the whole content view. A progress indicator
 * stays up from the request until it completes, whether it succeeds or fails. On failure a generic
 * error shows and the screen closes. The fragment is added once, on first creation, and is found
 * again by its container id when the gallery arrives.
 */
package elreno.module.media;

import android.os.Bundle;

import com.sportinginnovations.fan360.Gallery;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

/**
 * A photo gallery's thumbnails, reached by {@code elreno://gallery?galleryId=...}: loads the
 * gallery from the backend and hands its title and photos to the thumbnails grid.
 */
public class MediaGalleryActivity extends ModuleActivity {

    public static final String GALLERY_ID = "galleryId";

    private String mGalleryId;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // With no link data the id stays null.
        if (getIntent().getData() != null) {
            mGalleryId = getIntent().getData().getQueryParameter(GALLERY_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, and adding it
        // again would stack a second one. The request is still issued on every creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MediaPhotoThumbnailsFragment())
                    .commit();
        }
        showProgress();
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitMediaService.class)
                .getGallery(mGalleryId)
                .enqueue(ElrenoCallback.of(Gallery.class)
                        .onSuccess((call, response) -> showGallery(response.body()))
                        .onFailure((call, t) -> {
                            ElrenoLogger.showGenericError(this, t);
                            finish();
                        })
                        .onComplete(call -> hideProgress()));
    }

    private void showGallery(Gallery gallery) {
        // The response can arrive after the user has left, and the screen is then not updated.
        if (isFinishing()) {
            return;
        }
        String title = LocalizedStringUtil.getString(this, gallery.title);
        initializeActivityTitleFromDeepLinkKey(title);
        MediaPhotoThumbnailsFragment fragment = (MediaPhotoThumbnailsFragment)
                getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.setTitle(title);
        fragment.setPhotos(gallery.photos);
    }
}
