package elreno.module.stats.core.manager;

import com.sportinginnovations.fan360.StatEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elreno.manager.BaseNotificationManager;
import retrofit2.Call;

/**
 * Loads the stat data of an event in rounds, keeping each result under its key. The listeners are
 * told once every call registered in a round has completed.
 *
 * @param <T> the manager's own type
 * @param <K> the type of the keys
 */
public abstract class BaseStatManager<T extends BaseNotificationManager<T>, K>
        extends BaseNotificationManager<T> {

    protected StatEvent mStatEvent;
    protected final Map<K, Object> mStatsObjectMap = new HashMap<>();
    protected boolean mHasErrors;

    private final Set<K> mKeysToLoad = new HashSet<>();
    private final Set<K> mErrors = new HashSet<>();
    private final Set<Call<?>> mCalls = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean mLoaded;

    /**
     * Starts a round: issues the calls for the keys to load.
     */
    protected abstract void loadData();

    /**
     * @return true when the last round had errors
     */
    public abstract boolean hasErrors();

    /**
     * Sets the keys whose data a round loads.
     */
    protected void setStatKeys(K... keys) {
        mKeysToLoad.clear();
        mKeysToLoad.addAll(Arrays.asList(keys));
    }

    protected boolean shouldLoadStatByKey(K key) {
        return mKeysToLoad.contains(key);
    }

    /**
     * Forgets the previous round's calls, errors and loaded state.
     */
    protected void resetLoaded() {
        mLoaded = false;
        mCalls.clear();
        mErrors.clear();
    }

    /**
     * Marks the keys as failed in this round.
     */
    protected void setErrors(List<K> keys) {
        mHasErrors = true;
        mErrors.addAll(keys);
    }

    /**
     * @return true when the key failed in this round
     */
    public boolean hasError(K key) {
        return mErrors.contains(key);
    }

    /**
     * @return true once every call of this round has completed
     */
    public boolean isLoaded() {
        return mLoaded;
    }

    protected void setData(K key, Object value) {
        mStatsObjectMap.put(key, value);
    }

    /**
     * @return the map kept under the key, or null when none is
     */
    @SuppressWarnings("unchecked")
    protected <A, B> Map<A, B> getDataMapByKey(K key, Class<A> keyClass, Class<B> valueClass) {
        return (Map<A, B>) mStatsObjectMap.get(key);
    }

    /**
     * Counts the call in this round; the caller enqueues it.
     */
    protected <C> Call<C> registerCall(Call<C> call) {
        mCalls.add(call);
        return call;
    }

    /**
     * Called when a registered call has completed; the last one of the round tells the listeners.
     * A call of an earlier round is ignored.
     */
    protected void callComplete(Call<?> call) {
        if (mCalls.remove(call) && mCalls.isEmpty()) {
            mLoaded = true;
            notifyLoaded();
        }
    }
}
