/*
 * Fades the action bar in and out as content scrolls under it. onScrolled sums scroll deltas into
 * a running offset and compares it with the overlay height. Once the bar sits over the overlay
 * again, the background alpha, elevation, title color and up-icon color animate back to
 * transparent together. When the user scrolls up while well past the overlay, these jump straight
 * to their opaque values. Call setOverlayHeight before scrolling starts, otherwise the overlay
 * height is 0.
 */
package elreno.module.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import elreno.util.ActionBarHelper;

public class ViewOverlayActionBarObserver extends ColorAwareActionBarObserver {
    /**
     * Running scroll offset from the top. It is only correct if every delta reaches onScrolled.
     */
    private int mCurrentHeight = 0;
    private int mOverlayHeight;
    /**
     * Set for the length of the fade-out so that a scroll event during it doesn't start a second
     * animation.
     */
    private boolean mAnimating;

    public ViewOverlayActionBarObserver(ActionBar actionBar) {
        super(actionBar);
    }

    /**
     * This constructor starts the bar fully transparent, as if it sat over the overlay. The
     * single-argument one leaves the bar's appearance unchanged.
     */
    public ViewOverlayActionBarObserver(ActionBar actionBar, boolean adaptColor) {
        super(actionBar, adaptColor);
        ActionBarHelper.setTitleColor(actionBar, Color.TRANSPARENT);
        getDrawable().setAlpha(0);
        getActionBar().setBackgroundDrawable(getDrawable());
    }

    public void setOverlayHeight(int height) {
        mOverlayHeight = height;
    }

    @Override
    public void onScrolled(int deltaY) {
        super.onScrolled(deltaY);
        mCurrentHeight += deltaY;

        final Drawable background = getDrawable();
        if (background == null) {
            return;
        }
        // This is how far the bar's bottom edge has scrolled past the overlay, clamped at 0. With
        // overlay 600, bar 150 and offset 400: 400 - 600 + 150 = -50, which gives 0. With offset
        // 700 it gives 250.
        final int height = Math.max(0, mCurrentHeight - mOverlayHeight + getActionBar().getHeight());
        final int textColor = getUpTranslateColor();

        // Fades out only if the background is still visible, so a bar that is already transparent
        // is left alone. Between 1 and the bar height, neither branch runs and the bar keeps its
        // state.
        if (height == 0 && background.getAlpha() > 0 && !mAnimating) {
            ValueAnimator titleColorAnim = null;
            if (getActionBar().getTitle() != null) {
                titleColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), textColor, Color.TRANSPARENT);
                titleColorAnim.addUpdateListener(animation -> ActionBarHelper.setTitleColor(getActionBar(), (Integer) animation.getAnimatedValue()));
            }

            ValueAnimator iconColorAnim = null;
            // When the up translate color is 0, the icon color is not animated.
            if (getUpTranslateColor() != 0) {
                iconColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), textColor, getUpOriginalColor());
                iconColorAnim.addUpdateListener(animation -> setUpIconColor((Integer) animation.getAnimatedValue()));
            }

            final AnimatorSet animatorSet = new AnimatorSet();
            final ObjectAnimator alphaAnim = ObjectAnimator.ofInt(background, "alpha", 255, 0);
            final ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(getActionBar(), "elevation", getFullActionBarElevation(), 0f);
            // Alpha, elevation and the optional color animators run together, not one after
            // another.
            AnimatorSet.Builder builder = animatorSet.play(alphaAnim).with(shadowAnim);
            if (titleColorAnim != null) {
                builder.with(titleColorAnim);
            }
            if(iconColorAnim != null) {
                builder.with(iconColorAnim);
            }

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        } else if (height > getActionBar().getHeight() && deltaY < 0) {
            background.setAlpha(255);
            getActionBar().setElevation(getFullActionBarElevation());
            ActionBarHelper.setTitleColor(getActionBar(), textColor);
            setUpIconColor(getUpTranslateColor());
        }
    }
}
