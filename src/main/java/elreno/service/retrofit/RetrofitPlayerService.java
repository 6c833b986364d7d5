package elreno.service.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's player stats summaries. Raw bodies are parsed by the caller's class.
 */
public interface RetrofitPlayerService {
    /** The season summaries of a team's players. */
    @GET("stats/teams/{id}/players/summary")
    Call<ResponseBody> getPlayerStatsSummaryList(@Path("id") String teamId);

    @GET("stats/teams/{id}/events/{eventId}/players/summary")
    Call<ResponseBody> getPlayerStatsSummaryList(@Path("id") String teamId, @Path("eventId") String statEventId);

    /** The player's season summary. */
    @GET("stats/players/{id}/summary")
    Call<ResponseBody> getPlayerStatsSummary(@Path("id") String playerId);

    @GET("stats/players/{id}/events/{eventId}/summary")
    Call<ResponseBody> getPlayerStatsSummary(@Path("id") String playerId, @Path("eventId") String statEventId);
}
