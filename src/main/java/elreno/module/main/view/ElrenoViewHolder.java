package elreno.module.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import elreno.view.UpdatableView;

/**
 * A view holder that hands its data on to an {@link UpdatableView} item view.
 *
 * @param <T> the type of the data
 */
public class ElrenoViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * @param viewType the item's view type; RecyclerView keeps it as {@link #getItemViewType()}
     */
    public ElrenoViewHolder(final View itemView, final int viewType) {
        super(itemView);
    }

    /**
     * Shows the data in the item view when it is an {@link UpdatableView}.
     */
    @SuppressWarnings("unchecked")
    public void update(final T data) {
        if (itemView instanceof UpdatableView) {
            ((UpdatableView<T>) itemView).update(data);
        }
    }
}
