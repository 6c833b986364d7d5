package elreno.domain;

import java.util.Locale;

/**
 * Categories of analytics events.
 */
public enum ElrenoGACategory {
    ERROR,
    EVENT,
    LOGIN,
    PROFILE;

    /**
     * Returns the name the analytics event is logged under.
     *
     * @return the lower-case category name
     */
    public String getEventName() {
        return name().toLowerCase(Locale.US);
    }
}
