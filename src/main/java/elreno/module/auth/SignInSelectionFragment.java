package elreno.module.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.LoginButtonList;
import com.sportinginnovations.elreno.fan360.config.LoginButtonTypeCode;
import com.sportinginnovations.elreno.fan360.config.LoginConfig;
import com.sportinginnovations.elreno.fan360.config.ElrenoLoginButton;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import elreno.ElrenoConfig;
import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.util.ColorUtil;
import elreno.util.GoogleSignInManager;
import elreno.util.SeatgeekUtil;
import elreno.util.TwitterUtil;

/**
 * Fragment responsible for showing buttons depending on which sign in
 * option was selected
 */
public class SignInSelectionFragment extends BaseModuleFragment implements View.OnClickListener {
    //Constants
    protected static final String LOGIN_CONFIG_KEY = "LOGIN_CONFIG";
    protected static final String IS_LOGIN_KEY = "IS_LOGIN_KEY";
    /**
     * The class is loaded by name, so the SeatGeek module need not be on the compile classpath. If
     * it is missing, the button is simply omitted.
     */
    protected static final String SEAT_GEEK_BUTTON_CLASS_NAME = "elreno.module.seatgeek.ElrenoSeatGeekSignInButton";

    //Extras
    protected LoginConfig mLoginConfig;
    private boolean mIsLogin;

    //Views
    private LoginButton mFacebookLoginButton;

    //Callbacks
    private GoogleSignInManager mGoogleSignInManager;

    //Internal Facebook logic
    private CallbackManager mFacebookCallbackManager;
    private FacebookCallback<LoginResult> mFacebookCallback;

    /**
     * Public no-argument constructor so the framework can recreate the fragment. Use newInstance
     * so the arguments are set.
     */
    public SignInSelectionFragment() { }

