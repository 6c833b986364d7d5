/*
 * Stand-in for the Ticketmaster Presence SDK, which no package registry serves: only the members that
 * the app calls. Configuration succeeds for a non-empty API key; start shows a plain sign-in view (an
 * e-mail, a do-not-sell choice and a Sign in button) whose result goes to the login listener; the
 * members who signed in are kept in memory with their do-not-sell choice, which member info reports.
 */
package com.ticketmaster.presencesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.ViewGroup;

import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;

/**
 * The SDK's entry point, one per application.
 */
public final class PresenceSDK {

    /** Told of the signed-in member's details. */
    public interface MemberInfoCompletionCallback {
        void onMemberInfoLoaded(UserInfoManager.MemberInfo memberInfo, String errorMessage);
    }

    private static PresenceSDK sInstance;

    private final Context mContext;
    private String mApiKey;
    private int mPrimaryColor;
    private PresenceSimpleLoginListener mLoginListener;
    private UserInfoManager.MemberInfo mSignedIn;

    private PresenceSDK(Context context) {
        mContext = context;
    }

    /** @return the application's SDK */
    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new PresenceSDK(application);
        }
        return sInstance;
    }

    /** Takes the app's API key and client name. */
    public void setConfig(String apiKey, String clientName, boolean quickLogin) {
        mApiKey = apiKey;
    }

    /** Tells the listener at once whether the configuration was taken. */
    public void registerConfigListener(PresenceSdkConfigListener listener) {
        if (TextUtils.isEmpty(mApiKey)) {
            listener.onPresenceSdkConfigFailed("No API key");
        } else {
            listener.onPresenceSdkConfigSuccessful();
        }
    }

    public void unregisterConfigListener(PresenceSdkConfigListener listener) {
    }

    /** Colours the sign-in view: the primary colour is its button's. */
    public void setBrandingColors(int primaryColor, int secondaryColor, int highlightColor) {
        mPrimaryColor = primaryColor;
    }

    /**
     * Shows the sign-in view in the activity's container.
     */
    public void start(Activity activity, int containerId, PresenceSimpleLoginListener listener) {
        mLoginListener = listener;
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText email = new EditText(activity);
        email.setHint("E-mail");
        CheckBox doNotSell = new CheckBox(activity);
        doNotSell.setText("Do not sell my personal information");
        Button signIn = new Button(activity);
        signIn.setText("Sign in");
        if (mPrimaryColor != 0) {
            signIn.setBackgroundColor(mPrimaryColor);
        }
        signIn.setOnClickListener(v -> signIn(email.getText().toString(), doNotSell.isChecked()));
        form.addView(email);
        form.addView(doNotSell);
        form.addView(signIn);
        ViewGroup container = activity.findViewById(containerId);
        container.removeAllViews();
        container.addView(form);
        listener.onLoginWindowDidDisplay(TMLoginApi.BackendName.HOST);
    }

    private void signIn(String email, boolean doNotSell) {
        if (TextUtils.isEmpty(email)) {
            mLoginListener.onLoginFailed(TMLoginApi.BackendName.HOST, "Enter your e-mail");
            return;
        }
        mSignedIn = new UserInfoManager.MemberInfo(doNotSell);
        mLoginListener.onLoginSuccessful(TMLoginApi.BackendName.HOST, "Signed in");
    }

    /** Hands the signed-in member's details to the callback. */
    public void getMemberInfo(TMLoginApi.BackendName backendName, MemberInfoCompletionCallback callback) {
        if (mSignedIn == null) {
            callback.onMemberInfoLoaded(null, "Not signed in");
        } else {
            callback.onMemberInfoLoaded(mSignedIn, null);
        }
    }

    /** @return true while a member is signed in */
    public boolean isLoggedIn() {
        return mSignedIn != null;
    }

    /** Signs the member out and tells the login listener. */
    public void logOut() {
        mSignedIn = null;
        if (mLoginListener != null) {
            mLoginListener.onLogoutSuccessful(TMLoginApi.BackendName.HOST);
            mLoginListener.onLogoutAllSuccessful();
        }
    }
}
