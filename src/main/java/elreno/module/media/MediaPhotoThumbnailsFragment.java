/*
 * Shows photo thumbnails in a grid. Tapping a thumbnail opens MediaPhotoViewActivity with the
 * whole photo list, the gallery title and the tapped index. setPhotos fills the grid and needs
 * onCreateView to have run first, since it uses the grid view. The scroll listener reports
 * scrolling state through onScrolling so the adapter knows when the user is scrolling and redraws
 * once scrolling stops.
 */
package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;
import elreno.view.OnLoadingScrollListener;

public class MediaPhotoThumbnailsFragment extends BaseModuleFragment
        implements OnLoadingScrollListener.ScrollingStateDelegate {
    private PhotoThumbnailAdapter mAdapter;

    private GridView mPhotoThumbnailGrid;
    private String mTitle;
    private ArrayList<Photo> mPhotos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.media_photo_thumbnails_fragment, container, false);
        mPhotoThumbnailGrid = rootView.findViewById(R.id.photoThumbnailGrid);
        afterViews();
        return rootView;
    }

    private void afterViews() {
        // The activity is started from the host activity with request code 0, so the result goes
        // to the activity, not this fragment.
        mPhotoThumbnailGrid.setOnItemClickListener((parent, view, position, id) -> getActivity().startActivityForResult(new Intent(getContext(), MediaPhotoViewActivity.class)
                .putParcelableArrayListExtra("photos", mPhotos)
                .putExtra("galleryTitle", mTitle)
                .putExtra("mCurrentIndex", position), 0));

        mPhotoThumbnailGrid.setOnScrollListener(new OnLoadingScrollListener(this, true));
    }

    public void setPhotos(ArrayList<Photo> photos) {
        // The first call creates the adapter. Later calls swap the contents of the existing
        // adapter.
        if (mAdapter == null) {
            mAdapter = new PhotoThumbnailAdapter(getContext(), R.layout.media_photo_thumbnails_view, photos);
            mPhotoThumbnailGrid.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(photos);
            mAdapter.notifyDataSetChanged();
        }
        // Kept for the click handler, which passes this list to the photo view.
        mPhotos = photos;
    }

    @Override
    public void onScrolling(boolean scrolling) {
        if (mAdapter == null) {
            return;
        }

        mAdapter.isScrolling = scrolling;
        // When scrolling stops, the grid redraws so each item is shown again with isScrolling now
        // false.
        if (!scrolling) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
