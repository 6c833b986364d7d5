package elreno.util;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in. The activity that starts it hears the outcome when it is an
 * {@link OnTwitterSignInListener} and hands its activity results to {@link #onActivityResult}.
 */
public final class TwitterUtil {

    /** Told how a Twitter sign-in ended. */
    public interface OnTwitterSignInListener {
        void onTwitterSignIn(TwitterSession session);

        void onTwitterSignInFailed(Exception error);
    }

    private static TwitterAuthClient sAuthClient;

    private TwitterUtil() {
    }

    /** Starts Twitter sign-in from the activity. */
    public static void signInTwitter(Activity activity) {
        sAuthClient = new TwitterAuthClient();
        sAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                if (activity instanceof OnTwitterSignInListener) {
                    ((OnTwitterSignInListener) activity).onTwitterSignIn(result.data);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (activity instanceof OnTwitterSignInListener) {
                    ((OnTwitterSignInListener) activity).onTwitterSignInFailed(exception);
                }
            }
        });
    }

    /** Hands an activity result on to the Twitter sign-in under way, if any. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sAuthClient != null) {
            sAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
