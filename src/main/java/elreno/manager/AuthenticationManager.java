package elreno.manager;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.account.AuthenticationResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

/**
 * Signs customers in and up against the backend. The session (customer id and token) is kept in
 * {@link ElrenoSettings}, so it outlives the screens; the account itself in {@link AccountManager}.
 */
public final class AuthenticationManager {

    /**
     * Told how a sign-in ended.
     */
    public interface AuthenticationCallback {
        void onAuthenticated();

        /** The username or password was refused. */
        void onUnauthorizedError(Throwable error);

        void onAuthenticationError(Throwable error);
    }

    /**
     * Told how a password reset request ended: success is false (with the error) when the backend
     * knows no account for the address.
     */
    public interface ResetPasswordCallback {
        void onPasswordReset(boolean success, Throwable e);

        void onPasswordResetError(Throwable throwable);
    }

    /**
     * Told how a password change ended.
     */
    public interface ChangePasswordCallback {
        void onPasswordChanged(boolean updated);

        void onPasswordChangedError();

        /** The old password was wrong. */
        void onPasswordInvalid();
    }

    private static AuthenticationManager sInstance;

    private AuthenticationManager() {
    }

    /** @return the one manager */
    public static synchronized AuthenticationManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuthenticationManager();
        }
        return sInstance;
    }

    /** @return true while a customer is signed in */
    public boolean isAuthenticated(Context context) {
        return ElrenoSettings.INSTANCE.getAuthToken(context) != null;
    }

    /** @return the signed-in customer's id, or null */
    public String getAuthenticatedCustomerId(Context context) {
        return ElrenoSettings.INSTANCE.getCustomerId(context);
    }

    /**
     * Checks a username and password, or a social connection, with the backend.
     *
     * @param signIn true to sign the customer in and load the account; false only to check
     */
    public void authenticateAccount(Context context, AuthenticationRequest request, AuthenticationCallback callback,
            boolean signIn) {
        getService(context).authenticate(request).enqueue(sessionCallback(context, callback, signIn));
    }

    /**
     * Creates an account for the username and password and signs it in.
     */
    public void createAccount(Context context, AuthenticationRequest request, AuthenticationCallback callback) {
        getService(context).createAccount(request).enqueue(sessionCallback(context, callback, true));
    }

    /**
     * Asks the backend to send a password reset to the address.
     */
    public void createPasswordResetRequest(Context context, String email, ResetPasswordCallback callback) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = email;
        getService(context).createPasswordResetRequest(request).enqueue(ElrenoCallback.of(Void.class)
                .onSuccess((call, response) -> callback.onPasswordReset(true, null))
                .onFailure((call, error) -> {
                    if (ElrenoError.codeOf(error) == HttpURLConnection.HTTP_NOT_FOUND) {
                        callback.onPasswordReset(false, error);
                    } else {
                        callback.onPasswordResetError(error);
                    }
                }));
    }

    /**
     * Changes the account's password; a wrong old password (403) calls onPasswordInvalid, another
     * failure onPasswordChangedError.
     */
    public void changePassword(Context context, String accountId, String oldPassword, String newPassword,
            ChangePasswordCallback callback) {
        Map<String, String> passwords = new HashMap<>();
        passwords.put("oldPassword", oldPassword);
        passwords.put("newPassword", newPassword);
        getService(context).changePassword(accountId, passwords).enqueue(ElrenoCallback.of(Void.class)
                .onSuccess((call, response) -> callback.onPasswordChanged(true))
                .onFailure((call, error) -> {
                    if (ElrenoError.codeOf(error) == HttpURLConnection.HTTP_FORBIDDEN) {
                        callback.onPasswordInvalid();
                    } else {
                        callback.onPasswordChangedError();
                    }
                }));
    }

    private ElrenoCallback<AuthenticationResponse> sessionCallback(Context context, AuthenticationCallback callback,
            boolean signIn) {
        final Context appContext = context.getApplicationContext();
        return ElrenoCallback.of(AuthenticationResponse.class)
                .onSuccess((call, response) -> {
                    if (signIn) {
                        signIn(appContext, response.body(), callback);
                    } else {
                        callback.onAuthenticated();
                    }
                })
                .onFailure((call, error) -> {
                    if (ElrenoError.codeOf(error) == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        callback.onUnauthorizedError(error);
                    } else {
                        callback.onAuthenticationError(error);
                    }
                });
    }

    private void signIn(Context context, AuthenticationResponse session, AuthenticationCallback callback) {
        ElrenoSettings.INSTANCE.setCustomerId(context, session.customerId);
        ElrenoSettings.INSTANCE.setAuthToken(context, session.token);
        AccountManager.getInstance().loadAccount(context, (call, response) -> callback.onAuthenticated(),
                (call, error) -> {
                    // without its account the session is of no use
                    signOut(context);
                    callback.onAuthenticationError(error);
                });
    }

    /** Forgets the stored session, so nobody is signed in. */
    public void signOut(Context context) {
        ElrenoSettings.INSTANCE.setCustomerId(context, null);
        ElrenoSettings.INSTANCE.setAuthToken(context, null);
    }

    private static RetrofitAccountService getService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitAccountService.class);
    }
}
