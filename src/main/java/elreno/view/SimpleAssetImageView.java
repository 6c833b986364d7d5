package elreno.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import elreno.setting.ElrenoSettings;

/**
 * An image view that shows an asset of the backend, fetched by its id from the asset path.
 */
public class SimpleAssetImageView extends AppCompatImageView {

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
        AbstractAssetImageView.fetchImage(url, bitmap -> {
            if (assetId.equals(mAssetId)) {
                setImageBitmap(bitmap);
            }
        });
    }

    /** Shows no image. */
    public void clearImageDrawable() {
        setImageDrawable(null);
    }
}
