package elreno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the image views that show an image hosted outside the app, loaded in the background.
 */
public abstract class AbstractAssetImageView extends AppCompatImageView {

    private static final OkHttpClient sClient = new OkHttpClient();

    private boolean mRetainImage;
    private String mUrl;

    public AbstractAssetImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param retainImage true to keep the current image while another loads or when it fails
     */
    public void setRetainImage(final boolean retainImage) {
        mRetainImage = retainImage;
    }

    /**
     * Loads and shows the image at the URL; a null or malformed URL shows none.
     */
    public void loadExternalAsset(final String url) {
        mUrl = url;
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null || !mRetainImage) {
            setImageDrawable(null);
        }
        if (httpUrl == null) {
            return;
        }
        fetchImage(url, bitmap -> {
            // a later load replaces this one
            if (url.equals(mUrl)) {
                setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Fetches the image at the URL in the background and hands it to the main thread; a failed
     * fetch or an image that can't be decoded hands nothing.
     *
     * @param url the image's address
     * @param onLoaded told of the image on the main thread
     */
    public static void fetchImage(final String url, final Consumer<Bitmap> onLoaded) {
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // the view keeps what it shows
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try (ResponseBody body = response.body()) {
                    final Bitmap bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(bitmap));
                    }
                }
            }
        });
    }
}
