/* Stand-in for the Twitter Kit SDK, which no registry serves (see README): the members the app calls. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a Twitter user in through a Twitter sign-in screen on the device, which answers
 * {@link #ACTION_AUTHORIZE} and returns the session in the EXTRA_ extras; without one, sign-in fails.
 */
public class TwitterAuthClient {

    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_NAME = "userName";
    /** The request code of the sign-in screen. */
    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> mCallback;

    /**
     * Opens the sign-in screen; the callback hears the outcome once the activity's result is handed
     * to {@link #onActivityResult}.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        Intent intent = new Intent(ACTION_AUTHORIZE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.failure(new TwitterException("Twitter sign-in is not available on this device"));
            return;
        }
        mCallback = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Takes the sign-in screen's result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = mCallback;
        mCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN),
                    data.getStringExtra(EXTRA_SECRET));
            callback.success(new Result<>(new TwitterSession(token, data.getLongExtra(EXTRA_USER_ID, 0),
                    data.getStringExtra(EXTRA_USER_NAME))));
        } else {
            callback.failure(new TwitterException("Twitter sign-in was cancelled"));
        }
    }
}
