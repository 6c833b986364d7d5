/*
 * Declares a Retrofit call that fetches one organisation, parsed into an Organization.
 */
package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.organization.Organization;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's organisations.
 */
public interface RetrofitOrganizationService {
    /**
     * The mnemonic, not an id, fills the {org} segment.
     */
    @GET("organizations/{org}")
    Call<Organization> getOrganization(@Path("org") String organizationMnemonic);
}
