package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.common.ReferenceSet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's reference sets, such as the genders to pick from.
 */
public interface RetrofitReferenceService {
    @GET("referencesets/{topology}/{topography}/{key}")
    Call<List<ReferenceSet>> getReferenceSet(@Path("topology") String topology,
            @Path("topography") String topography, @Path("key") String key);
}
