package elreno.module.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sportinginnovations.fan360.Photo;

import java.util.List;

import elreno.view.AbstractAssetImageView;
import okhttp3.HttpUrl;

/**
 * The grid cells of photo thumbnails. Thumbnails load only while the grid is not scrolling.
 */
public class PhotoThumbnailAdapter extends ArrayAdapter<Photo> {

    /** Set while the grid scrolls; the grid is redrawn once it stops. */
    public boolean isScrolling;

    private final int mResource;

    /**
     * @param resource the cell's layout, an ImageView
     */
    public PhotoThumbnailAdapter(Context context, int resource, List<Photo> photos) {
        super(context, resource, photos);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mResource, parent, false));
        String url = getItem(position).thumbnailUrl;
        // a cell already showing or loading this thumbnail is left as it is
        if (!TextUtils.equals(url, (String) view.getTag())) {
            loadImage(view, isScrolling ? null : url);
        }
        return view;
    }

    /**
     * Shows the image at the address in the view once it has been fetched; a view given another
     * address meanwhile keeps that one. A null address clears the view.
     */
    static void loadImage(ImageView view, String url) {
        view.setImageDrawable(null);
        view.setTag(url);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        AbstractAssetImageView.fetchImage(url, bitmap -> {
            if (url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
