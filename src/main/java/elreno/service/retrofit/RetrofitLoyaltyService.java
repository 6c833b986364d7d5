package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The backend's loyalty cards of an account.
 */
public interface RetrofitLoyaltyService {
    /** Connects the card on file with the card's alias to the account. */
    @POST("accounts/{id}/loyaltycards")
    Call<CustomerLoyaltyCard> createLoyaltyCard(@Path("id") String accountId, @Body CustomerLoyaltyCard card);
}
