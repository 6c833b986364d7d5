package elreno.service.retrofit;

import com.sportinginnovations.fan360.GameCast;
import com.sportinginnovations.fan360.StatEvent;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's stat events and their game data. Raw bodies are parsed by the caller's class.
 */
public interface RetrofitStatEventService {
    @GET("stats/events/{id}")
    Call<StatEvent> getStatEvent(@Path("id") String statEventId);

    @GET("stats/events/{id}/gamestats")
    Call<ResponseBody> getGameStats(@Path("id") String statEventId);

    @GET("stats/events/{id}/gamecast")
    Call<GameCast> getGameCast(@Path("id") String statEventId);

    @GET("stats/events/{id}/playbyplay")
    Call<ResponseBody> getPlayByPlay(@Path("id") String statEventId);
}
