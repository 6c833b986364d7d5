package elreno.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A manager that loads data and tells its listeners when a load has completed.
 *
 * @param <T> the manager's own type, handed to the listeners
 */
public abstract class BaseNotificationManager<T extends BaseNotificationManager<T>> {

    /**
     * Told when the manager has loaded.
     *
     * @param <T> the manager's type
     */
    public interface OnLoadedListener<T> {
        void onLoaded(T manager);
    }

    // a listener may remove itself while being told
    private final List<OnLoadedListener<T>> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Loads the data again.
     */
    public abstract void update();

    /** Adds a listener told after each load. */
    public void addOnLoadedListener(OnLoadedListener<T> listener) {
        mListeners.add(listener);
    }

    /** Removes a listener; one not added is ignored. */
    public void removeOnLoadedListener(OnLoadedListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Tells every listener that a load has completed.
     */
    @SuppressWarnings("unchecked")
    protected void notifyLoaded() {
        for (OnLoadedListener<T> listener : mListeners) {
            listener.onLoaded((T) this);
        }
    }
}
