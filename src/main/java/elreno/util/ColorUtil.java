package elreno.util;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Parses a hex colour such as {@code #FF0000}, {@code FF0000} or {@code #80FF0000}.
     *
     * @param hex the colour, with or without a leading '#'
     * @return the colour as an ARGB int
     * @throws IllegalArgumentException when the text is not a colour
     */
    public static int getColorFromHexString(String hex) {
        String trimmed = hex.trim();
        return Color.parseColor(trimmed.startsWith("#") ? trimmed : "#" + trimmed);
    }
}
