/*
 * Declares the schedule calls for one organisation: the filters it offers, and the events of a
 * day. Retrofit leaves out query parameters passed as null. Giving no filterType and no filterBy
 * therefore requests the day's events without a filter.
 */
package elreno.service.retrofit;

import com.sportinginnovations.fan360.StatEvent;

import java.util.List;

import elreno.module.filteredschedule.FilteredScheduleViewDescriptor;
import elreno.module.filteredschedule.ScheduleFilterTypes;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's events.
 */
public interface RetrofitEventService {
    @GET("schedule/{org}/filters")
    Call<FilteredScheduleViewDescriptor> getAvailableFilters(@Path("org") String organizationMnemonic);

    /**
     * The events of a day (yyyy-MM-dd), narrowed by the filter when one is given.
     */
    @GET("schedule/{org}/events")
    Call<List<StatEvent>> getScheduleEvents(@Path("org") String organizationMnemonic,
                                            @Query("date") String date,
                                            @Query("filterType") ScheduleFilterTypes filterType,
                                            @Query("filterBy") String filterBy);
}
