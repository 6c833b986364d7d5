package elreno.manager;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.ElrenoConfig;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import retrofit2.Callback;

/**
 * The signed-in customer's push notification subscriptions at the backend.
 */
public final class NewPushManager {

    /** Told of the subscriptions a customer can have and of those the customer has. */
    public interface OnSubscriptionsLoadedListener {
        void onSubscriptionsLoaded(List<Subscription> available, List<Subscription> current);
    }

    private static NewPushManager sInstance;

    private NewPushManager() {
    }

    /** @return the one manager */
    public static synchronized NewPushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NewPushManager();
        }
        return sInstance;
    }

    /** Loads the organisation's topics, then the customer's subscriptions. */
    public void getSubscriptions(Context context, OnSubscriptionsLoadedListener listener,
            ElrenoCallback.OnFailureListener onFailure) {
        RetrofitPushService service = getService(context);
        service.getAvailableSubscriptions(ElrenoConfig.organizationMnemonic()).enqueue(ElrenoCallback.ofList(Subscription.class)
                .onSuccess((call, available) -> service.getSubscriptions(customerId(context))
                        .enqueue(ElrenoCallback.ofList(Subscription.class)
                                .onSuccess((c, current) -> listener.onSubscriptionsLoaded(available.body(), current.body()))
                                .onFailure(onFailure)))
                .onFailure(onFailure));
    }

    /**
     * Makes the wanted subscriptions the customer's in place of the current ones: the backend is
     * told which topics to add and which to remove.
     */
    public void updatePushSubscriptions(Context context, List<Subscription> current, List<Subscription> wanted,
            Callback<Void> callback) {
        Map<String, List<String>> changes = new HashMap<>();
        changes.put("add", topics(wanted, current));
        changes.put("remove", topics(current, wanted));
        getService(context).updateSubscriptions(customerId(context), changes).enqueue(callback);
    }

    /** @return the topics of the subscriptions that are not among the others */
    private static List<String> topics(List<Subscription> subscriptions, List<Subscription> others) {
        List<String> topics = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (!others.contains(subscription)) {
                topics.add(subscription.topic);
            }
        }
        return topics;
    }

    private static String customerId(Context context) {
        return AuthenticationManager.getInstance().getAuthenticatedCustomerId(context);
    }

    private static RetrofitPushService getService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitPushService.class);
    }
}
