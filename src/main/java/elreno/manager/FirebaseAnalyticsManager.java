package elreno.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;

import elreno.domain.ElrenoGACategory;

/**
 * Sends analytics events and screen names to Firebase Analytics.
 */
public final class FirebaseAnalyticsManager {

    /** Event parameter holding the action text. */
    public static final String PARAM_ACTION = "action";
    /** Event parameter holding the label text, when there is one. */
    public static final String PARAM_LABEL = "label";

    private static final FirebaseAnalyticsManager INSTANCE = new FirebaseAnalyticsManager();

    private FirebaseAnalyticsManager() {
    }

    /**
     * Returns the manager.
     *
     * @param context a context of the app
     * @return the manager
     */
    public static FirebaseAnalyticsManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Logs an event named after its category, with the action and label texts as parameters.
     *
     * @param context a context; nothing is logged without one
     * @param actionRes the action's string resource
     * @param category the event's category
     * @param labelRes the label's string resource, or 0 for none
     */
    public void sendGAEvent(Context context, @StringRes int actionRes, ElrenoGACategory category,
            @StringRes int labelRes) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(PARAM_ACTION, context.getString(actionRes));
        if (labelRes != 0) {
            params.putString(PARAM_LABEL, context.getString(labelRes));
        }
        FirebaseAnalytics.getInstance(context).logEvent(category.getEventName(), params);
    }

    /**
     * Reports the screen the activity shows.
     *
     * @param activity the activity; nothing is reported without one
     * @param screenName the screen's name
     */
    public void setFirebaseCurrentScreen(Activity activity, String screenName) {
        if (activity == null) {
            return;
        }
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
    }
}
