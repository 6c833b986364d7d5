package elreno;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.core.R;

/**
 * The brand's fixed configuration, taken from resources. Values that are asked for without a
 * context are read once by {@link #init(Context)}, which {@link ElrenoApplication} calls at start.
 */
public final class ElrenoConfig {

    private static String sOrganizationMnemonic;
    private static String[] sFacebookPermissions = new String[0];
    private static boolean sHasMultisport;

    private ElrenoConfig() {
    }

    /**
     * Reads the context-free values from resources.
     *
     * @param context any context of the app
     */
    public static void init(Context context) {
        sOrganizationMnemonic = context.getString(R.string.organization_mnemonic);
        sFacebookPermissions = context.getResources().getStringArray(R.array.facebook_permissions);
        sHasMultisport = context.getResources().getBoolean(R.bool.has_multisport);
    }

    /**
     * Returns the mnemonic of the organisation the app is for, as the backend knows it.
     *
     * @return the organisation mnemonic, or null before {@link #init(Context)}
     */
    public static String organizationMnemonic() {
        return sOrganizationMnemonic;
    }

    /**
     * Returns the read permissions the Facebook login asks for.
     *
     * @return a copy of the permission names
     */
    public static String[] facebookPermissions() {
        return sFacebookPermissions.clone();
    }

    /**
     * Tells whether the organisation has related organisations (multisport).
     *
     * @return true for a multisport brand
     */
    public static boolean hasMultisport() {
        return sHasMultisport;
    }

    /**
     * Returns the brand's call-to-action colour.
     *
     * @param context a context to read resources from
     * @return the colour as an ARGB int
     */
    public static int callToActionColor(Context context) {
        return ContextCompat.getColor(context, R.color.call_to_action);
    }

    /**
     * Returns the highlight shade of the call-to-action colour.
     *
     * @param context a context to read resources from
     * @return the colour as an ARGB int
     */
    public static int callToActionHighlight(Context context) {
        return ContextCompat.getColor(context, R.color.call_to_action_highlight);
    }

    /**
     * Returns the action bar's background colour.
     *
     * @param context a context to read resources from
     * @return the colour as an ARGB int
     */
    public static int actionBarBackground(Context context) {
        return ContextCompat.getColor(context, R.color.action_bar_background);
    }
}
