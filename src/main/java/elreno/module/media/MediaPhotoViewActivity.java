/*
 * Shows a gallery's photos full-size in a swipeable pager, with one plain image view per page. The
 * photo list, the title and the start position come from the extras "photos", "galleryTitle" and
 * "mCurrentIndex". With no photos the pager simply has no pages.
 */
package elreno.module.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Photo;

import java.util.ArrayList;

import elreno.module.ModuleActivity;

/**
 * The full photo viewer: pages through a gallery's photos, starting at the tapped one, under the
 * gallery's title.
 */
public class MediaPhotoViewActivity extends ModuleActivity {

    private ArrayList<Photo> mPhotos = new ArrayList<>();
    private String mGalleryTitle;
    private int mCurrentIndex;

    @Override
    public int getContentResourceID() {
        return R.layout.media_photo_view_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            ArrayList<Photo> photos = extras.getParcelableArrayList("photos");
            // A missing list keeps the empty one, so the pager gets zero pages instead of failing.
            if (photos != null) {
                mPhotos = photos;
            }
            mGalleryTitle = extras.getString("galleryTitle");
            // When the extra is absent, getInt gives 0 and the first photo opens.
            mCurrentIndex = extras.getInt("mCurrentIndex");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivityTitleFromDeepLinkKey(mGalleryTitle);
        ViewPager pager = findViewById(R.id.photoPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a fresh image view. loadImage clears it and tags it with the URL,
                // so a fetched image is shown only if the tag still matches.
                ImageView view = new ImageView(container.getContext());
                PhotoThumbnailAdapter.loadImage(view, mPhotos.get(position).imageUrl);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole match.
                return view == object;
            }
        });
        // Passing false jumps straight to the tapped photo without the swipe animation.
        pager.setCurrentItem(mCurrentIndex, false);
    }
}
