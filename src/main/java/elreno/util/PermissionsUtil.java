package elreno.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import elreno.module.main.ElrenoLogger;

/**
 * Asks the user for run-time permissions.
 */
public final class PermissionsUtil {

    private PermissionsUtil() {
    }

    /**
     * Tells the user why the permission is needed and asks for it; the answer reaches the
     * activity's onRequestPermissionsResult with the request code. May be called off the main thread.
     */
    public static void showPermissionsRequestMessage(Activity activity, String permission, @StringRes int messageRes,
            int requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ElrenoLogger.showInfo(activity, messageRes);
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        });
    }
}
