package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The backend's view pages.
 */
public interface RetrofitViewPageService {
    /**
     * @param cachedValue the ETag of the page already shown, or null; an unchanged page is a 304
     */
    @GET("viewpage/{org}/{type}")
    Call<ViewDescriptorConfig> getViewPageConfigByType(@Path("org") String orgId, @Path("type") String type,
            @Header("If-None-Match") String cachedValue);
}
