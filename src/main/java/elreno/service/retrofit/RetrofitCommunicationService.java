package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.communications.TicketRequest;
import com.sportinginnovations.elreno.fan360.communications.TicketRequestResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's requests from customers to the organisation.
 */
public interface RetrofitCommunicationService {
    /** Sends a ticket request; the customer id is left out when nobody is signed in. */
    @POST("communications/{org}/ticketrequests")
    Call<TicketRequestResponse> createTicketRequest(@Path("org") String organizationMnemonic,
            @Query("customerId") String customerId, @Body TicketRequest request);
}
