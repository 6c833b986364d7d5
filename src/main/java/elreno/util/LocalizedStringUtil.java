package elreno.util;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

import androidx.annotation.StringRes;

/**
 * Text for the user in the user's language.
 */
public final class LocalizedStringUtil {

    private static final String DEFAULT_LANGUAGE = "en";

    private LocalizedStringUtil() {
    }

    /**
     * Picks the text for the user's language from a backend text given in several languages: the
     * user's language, else English, else any.
     *
     * @param context a context
     * @param displays the texts by language tag
     * @return the text, or an empty string when there is none
     */
    public static String getString(Context context, Map<String, String> displays) {
        if (displays == null || displays.isEmpty()) {
            return "";
        }
        String text = displays.get(Locale.getDefault().getLanguage());
        if (text == null) {
            text = displays.get(DEFAULT_LANGUAGE);
        }
        return text != null ? text : displays.values().iterator().next();
    }

    /**
     * Returns a string resource in the current locale.
     *
     * @param context a context
     * @param resId the string resource
     * @return the string
     */
    public static String getStringResource(Context context, @StringRes int resId) {
        return context.getString(resId);
    }
}
