/*
 * Declares Retrofit GETs for teams, for the team lists of a league, conference or division, and
 * for team stats. The team and full-team paths each have a typed method and a ResponseBody twin on
 * the same URL. The twin's body is parsed later, for example by ElrenoCallback, which reads it
 * once and converts it into each listener's type.
 */
package elreno.service.retrofit;

import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.fan360.TeamFull;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's teams and their stats. Raw bodies are parsed by the caller's class.
 */
public interface RetrofitTeamService {
    @GET("stats/teams/{id}")
    Call<Team> getTeam(@Path("id") String teamId);

    /**
     * Same URL as getTeam, but the body stays unparsed JSON.
     */
    @GET("stats/teams/{id}")
    Call<ResponseBody> getTeamGeneric(@Path("id") String teamId);

    @GET("stats/teams/{id}/full")
    Call<TeamFull> getTeamFull(@Path("id") String teamId);

    @GET("stats/teams/{id}/full")
    Call<ResponseBody> getTeamFullGeneric(@Path("id") String teamId);

    @GET("stats/leagues/{id}/teams")
    Call<List<Team>> getTeamsForLeague(@Path("id") String leagueId);

    @GET("stats/conferences/{id}/teams")
    Call<List<Team>> getTeamsForConference(@Path("id") String conferenceId);

    @GET("stats/divisions/{id}/teams")
    Call<List<Team>> getTeamsForDivision(@Path("id") String divisionId);

    /** The team's season stats summary. */
    @GET("stats/teams/{id}/summary")
    Call<ResponseBody> getTeamStatsSummary(@Path("id") String teamId);

    @GET("stats/teams/{id}/events/{eventId}/summary")
    Call<ResponseBody> getTeamEventStatsSummary(@Path("id") String teamId, @Path("eventId") String statEventId);

    /**
     * This path ends in stats rather than summary.
     */
    @GET("stats/teams/{id}/events/{eventId}/stats")
    Call<ResponseBody> getTeamEventStats(@Path("id") String teamId, @Path("eventId") String statEventId);
}
