/*
 * Declares the Retrofit calls for sign-in and account management. Each method returns an
 * unexecuted Call that the caller must enqueue or execute, with its path resolved against the
 * service's base URL. Sign-in, password reset and account creation all send the same
 * AuthenticationRequest body. The other methods each target one account by the id placed in the
 * path.
 */
package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.account.AuthenticationResponse;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The backend's sign-in and account paths. The account paths act for the customer whose token the
 * call carries.
 */
public interface RetrofitAccountService {
    @POST("authentication")
    Call<AuthenticationResponse> authenticate(@Body AuthenticationRequest request);

    /**
     * Call<Void> carries no body, so only the reply status tells whether the reset request
     * succeeded.
     */
    @POST("authentication/passwordreset")
    Call<Void> createPasswordResetRequest(@Body AuthenticationRequest request);

    /**
     * Creating an account replies with an AuthenticationResponse, as authenticate does, not with
     * an Account.
     */
    @POST("accounts")
    Call<AuthenticationResponse> createAccount(@Body AuthenticationRequest request);

    @GET("accounts/{id}")
    Call<Account> getAccount(@Path("id") String accountId);

    @PUT("accounts/{id}")
    Call<Account> updateAccount(@Path("id") String accountId, @Body Account account);

    @PUT("accounts/{id}/emails")
    Call<Account> updateEmail(@Path("id") String accountId, @Body Email email);

    @PUT("accounts/{id}/phones")
    Call<Account> updatePhone(@Path("id") String accountId, @Body Phone phone);

    /**
     * Phones and connections are removed by the type given in the path. Emails, phones and
     * addresses are instead updated by a PUT of the whole item.
     */
    @DELETE("accounts/{id}/phones/{type}")
    Call<Account> removePhone(@Path("id") String accountId, @Path("type") String phoneType);

    @PUT("accounts/{id}/addresses")
    Call<Account> updateAddress(@Path("id") String accountId, @Body Address address);

    @POST("accounts/{id}/usernames")
    Call<Account> addUsername(@Path("id") String accountId, @Body Username username);

    @DELETE("accounts/{id}/connections/{type}")
    Call<Account> removeConnection(@Path("id") String accountId, @Path("type") String connectionType);

    /** The body holds the "oldPassword" and the "newPassword". */
    @PUT("accounts/{id}/password")
    Call<Void> changePassword(@Path("id") String accountId, @Body Map<String, String> passwords);

    /**
     * Sends no body and returns the raw ResponseBody, which the caller has to read and close.
     */
    @POST("accounts/{id}/verification")
    Call<ResponseBody> resendVerificationEmail(@Path("id") String accountId);
}
