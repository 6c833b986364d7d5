package elreno.util;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sportinginnovations.elreno.core.R;

/**
 * Starts Google sign-in; its result comes back to the activity's onActivityResult under
 * {@link #RC_GOOGLE_SIGN_IN}.
 */
public class GoogleSignInManager {

    /** The request code of the Google sign-in screen. */
    public static final int RC_GOOGLE_SIGN_IN = 9001;

    private final Activity mActivity;
    private final GoogleSignInClient mClient;

    /**
     * @param activity the activity that hears the result
     */
    public GoogleSignInManager(Activity activity) {
        mActivity = activity;
        mClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                        .requestIdToken(activity.getString(R.string.google_server_client_id)).build());
    }

    /**
     * Opens Google's sign-in screen.
     */
    public void signInClicked() {
        mActivity.startActivityForResult(mClient.getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }
}
