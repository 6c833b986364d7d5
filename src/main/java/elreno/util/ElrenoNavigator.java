package elreno.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the app's screens by their internal links.
 */
public final class ElrenoNavigator {

    private ElrenoNavigator() {
    }

    /**
     * Makes the intent of an internal link: the activity that the manifest routes the link to, with
     * the link as its data so that the activity reads its arguments from the query; the query's
     * parameters are its extras too, for an activity that reads extras.
     *
     * @param context a context
     * @param link the internal link, such as {@code elreno://ticketrequest?eventGroupId=7}
     * @return the intent
     */
    public static Intent generateInternalNavigationIntent(Context context, String link) {
        final Uri uri = Uri.parse(link);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtras(queryParameters(uri));
        intent.setPackage(context.getPackageName());
        final ComponentName component = intent.resolveActivity(context.getPackageManager());
        if (component != null) {
            intent.setComponent(component);
        }
        return intent;
    }

    /**
     * @param uri a link
     * @return its query parameters as strings, none for a link that is not hierarchical
     */
    public static Bundle queryParameters(Uri uri) {
        final Bundle parameters = new Bundle();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                parameters.putString(name, uri.getQueryParameter(name));
            }
        }
        return parameters;
    }
}
