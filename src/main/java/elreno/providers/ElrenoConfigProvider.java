package elreno.providers;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.config.MainConfig;

import elreno.ElrenoConfig;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Loads the main config from the backend and keeps it for the screens.
 */
public final class ElrenoConfigProvider {

    private static ElrenoConfigProvider sInstance;

    private MainConfig mMainConfig;

    private ElrenoConfigProvider() {
    }

    /**
     * @param context a context
     * @return the one provider
     */
    public static synchronized ElrenoConfigProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ElrenoConfigProvider();
        }
        return sInstance;
    }

    /**
     * Loads the main config; once loaded it is kept before the listener hears of it.
     *
     * @param context a context
     * @param onLoaded told of the loaded config
     * @param onFailed told of the failure
     */
    public void loadMainConfig(Context context, ElrenoCallback.OnSuccessListener<MainConfig> onLoaded,
            ElrenoCallback.OnFailureListener onFailed) {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitConfigService.class)
                .getMainConfig(ElrenoConfig.organizationMnemonic())
                .enqueue(ElrenoCallback.of(MainConfig.class)
                        .onSuccess((call, response) -> mMainConfig = response.body())
                        .onSuccess(onLoaded)
                        .onFailure(onFailed));
    }

    /**
     * @return the loaded main config, or null before it is loaded
     */
    public MainConfig getMainConfig() {
        return mMainConfig;
    }
}
