package elreno.view;

/**
 * A view that shows the data it is given.
 *
 * @param <T> the type of the data
 */
public interface UpdatableView<T> {
    void update(T data);
}