    /**
     * Creates a new instance of the SignInSelectionFragment based on the appropriate LoginConfig
     *
     * @param loginConfig The settings for what buttons should be displayed
     * @param isLogin     True if on the Login tab, false otherwise
     * @return a new instance
     */
    public static SignInSelectionFragment newInstance(LoginConfig loginConfig, boolean isLogin) {
        SignInSelectionFragment fragment = new SignInSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(LOGIN_CONFIG_KEY, loginConfig);
        args.putBoolean(IS_LOGIN_KEY, isLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments from newInstance are required. mLoginConfig is dereferenced below without
        // a null check.
        if (getArguments() != null) {
            mLoginConfig = getArguments().getParcelable(LOGIN_CONFIG_KEY);
            mIsLogin = getArguments().getBoolean(IS_LOGIN_KEY);
        }

        View v = inflater.inflate(R.layout.new_sign_in_selection_fragment, container, false);
        LinearLayout buttonsContainer= v.findViewById(R.id.signInButtonsContainer);
        // Each LoginButtonList becomes one vertical section, added in config order.
        List<LoginButtonList> buttonLists = mIsLogin ? mLoginConfig.loginPage : mLoginConfig.signupPage;
        buttonLists.stream()
                .map(this::mapConfigToLayout)
                .forEach(buttonsContainer::addView);

        mGoogleSignInManager = new GoogleSignInManager(getAppCompatActivity());

        // This Facebook button is never added to the layout. The configured Facebook button
        // forwards its click here through performClick to use the SDK flow.
        mFacebookLoginButton = new LoginButton(getActivity());
        mFacebookLoginButton.setVisibility(View.GONE);
        mFacebookLoginButton.setReadPermissions(Arrays.asList(ElrenoConfig.facebookPermissions()));
        // Callbacks set before the view existed are registered here. setFacebookCallbacks
        // registers them directly when the button already exists, so either order works.
        if (mFacebookCallback != null && mFacebookCallbackManager != null) {
            mFacebookLoginButton.registerCallback(mFacebookCallbackManager, mFacebookCallback);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // The tag is the LoginButtonTypeCode set in styleButton. The SeatGeek button skips
        // styleButton, so it never gets this listener.
        switch ((LoginButtonTypeCode)v.getTag()){
            case FACEBOOK:
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_sign_in, ElrenoGACategory.LOGIN, R.string.sign_in_type_facebook);
                if (mFacebookLoginButton != null) {
                    mFacebookLoginButton.performClick();
                }
                break;

            case TWITTER:
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_sign_in, ElrenoGACategory.LOGIN, R.string.sign_in_type_twitter);
                showProgress();
                TwitterUtil.signInTwitter(getActivity());
                break;
            case EMAIL:
                Intent intent;
                if (mIsLogin) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_sign_up, ElrenoGACategory.LOGIN, 0);
                    intent = new Intent(getActivity(), SignUpActivity.class);
                }
                startActivity(intent);
                break;
            case GOOGLE:
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_sign_in, ElrenoGACategory.LOGIN, R.string.sign_in_type_google);
                mGoogleSignInManager.signInClicked();
                break;
        }
    }

    //region Setup
    /**
     * Given a LoginButtonList, creates a LinearLayout ViewGroup will all the
     * appropriate buttons
     *
     * @param buttonList The list associated with the header
     * @return A list layout
     */
    private LinearLayout mapConfigToLayout(LoginButtonList buttonList) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Headers appear only for non-empty text. Buttons without valid data are dropped before
        // creation, and null results (failed SeatGeek creation) are dropped after.
        if (!TextUtils.isEmpty(buttonList.header)) {
            inflateHeader(layout, buttonList.header, buttonList.headerTextColor);
        }
        buttonList.buttons.stream()
                .filter(ElrenoLoginButton::hasValidData)
                .map((button) -> getButton(layout, button))
                .filter(Objects::nonNull)
                .forEach(layout::addView);
        return layout;
    }

    /**
     * Properly sets text and text color for the included header
     *
     * @param parent The container to add the view to
     * @param headerText The text to give the header
     * @param color The color value to give the given header
     */
    private void inflateHeader(ViewGroup parent, String headerText, String color) {
        TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.login_button_header, parent, false);
        headerView.setText(headerText);
        // An empty color keeps the text color from the layout.
        if (!TextUtils.isEmpty(color)) {
            headerView.setTextColor(ColorUtil.getColorFromHexString(color));
        }
        parent.addView(headerView);
    }

    /**
     * Figures out which button to create based on type, styles it appropriately,
     * and inflates a frame layout containing the created button.
     *
     * @param parent The parent ViewGroup.
     * @param button The button to create
     * @return A FrameLayout containing the created and styled button or null on failure
     */
    protected View getButton(ViewGroup parent, ElrenoLoginButton button) {
        // Inflating with the parent but without attaching gives the wrapper the parent's layout
        // params. The caller adds it.
        FrameLayout wrapper = (FrameLayout) getLayoutInflater().inflate(R.layout.sign_in_button_container, parent, false);

        Button styledButton;

        switch (button.type) {
            case GOOGLE:
                styledButton = new Button(getActivity(), null, R.attr.googleLoginButtonStyle);
                styleButton(button, styledButton);
                break;
            case SEATGEEK:
                try {
                    styledButton = createSeatGeekButton();
                } catch (ElrenoError e) {
                    ElrenoLogger.showDebugMessage(parent.getContext(), e);
                    return null;
                }
                break;
            default:
                styledButton = new Button(getActivity(), null, R.attr.loginButtonStyle);
                styleButton(button, styledButton);
                break;
        }
        // IDs are fixed per type, so a config listing the same type twice yields two views with
        // one ID.
        styledButton.setId(getButtonId(button.type));
        wrapper.addView(styledButton);
        return wrapper;
    }

    private void styleButton(ElrenoLoginButton button, Button styledButton) {
        if (!TextUtils.isEmpty(button.name)) {
            styledButton.setText(button.name);
        }
        if (!TextUtils.isEmpty(button.textColor)) {
            styledButton.setTextColor(ColorUtil.getColorFromHexString(button.textColor));
        }
        if (!TextUtils.isEmpty(button.backgroundColor)) {
            // MULTIPLY combines the color with the style's background drawable rather than
            // replacing it.
            styledButton.getBackground().setColorFilter(ColorUtil.getColorFromHexString(button.backgroundColor),
                    PorterDuff.Mode.MULTIPLY);
        }
        styledButton.setTag(button.type);
        styledButton.setOnClickListener(this);
    }

    private int getButtonId(LoginButtonTypeCode type) {
        switch (type) {

            case FACEBOOK:
                return R.id.signInFacebookButton;
            case TWITTER:
                return R.id.signInTwitterButton;
            case EMAIL:
                return R.id.signInEmailButton;
            case GOOGLE:
                return R.id.signInGoogleButton;
            case SEATGEEK:
                return R.id.signInSeatGeekButton;
            default:
                return View.NO_ID;
        }
    }

    //region Module Specific

    /**
     * If the project contains the appropriate module, then it will
     * generate and return a SeatGeek button.
     *
     * @return a SeatGeek login button
     * @throws ElrenoError if button fails to create
     */
    private Button createSeatGeekButton() throws ElrenoError {
        try {
            // The class must have a public constructor taking a single Context.
            Class<?> buttonClass = Class.forName(SEAT_GEEK_BUTTON_CLASS_NAME);
            Constructor cons = buttonClass.getConstructor(Context.class);

            // SeatGeek is initialised only after the class and constructor are found, and before
            // the button is built.
            SeatgeekUtil.initSeatGeek(getContext());

            return (Button) cons.newInstance(getContext());
        } catch (Exception e) {
            // Any failure, including a missing class, becomes an ElrenoError for getButton to
            // handle.
            throw new ElrenoError(e);
        }
    }
    //endregion

    public void setFacebookCallbacks(CallbackManager callbackManager, FacebookCallback<LoginResult> facebookCallback) {
        // These are stored so onCreateView can register them if the view does not exist yet.
        mFacebookCallbackManager = callbackManager;
        mFacebookCallback = facebookCallback;
        if (mFacebookLoginButton != null) {
            mFacebookLoginButton.registerCallback(callbackManager, facebookCallback);
        }
    }
}
