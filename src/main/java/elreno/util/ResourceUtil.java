package elreno.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.core.R;

/**
 * Resource look-ups by name, for brand strings that a brand may or may not define.
 */
public final class ResourceUtil {

    /**
     * Told of a built animation.
     */
    public interface OnAnimationCreatedListener {
        void onAnimationCreated(AnimationDrawable drawable);
    }

    private ResourceUtil() {
    }

    /**
     * Returns the string resource with the given name.
     *
     * @param context a context
     * @param name the resource name, e.g. "team_name"
     * @return the string, or null when no such resource exists
     */
    public static String getBrandedStringByName(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Builds a new instance of the now-playing bars animation and hands it to the listener.
     *
     * @param context a context
     * @param listener told of the animation, not started
     */
    public static void buildDefaultAudioAnimation(Context context, OnAnimationCreatedListener listener) {
        listener.onAnimationCreated((AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.now_playing_bars).mutate());
    }
}
