/*
 * Declares a Retrofit call that fetches the organisations related to one organisation, already
 * sorted into display groups.
 */
package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's related organisations.
 */
public interface RetrofitRelatedOrgsService {
    /**
     * The path starts with orgs, not organizations.
     */
    @GET("orgs/{org}/related/grouped")
    Call<List<RelatedOrgListDisplayGroup>> getRelatedOrgDisplayListGrouped(@Path("org") String organizationMnemonic);
}
