package elreno.service.retrofit.callback;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a successful reply to {@link #onSuccess} and a reply that was not
 * successful to {@link #onFailure} as an {@link elreno.service.ElrenoError}. Nothing is handed on
 * once the activity that made the request is finishing.
 *
 * @param <T> the type of the body
 */
public abstract class ElrenoRetrofitErrorCallback<T> implements Callback<T> {

    private final Activity mActivity;

    /**
     * @param activity the activity that made the request
     */
    public ElrenoRetrofitErrorCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, ElrenoCallback.toError(response));
        }
    }

    /**
     * Called with a successful reply.
     *
     * @param call the call
     * @param response the reply
     */
    protected abstract void onSuccess(Call<T> call, Response<T> response);
}
