package elreno.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view of an external asset, for layouts.
 */
public class AssetImageView extends AbstractAssetImageView {

    public AssetImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
