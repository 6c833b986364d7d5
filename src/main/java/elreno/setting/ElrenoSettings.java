package elreno.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sportinginnovations.elreno.core.R;

/**
 * The app's user settings, kept in shared preferences.
 */
public enum ElrenoSettings {
    INSTANCE;

    private static final String PREFERENCES_NAME = "elreno_settings";
    private static final String KEY_DEFAULT_ORG = "defaultOrg";
    private static final String KEY_SHOW_DEBUG_MESSAGES = "showDebugMessages";
    private static final String KEY_LIGHT_UP_WARNING_ACCEPTED = "lightUpWarningAccepted";
    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_AUTH_TOKEN = "authToken";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Tells whether a default organisation is stored.
     *
     * @param context a context
     * @return true when a default organisation id is stored
     */
    public boolean hasDefaultOrg(Context context) {
        return getDefaultOrg(context) != null;
    }

    /**
     * Returns the stored default organisation.
     *
     * @param context a context
     * @return the organisation id, or null when none is stored
     */
    public String getDefaultOrg(Context context) {
        return getPreferences(context).getString(KEY_DEFAULT_ORG, null);
    }

    /**
     * Stores the default organisation; null clears it.
     *
     * @param context a context
     * @param orgId the organisation id, or null
     */
    public void setDefaultOrg(Context context, String orgId) {
        putString(context, KEY_DEFAULT_ORG, orgId);
    }

    /**
     * Tells whether debug messages are shown to the user.
     *
     * @param context a context
     * @return true when debug messages are on; off by default
     */
    public boolean getShowDebugMessages(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_DEBUG_MESSAGES, false);
    }

    /**
     * Turns debug messages on or off.
     *
     * @param context a context
     * @param show true to show debug messages
     */
    public void setShowDebugMessages(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_DEBUG_MESSAGES, show).apply();
    }

    /**
     * Tells whether the light-up warning has been accepted.
     *
     * @param context a context
     * @return true once the warning was accepted
     */
    public boolean getLightUpActivityWarningPrompt(Context context) {
        return getPreferences(context).getBoolean(KEY_LIGHT_UP_WARNING_ACCEPTED, false);
    }

    /**
     * Stores whether the light-up warning has been accepted.
     *
     * @param context a context
     * @param accepted true when accepted
     */
    public void setLightUpActivityWarningPrompt(Context context, boolean accepted) {
        getPreferences(context).edit().putBoolean(KEY_LIGHT_UP_WARNING_ACCEPTED, accepted).apply();
    }

    /**
     * Returns the backend's base URL: the stored one, or the {@code server_url} resource.
     *
     * @param context a context
     * @return the base URL
     */
    public String getServerUrl(Context context) {
        return getPreferences(context).getString(KEY_SERVER_URL, context.getString(R.string.server_url));
    }

    /**
     * Stores the backend's base URL; null goes back to the default.
     *
     * @param context a context
     * @param serverUrl the base URL, or null
     */
    public void setServerUrl(Context context, String serverUrl) {
        putString(context, KEY_SERVER_URL, serverUrl);
    }

    /** @return the signed-in customer's id, or null when nobody is signed in */
    public String getCustomerId(Context context) {
        return getPreferences(context).getString(KEY_CUSTOMER_ID, null);
    }

    /** Stores the signed-in customer's id; null clears it. */
    public void setCustomerId(Context context, String customerId) {
        putString(context, KEY_CUSTOMER_ID, customerId);
    }

    /** @return the token that backend calls carry for the signed-in customer, or null */
    public String getAuthToken(Context context) {
        return getPreferences(context).getString(KEY_AUTH_TOKEN, null);
    }

    /** Stores the signed-in customer's token; null clears it. */
    public void setAuthToken(Context context, String token) {
        putString(context, KEY_AUTH_TOKEN, token);
    }

    private void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
