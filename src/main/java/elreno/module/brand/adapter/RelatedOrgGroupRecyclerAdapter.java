/*
 * Shows the helper's flattened org list in a RecyclerView and hands counts, view types, view
 * creation and binding to the shared helper, so it stays in step with the spinner adapter. Row
 * clicks are routed back through the helper's listener.
 */
package elreno.module.brand.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import elreno.module.main.view.ElrenoViewHolder;

public final class RelatedOrgGroupRecyclerAdapter extends RecyclerView.Adapter<ElrenoViewHolder> {

    private final RelatedOrgGroupAdapterHelper mAdapterHelper;

    public RelatedOrgGroupRecyclerAdapter(final RelatedOrgGroupAdapterHelper adapterHelper) {
        mAdapterHelper = adapterHelper;
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = mAdapterHelper.getViewForType(parent.getContext(), viewType, null);
        // Full width and content height, since the helper creates its views without a parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ElrenoViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ElrenoViewHolder holder, final int position) {
        mAdapterHelper.updateViewForPosition(holder.itemView, position);

        // Only rows get a click listener; holders are reused per view type, so a header holder
        // never carries one.
        if (mAdapterHelper.getItemViewType(position) == RelatedOrgGroupAdapterHelper.ROW_TYPE) {
            // The position is read when the click happens, so a row that has moved since binding
            // reports its current index.
            holder.itemView.setOnClickListener(v -> mAdapterHelper.setSelectedItem(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return mAdapterHelper.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mAdapterHelper.getCount();
    }

    public void clear() {
        // This empties the helper shared with the spinner, but only this adapter is notified.
        mAdapterHelper.clear();
        notifyDataSetChanged();
    }
}
