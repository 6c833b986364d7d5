package elreno.util;

import android.content.Context;

/**
 * SeatGeek sign-in. Its button lives in an optional module, absent from this build.
 */
public final class SeatgeekUtil {

    private SeatgeekUtil() {
    }

    /**
     * Prepares SeatGeek sign-in before its button is made. The optional module's button brings its
     * own set-up, so there is nothing to prepare here.
     *
     * @param context a context
     */
    public static void initSeatGeek(Context context) {
    }
}
