/*
 * Declares a Retrofit call that fetches one photo gallery.
 */
package elreno.service.retrofit;

import com.sportinginnovations.fan360.Gallery;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's photo galleries.
 */
public interface RetrofitMediaService {
    /**
     * The gallery id fills the {id} path segment.
     */
    @GET("media/galleries/{id}")
    Call<Gallery> getGallery(@Path("id") String galleryId);
}
