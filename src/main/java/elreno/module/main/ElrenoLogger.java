package elreno.module.main;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.sportinginnovations.elreno.core.R;

import elreno.service.ElrenoError;
import elreno.service.Fan360Error;
import elreno.setting.ElrenoSettings;
import retrofit2.Response;

/**
 * Shows messages to the user as toasts. Debug messages appear only while the debug-messages
 * setting is on. Every method does nothing without a context.
 */
public final class ElrenoLogger {

    private static final String TAG = "Elreno";

    private ElrenoLogger() {
    }

    /**
     * Shows a success message.
     *
     * @param context a context
     * @param message the message
     */
    public static void showSuccess(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a success message.
     *
     * @param context a context
     * @param resId the message's string resource
     */
    public static void showSuccess(Context context, @StringRes int resId) {
        if (context != null) {
            showSuccess(context, context.getString(resId));
        }
    }

    /**
     * Shows an informational message.
     *
     * @param context a context
     * @param resId the message's string resource
     */
    public static void showInfo(Context context, @StringRes int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows an error message written for the user.
     *
     * @param context a context
     * @param resId the message's string resource
     */
    public static void showPrettyError(Context context, @StringRes int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows an error message written for the user, logs the error and shows it as a debug
     * message.
     *
     * @param context a context
     * @param error the error behind the message, or null
     * @param resId the message's string resource
     */
    public static void showPrettyError(Context context, Throwable error, @StringRes int resId) {
        Log.w(TAG, "Error", error);
        showPrettyError(context, resId);
        showDebugMessage(context, error);
    }

    /**
     * Shows an error message written for the user for a failed HTTP response, and shows the
     * response as a debug message.
     *
     * @param context a context
     * @param response the failed response
     * @param resId the message's string resource
     */
    public static void showPrettyError(Context context, Response<?> response, @StringRes int resId) {
        showPrettyError(context, resId);
        showDebugMessage(context, response);
    }

    /**
     * Shows an error message as given.
     *
     * @param context a context
     * @param message the message
     */
    public static void showGenericError(Context context, String message) {
        Log.w(TAG, message);
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Shows the backend's message for an error that carries one, else the generic error message;
     * logs the error and shows it as a debug message.
     *
     * @param context a context
     * @param error the error, or null
     */
    public static void showGenericError(Context context, Throwable error) {
        Log.w(TAG, "Error", error);
        if (context != null) {
            String backendMessage = getBackendMessage(error);
            show(context, backendMessage != null ? backendMessage
                    : context.getString(R.string.error_generic), Toast.LENGTH_LONG);
        }
        showDebugMessage(context, error);
    }

    /**
     * Shows the "oops" message for a failure with nothing more to say.
     *
     * @param context a context
     */
    public static void showOopsError(Context context) {
        showPrettyError(context, R.string.error_oops);
    }

    /**
     * Shows an error as a debug message, when debug messages are on.
     *
     * @param context a context
     * @param error the error, or null
     */
    public static void showDebugMessage(Context context, Throwable error) {
        showDebugText(context, String.valueOf(error));
    }

    /**
     * Shows an HTTP response's code and status message as a debug message, when debug messages
     * are on.
     *
     * @param context a context
     * @param response the response, or null
     */
    public static void showDebugMessage(Context context, Response<?> response) {
        showDebugText(context, response == null ? "No response"
                : "HTTP " + response.code() + " " + response.message());
    }

    private static void showDebugText(Context context, String message) {
        if (context != null && ElrenoSettings.INSTANCE.getShowDebugMessages(context)) {
            show(context, message, Toast.LENGTH_LONG);
        }
    }

    private static void show(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Members using the backend's error types of elreno.service (ElrenoError, Fan360Error).
    // ---------------------------------------------------------------------------------------

    /**
     * Shows an error message written for the user for a failed backend request, and shows the
     * message of the backend's error body as a debug message.
     *
     * @param context a context
     * @param error the backend's error body, or null
     * @param resId the message's string resource
     */
    public static void showPrettyError(Context context, Fan360Error error, @StringRes int resId) {
        showPrettyError(context, resId);
        if (error != null && error.message != null) {
            showDebugText(context, error.message);
        }
    }

    /**
     * Returns the message of the error body that a failed backend request carries.
     *
     * @param error the error, or null
     * @return the message, or null when there is none
     */
    private static String getBackendMessage(Throwable error) {
        if (error instanceof ElrenoError) {
            Fan360Error fan360Error = ((ElrenoError) error).getFan360Error();
            if (fan360Error != null && fan360Error.message != null && !fan360Error.message.trim().isEmpty()) {
                return fan360Error.message;
            }
        }
        return null;
    }
}
