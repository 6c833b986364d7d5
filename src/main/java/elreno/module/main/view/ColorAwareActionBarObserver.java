package elreno.module.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sportinginnovations.elreno.core.R;

import elreno.ElrenoConfig;

/**
 * Watches a scroll under an action bar whose background is a colour drawable of the brand's
 * action bar colour, set on the bar here. The up icon is white over the content; once the bar is
 * opaque it takes the translate colour: with adaptColor, black or white, whichever reads on the
 * bar's colour; without, it stays white.
 */
public class ColorAwareActionBarObserver {

    /** Elevation of an opaque bar, in dp, when the bar has none of its own. */
    private static final float DEFAULT_ELEVATION_DP = 4f;

    private final ActionBar mActionBar;
    private final ColorDrawable mDrawable;
    private final int mUpOriginalColor;
    private final int mUpTranslateColor;
    private final float mFullActionBarElevation;

    private Drawable mUpIcon;

    /**
     * Observes the action bar without adapting the up icon to the bar's colour.
     *
     * @param actionBar the action bar
     */
    public ColorAwareActionBarObserver(ActionBar actionBar) {
        this(actionBar, false);
    }

    /**
     * Observes the action bar and sets the brand's colour drawable as its background.
     *
     * @param actionBar the action bar
     * @param adaptColor true to turn the up icon and title to a colour that reads on the bar
     */
    public ColorAwareActionBarObserver(ActionBar actionBar, boolean adaptColor) {
        mActionBar = actionBar;
        Context context = actionBar.getThemedContext();
        int barColor = ElrenoConfig.actionBarBackground(context);
        mDrawable = new ColorDrawable(barColor);
        actionBar.setBackgroundDrawable(mDrawable);

        mUpOriginalColor = Color.WHITE;
        if (adaptColor) {
            mUpTranslateColor = ColorUtils.calculateLuminance(barColor) > 0.5 ? Color.BLACK : Color.WHITE;
        } else {
            mUpTranslateColor = mUpOriginalColor;
        }

        float elevation = actionBar.getElevation();
        mFullActionBarElevation = elevation > 0 ? elevation
                : DEFAULT_ELEVATION_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the observed action bar.
     *
     * @return the action bar
     */
    public ActionBar getActionBar() {
        return mActionBar;
    }

    /**
     * Returns the bar's background drawable.
     *
     * @return the colour drawable set on the bar
     */
    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * Returns the up icon's colour over the content.
     *
     * @return the colour as an ARGB int
     */
    public int getUpOriginalColor() {
        return mUpOriginalColor;
    }

    /**
     * Returns the up icon's and title's colour on the opaque bar.
     *
     * @return the colour as an ARGB int
     */
    public int getUpTranslateColor() {
        return mUpTranslateColor;
    }

    /**
     * Returns the elevation of the opaque bar.
     *
     * @return the elevation in pixels
     */
    public float getFullActionBarElevation() {
        return mFullActionBarElevation;
    }

    /**
     * Tints the bar's up icon; nothing happens when the theme has no up icon.
     *
     * @param color the colour as an ARGB int
     */
    public void setUpIconColor(int color) {
        if (mUpIcon == null) {
            Context context = mActionBar.getThemedContext();
            TypedArray attributes = context.obtainStyledAttributes(new int[] {R.attr.homeAsUpIndicator});
            int iconId = attributes.getResourceId(0, 0);
            attributes.recycle();
            Drawable icon = iconId == 0 ? null : AppCompatResources.getDrawable(context, iconId);
            if (icon == null) {
                return;
            }
            mUpIcon = DrawableCompat.wrap(icon.mutate());
        }
        DrawableCompat.setTint(mUpIcon, color);
        mActionBar.setHomeAsUpIndicator(mUpIcon);
    }

    /**
     * Called with each scroll step of the content under the bar. Subclasses override it.
     *
     * @param deltaY the scrolled distance in pixels, positive when scrolling down
     */
    public void onScrolled(int deltaY) {
    }
}
