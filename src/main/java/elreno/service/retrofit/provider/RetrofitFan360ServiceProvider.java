package elreno.service.retrofit.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import elreno.setting.ElrenoSettings;
import elreno.util.JsonUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the Fan360 backend, on the base URL stored in the settings.
 */
public final class RetrofitFan360ServiceProvider {

    private static final String FAN360_DATE_FORMAT = "yyyy-MM-dd";
    private static final String AUTHORIZATION_HEADER = "Authorization";

    private static final Map<String, Retrofit> sRetrofits = new HashMap<>();

    private RetrofitFan360ServiceProvider() {
    }

    /**
     * Returns the service for the given interface.
     *
     * @param context a context
     * @param serviceClass the Retrofit interface
     * @param <T> the service type
     * @return the service
     */
    public static <T> T getRetrofitServiceForClass(Context context, Class<T> serviceClass) {
        // the base URL is read at each call, so that a service made before its context is attached
        // (as in an activity's constructor) works once it is
        return serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(),
                new Class<?>[] {serviceClass}, (proxy, method, args) -> {
                    try {
                        return method.invoke(getRetrofit(context).create(serviceClass), args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    private static synchronized Retrofit getRetrofit(Context context) {
        final String baseUrl = ElrenoSettings.INSTANCE.getServerUrl(context);
        Retrofit retrofit = sRetrofits.get(baseUrl);
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final Context appContext = context.getApplicationContext();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // each call carries the signed-in customer's token, read when it is sent
                    .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                        String token = ElrenoSettings.INSTANCE.getAuthToken(appContext);
                        Request request = chain.request();
                        return chain.proceed(token == null ? request
                                : request.newBuilder().header(AUTHORIZATION_HEADER, token).build());
                    }).build())
                    .addConverterFactory(GsonConverterFactory.create(JsonUtil.getGson()))
                    // replies are handed on on the main thread, where the screens use them
                    .callbackExecutor(mainHandler::post)
                    .build();
            sRetrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Formats a date as the backend takes it in a query.
     *
     * @param date the date
     * @return the date as yyyy-MM-dd
     */
    public static String getFan360FormattedDate(Date date) {
        return new SimpleDateFormat(FAN360_DATE_FORMAT, Locale.US).format(date);
    }
}
