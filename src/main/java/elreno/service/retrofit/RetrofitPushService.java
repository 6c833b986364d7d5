package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The backend's push notification topics and a customer's subscriptions to them.
 */
public interface RetrofitPushService {
    /** The topics of the organisation and of its related organisations. */
    @GET("push/{org}/subscriptions")
    Call<List<Subscription>> getAvailableSubscriptions(@Path("org") String organizationMnemonic);

    @GET("accounts/{id}/subscriptions")
    Call<List<Subscription>> getSubscriptions(@Path("id") String customerId);

    /** The body lists the topics to "add" and those to "remove". */
    @PUT("accounts/{id}/subscriptions")
    Call<Void> updateSubscriptions(@Path("id") String customerId, @Body Map<String, List<String>> changes);
}
