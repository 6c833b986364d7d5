package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import elreno.view.UpdatableView;

/**
 * A card that shows one data object; an invalid object hides the card.
 *
 * @param <T> the type of the data
 */
public abstract class ElrenoCardView<T> extends CardView implements UpdatableView<T> {

    private T mData;

    public ElrenoCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> onCardClicked());
    }

    /**
     * @return the data shown
     */
    public T getData() {
        return mData;
    }

    /**
     * Shows the object: hides the card when it is invalid, and rebuilds the views when
     * {@link #shouldUpdate} says so.
     */
    @Override
    public void update(final T data) {
        if (!isValidObject(data)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (shouldUpdate(data, mData)) {
            mData = data;
            initialize();
        }
    }

    /**
     * Builds the views from {@link #getData()}.
     */
    protected abstract void initialize();

    /**
     * @return true when the views are to be rebuilt for the new object
     */
    protected abstract boolean shouldUpdate(T newObject, T oldObject);

    /**
     * @return true when the object can be shown
     */
    protected abstract boolean isValidObject(T object);

    /**
     * Called when the card is tapped.
     */
    protected void onCardClicked() {
    }
}
