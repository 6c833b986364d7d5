package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.account.AuthenticationResponse;
import com.sportinginnovations.elreno.fan360.common.Email;

import retrofit2.Call;
import retrofit2.http.Body;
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

    @POST("authentication/passwordreset")
    Call<Void> createPasswordResetRequest(@Body AuthenticationRequest request);

    @POST("accounts")
    Call<AuthenticationResponse> createAccount(@Body AuthenticationRequest request);

    @GET("accounts/{id}")
    Call<Account> getAccount(@Path("id") String accountId);

    @PUT("accounts/{id}")
    Call<Account> updateAccount(@Path("id") String accountId, @Body Account account);

    @PUT("accounts/{id}/emails")
    Call<Account> updateEmail(@Path("id") String accountId, @Body Email email);
}
