/*
 * Shows a landing screen with sign-up and log-in buttons and an optional message, and carries an
 * intent to run after authentication into SignInSelectionActivity. parseArguments fills the intent
 * and the message from the fragment arguments, and onCreateView later reads the message to decide
 * whether the message view is shown. Both buttons launch the same activity and differ only in the
 * boolean extra they pass.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ElrenoNavigator;

public class LogInSignInLandingFragment extends BaseModuleFragment {

    private Intent mAuthenticatedIntent;
    private String mLoginMessage;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null) {
            if (args.containsKey("AuthenticatedIntent")) {
                mAuthenticatedIntent = args.getParcelable("AuthenticatedIntent");
            }
            // Checked after the parcelable intent, so when both keys are present the intent built
            // from the deep link overwrites the one passed directly.
            if (args.containsKey("authDeepLink")) {
                String link = args.getString("authDeepLink");
                mAuthenticatedIntent = ElrenoNavigator.generateInternalNavigationIntent(getActivity(), link);
            }
            if (args.containsKey("SpecialMagicalMessage")) {
                mLoginMessage = args.getString("SpecialMagicalMessage");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.log_in_sign_in_landing_activity, container, false);

        Button signUpButton = view.findViewById(R.id.signUp);
        Button logInButton = view.findViewById(R.id.logIn);

        signUpButton.setOnClickListener(v -> startSignInActivity(false));

        logInButton.setOnClickListener(v -> startSignInActivity(true));


        TextView loginMessageView = view.findViewById(R.id.optionalLoginMessage);
        // A null or empty message leaves the view at the visibility the layout gives it.
        if (!TextUtils.isEmpty(mLoginMessage)) {
            loginMessageView.setVisibility(View.VISIBLE);
            loginMessageView.setText(mLoginMessage);
        }
        return view;
    }

    private void startSignInActivity(boolean isLogin) {
        Intent intent = new Intent(getActivity(), SignInSelectionActivity.class);
        // The extra is null when neither intent key was in the arguments.
        intent.putExtra("AuthenticatedIntent", mAuthenticatedIntent);
        intent.putExtra("isLogInKey", isLogin);
        startActivity(intent);
    }
}
