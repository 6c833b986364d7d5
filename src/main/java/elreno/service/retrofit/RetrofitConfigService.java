/*
 * Declares the config calls, both keyed by the organisation mnemonic in the path: the main config,
 * and a list of sub-organisation configs, each inside a ConfigWrapper.
 */
package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.MainConfig;
import com.sportinginnovations.elreno.fan360.config.SubOrgConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's app configs.
 */
public interface RetrofitConfigService {
    @GET("config/{org}/main")
    Call<MainConfig> getMainConfig(@Path("org") String organizationMnemonic);

    @GET("config/{org}/suborgs")
    Call<List<ConfigWrapper<SubOrgConfig>>> getSubOrgConfig(@Path("org") String organizationMnemonic);
}
