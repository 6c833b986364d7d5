/*
 * Flattens grouped related orgs into one indexed list that both the picker list adapter and the
 * spinner adapter read from. Each group with a parentId adds a null placeholder before its
 * children. A null entry marks a header position, and a SparseArray maps that position back to its
 * group for the header label. Row clicks are forwarded through a single listener.
 */
package elreno.module.brand.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class RelatedOrgGroupAdapterHelper {

    public static final int HEADER_TYPE = 0;
    public static final int ROW_TYPE = 1;

    private RelatedOrgSelectedListener mRelatedOrgSelectedListener;

    /**
     * Kept by reference, not copied, so clear also empties the caller's list.
     */
    private List<RelatedOrgListDisplayGroup> mValues;
    private List<RelatedOrg> mFlatList;
    /**
     * Header position to group, rebuilt every time data is set.
     */
    private SparseArray<RelatedOrgListDisplayGroup> mHeaderIndexMap;

    public RelatedOrgGroupAdapterHelper(final List<RelatedOrgListDisplayGroup> values) {
        setData(values);
    }

    private List<RelatedOrg> convertToTeamList(final RelatedOrgListDisplayGroup group) {
        final List<RelatedOrg> result = new ArrayList<>(group.getChildren());
        // we only indicate a header if its non top level
        if (group.parentId != null) {
            // This null slot at the group's start is what getItemViewType reads as a header.
            result.add(0, null);
        }
        return result;
    }

    public RelatedOrgListDisplayGroup getHeader(final int position) {
        return mHeaderIndexMap.get(position);
    }

    public int getCount() {
        return mFlatList.size();
    }

    public RelatedOrg getItem(final int position) {
        return mFlatList.get(position);
    }

    public int getItemViewType(final int position) {
        if (getItem(position) == null) {
            return HEADER_TYPE;
        }

        return ROW_TYPE;
    }

    public View getViewForType(final Context context, final int type, final View convertView) {
        if (type == ROW_TYPE) {
            // A recycled view is reused only when it is the right class; the recycler adapter
            // always passes null, so it always gets a new view.
            return convertView != null && convertView instanceof RelatedOrgRowView ? convertView : new RelatedOrgRowView(context);
        }

        if (type == HEADER_TYPE) {
            return convertView != null && convertView instanceof RelatedOrgHeaderRow ? convertView : new RelatedOrgHeaderRow(context);
        }

        // Unknown types get an empty View.
        return new View(context);
    }

    public void updateViewForPosition(final View view, final int position) {
        if (view instanceof RelatedOrgRowView) {
            ((RelatedOrgRowView) view).update(getItem(position));
        } else if (view instanceof RelatedOrgHeaderRow) {
            // The header label falls back to parentName when orgListHeader is empty.
            final RelatedOrgListDisplayGroup header = getHeader(position);
            ((RelatedOrgHeaderRow) view).update(TextUtils.isEmpty(header.orgListHeader) ? header.parentName : header.orgListHeader);
        }
    }

    public void setSelectedItem(final int position) {
        // setRelatedOrgSelectedListener must be called first, since the listener is not
        // null-checked here.
        mRelatedOrgSelectedListener.onRelatedOrgSelected(position);
    }

    public void setRelatedOrgSelectedListener(final RelatedOrgSelectedListener listener) {
        mRelatedOrgSelectedListener = listener;
    }

    public int indexOf(final RelatedOrg item) {
        return mFlatList.indexOf(item);
    }

    public void setData(final List<RelatedOrgListDisplayGroup> values) {
        mValues = values;
        mFlatList = mValues.stream()
            .map(this::convertToTeamList)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        initializeHeaderIndexMapping();
    }

    private void initializeHeaderIndexMapping() {
        mHeaderIndexMap = new SparseArray<>();

        // the last item is a header too when the last group is non top level and has no children
        final List<RelatedOrgListDisplayGroup> headedGroups = mValues.stream().filter(group -> group.parentId != null).collect(Collectors.toList());
        // The nth null position is paired with the nth group that has a parentId, because both
        // keep the groups' order. E.g. groups A (no parentId, 2 children), B (parentId, 1 child)
        // and C (parentId, 2 children) give [a1, a2, null, b1, null, c1, c2] and the map {2: B, 4:
        // C}.
        IntStream.range(0, mFlatList.size())
            .filter(index -> mFlatList.get(index) == null)
            .boxed()
            .forEach(index -> mHeaderIndexMap.put(index, headedGroups.get(mHeaderIndexMap.size())));
    }

    /**
     * Empties the lists in place, so every adapter sharing this helper sees no items until setData
     * runs again.
     */
    public void clear() {
        mValues.clear();
        mFlatList.clear();
        mHeaderIndexMap.clear();
    }

}
