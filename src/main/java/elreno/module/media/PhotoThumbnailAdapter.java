package elreno.module.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sportinginnovations.fan360.Photo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The grid cells of photo thumbnails. Thumbnails load only while the grid is not scrolling.
 */
public class PhotoThumbnailAdapter extends ArrayAdapter<Photo> {

    private static final OkHttpClient sClient = new OkHttpClient();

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
        Handler mainHandler = new Handler(Looper.getMainLooper());
        sClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                // the cell keeps its background
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    mainHandler.post(() -> {
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
