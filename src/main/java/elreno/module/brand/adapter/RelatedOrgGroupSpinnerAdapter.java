package elreno.module.brand.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;

/**
 * Spinner adapter over the shared helper; header rows are disabled.
 */
public final class RelatedOrgGroupSpinnerAdapter extends BaseAdapter {

    private final RelatedOrgGroupAdapterHelper mAdapterHelper;

    public RelatedOrgGroupSpinnerAdapter(final RelatedOrgGroupAdapterHelper adapterHelper) {
        mAdapterHelper = adapterHelper;
    }

    @Override
    public int getCount() {
        return mAdapterHelper.getCount();
    }

    @Override
    public RelatedOrg getItem(final int position) {
        return mAdapterHelper.getItem(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        return mAdapterHelper.getItemViewType(position) == RelatedOrgGroupAdapterHelper.ROW_TYPE;
    }

    /**
     * Spinners take one view type, so a recycled view of the other kind is replaced.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = mAdapterHelper.getViewForType(parent.getContext(), mAdapterHelper.getItemViewType(position), convertView);
        mAdapterHelper.updateViewForPosition(view, position);
        return view;
    }
}
