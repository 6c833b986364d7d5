package elreno;

import android.os.Build;

/**
 * Checks on the Android version the app runs on.
 */
public final class OS {

    private OS() {
    }

    /**
     * Tells whether the device runs Android 8.0 (API 26) or later.
     *
     * @return true on API 26 and above
     */
    public static boolean hasOreoLevel26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
