package elreno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

import elreno.setting.ElrenoSettings;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An image view that shows an asset of the backend, fetched by its id from the asset path.
 */
public class SimpleAssetImageView extends AppCompatImageView {

    private static final OkHttpClient sClient = new OkHttpClient();

    private String mAssetId;

    public SimpleAssetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches the asset and shows it; a later call wins over one still loading.
     *
     * @param assetId the asset's id, or null to show nothing new
     * @param keepImage true to keep the current image until the asset arrives
     */
    public void loadAsset(String assetId, boolean keepImage) {
        if (!keepImage) {
            clearImageDrawable();
        }
        mAssetId = assetId;
        if (TextUtils.isEmpty(assetId)) {
            return;
        }
        String url = ElrenoSettings.INSTANCE.getServerUrl(getContext()) + "assets/" + assetId;
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // the view keeps what it shows
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (bitmap != null && assetId.equals(mAssetId)) {
                            setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /** Shows no image. */
    public void clearImageDrawable() {
        setImageDrawable(null);
    }
}
