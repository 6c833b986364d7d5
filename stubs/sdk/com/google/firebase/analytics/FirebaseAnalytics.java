// Stand-in for the Firebase Analytics SDK, which is not served for this build. It has only the
// members that elreno.manager.FirebaseAnalyticsManager calls, and keeps every logged event in
// memory so that it can be read back.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records analytics events in memory, one instance per application.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final Context mApplicationContext;
    private final List<Pair<String, Bundle>> mLoggedEvents = new ArrayList<>();

    private FirebaseAnalytics(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Returns the instance of the given context's application.
     *
     * @param context any context of the application
     * @return the instance
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mApplicationContext != applicationContext) {
            sInstance = new FirebaseAnalytics(applicationContext);
        }
        return sInstance;
    }

    /**
     * Records an event.
     *
     * @param name the event name
     * @param params the event's parameters, or null
     */
    public synchronized void logEvent(String name, Bundle params) {
        mLoggedEvents.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    /**
     * Records the screen being shown, as a "screen_view" event with "screen_name" and
     * "screen_class" parameters.
     *
     * @param activity the activity showing the screen
     * @param screenName the screen's name
     * @param screenClassOverride the screen's class name, or null for the activity's
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClassOverride != null
                ? screenClassOverride : activity.getClass().getSimpleName());
        logEvent("screen_view", params);
    }

    /**
     * Returns the events recorded so far, oldest first.
     *
     * @return the event names with their parameters
     */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mLoggedEvents));
    }
}
