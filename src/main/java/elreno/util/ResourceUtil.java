package elreno.util;

import android.content.Context;

/**
 * Resource look-ups by name, for brand strings that a brand may or may not define.
 */
public final class ResourceUtil {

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
}
