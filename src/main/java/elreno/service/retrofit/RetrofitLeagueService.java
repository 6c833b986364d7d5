package elreno.service.retrofit;

import com.sportinginnovations.fan360.ConferenceFull;
import com.sportinginnovations.fan360.LeagueFull;
import com.sportinginnovations.fan360.stats.Week;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's leagues: their weeks, events, game stats and standings. Raw bodies are parsed by
 * the caller's class.
 */
public interface RetrofitLeagueService {
    /** The league's weeks that hold the date (yyyy-MM-dd). */
    @GET("stats/leagues/{id}/weeks")
    Call<List<Week>> getWeeksForLeague(@Path("id") String leagueId, @Query("date") String date);

    /** The stat events of a week, of one conference when it is given. */
    @GET("stats/leagues/{id}/events")
    Call<ResponseBody> getLeagueEvents(@Path("id") String leagueId, @Query("conferenceId") String conferenceId,
                                       @Query("season") String season, @Query("week") String week);

    @GET("stats/leagues/{id}/gamestats")
    Call<ResponseBody> getGameStatsForLeague(@Path("id") String leagueId, @Query("eventIds") List<String> statEventIds);

    @GET("stats/leagues/{id}")
    Call<LeagueFull> getLeague(@Path("id") String leagueId);

    @GET("stats/conferences/{id}")
    Call<ConferenceFull> getConference(@Path("id") String conferenceId);

    /** The season stats of the league's teams, of one conference when it is given. */
    @GET("stats/leagues/{id}/teamstats")
    Call<ResponseBody> getTeamStatsByLeague(@Path("id") String leagueId, @Query("conferenceId") String conferenceId,
                                            @Query("includeTeam") boolean includeTeam);
}
