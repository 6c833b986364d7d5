package elreno.module.profile;

import android.net.Uri;
import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.AuthenticationManager;
import elreno.module.ModuleActivity;
import elreno.module.auth.LogInSignInLandingFragment;

/**
 * The profile screen. While nobody is signed in it shows the sign-up / log-in landing, whose
 * arguments are this screen's extras and its link's query parameters.
 */
public class ProfileActivity extends ModuleActivity {

    private final Bundle mLandingArguments = new Bundle();

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mLandingArguments.putAll(extras);
        }
        Uri link = getIntent().getData();
        if (link != null && link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                mLandingArguments.putString(name, link.getQueryParameter(name));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile_title);
        if (savedInstanceState == null && !AuthenticationManager.getInstance().isAuthenticated(this)) {
            LogInSignInLandingFragment landing = new LogInSignInLandingFragment();
            landing.setArguments(mLandingArguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, landing).commit();
        }
    }
}
