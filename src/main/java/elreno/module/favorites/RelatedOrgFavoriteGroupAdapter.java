/*
 * Shows favorite groups as one flat RecyclerView list in which each group takes a header row
 * followed by one checkbox row per team. getItemCount and getItem both walk mGroups in order,
 * counting teams.size() + 1 positions per group, so each position maps either to a group header or
 * to a team in it. Checking a row writes into the team object held in mGroups, and getCurrentState
 * returns that same list so the caller can read the toggles.
 */
package elreno.module.favorites;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavorite;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavoriteGroup;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.view.UpdatableView;

/**
 * <p>Adapter used to group the {@link RelatedOrgFavoriteGroup} objects together.
 */
public class RelatedOrgFavoriteGroupAdapter extends RecyclerView.Adapter<ElrenoViewHolder<RelatedOrgFavorite>> {

    /**
     * Any position whose item has an empty id gets HEADER_TYPE, including a team with an empty id;
     * all others get ORG_TYPE.
     */
    private static final int ORG_TYPE = 78;

    private static final int HEADER_TYPE = 77;

    private final List<RelatedOrgFavoriteGroup> mGroups;

    public RelatedOrgFavoriteGroupAdapter(final List<RelatedOrgFavoriteGroup> favoriteItems) {
        mGroups = favoriteItems;
    }

    @Override
    public ElrenoViewHolder<RelatedOrgFavorite> onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        final Context context = parent.getContext();
        if (viewType == ORG_TYPE) {
            LinearLayout v = new RelatedOrgFavoriteRow(context);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ElrenoViewHolder<>(v, viewType);
        } else {
            return new ElrenoViewHolder<>(LayoutInflater.from(context)
                    .inflate(R.layout.view_favorite_org_row_header,
                            parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<RelatedOrgFavorite> holder,
            final int position) {
        View itemView = holder.itemView;
        // The header is bound only when the inflated header layout's root is a TextView.
        if (itemView instanceof TextView) {
            ((TextView) itemView).setText(getItem(position).name);
        } else if (itemView instanceof RelatedOrgFavoriteRow) {
            final RelatedOrgFavorite item = getItem(position);
            // The listener looks the item up by the holder's current adapter position, not the
            // bound one, and getItem returns the team object itself, so the assignment changes
            // mGroups.
            holder.update(item);
            ((RelatedOrgFavoriteRow) holder.itemView).attachToListener(
                    (buttonView, isChecked) -> {
                        getItem(holder.getAdapterPosition()).following = isChecked;
                    });
        }
    }

    @Override
    public int getItemCount() {
        // Example: groups with 2 and 3 teams give 3 + 4 = 7 positions.
        return mGroups.stream().mapToInt(e -> e.teams.size() + 1).sum();
    }

    @Override
    public int getItemViewType(final int position) {
        return TextUtils.isEmpty(getItem(position).id) ? HEADER_TYPE : ORG_TYPE;
    }

    public List<RelatedOrgFavoriteGroup> getCurrentState() {
        return mGroups;
    }

    private RelatedOrgFavorite getItem(final int position) {
        // counter holds the positions taken by groups already passed; the filter matches the group
        // that contains position or adds that group's size and returns false, and findFirst stops
        // at the first match. With team counts 2 and 3, position 4 is not below 3 in the first
        // group, so counter becomes 3; in the second group 4 - 3 = 1 is below 4, so newPos is 1
        // and the first team is returned.
        final AtomicInteger counter = new AtomicInteger();
        final Optional<RelatedOrgFavoriteGroup> group = mGroups.stream().filter(
                orgFavoriteItem -> isPositionInGroup(position - counter.get(), orgFavoriteItem) ||
                        incrementCountByGroupSize(counter, orgFavoriteItem)).findFirst();
        // A position at or beyond getItemCount matches no group.
        if (!group.isPresent()) {
            throw new IllegalStateException();
        }
        final int newPos = position - counter.get();
        if (newPos == 0) {
            // The header item is built anew on each call, so nothing written to it is kept;
            // offsets above 0 are teams, shifted down by one.
            return new RelatedOrgFavorite(group.get().groupTitle);
        } else {
            return group.get().teams.get(newPos - 1);
        }
    }


    private boolean incrementCountByGroupSize(final AtomicInteger counter,
            final RelatedOrgFavoriteGroup orgFavoriteItem) {
        counter.addAndGet(orgFavoriteItem.teams.size() + 1);
        return false;
    }

    private boolean isPositionInGroup(final int position, final RelatedOrgFavoriteGroup orgFavoriteItem) {
        return position < (orgFavoriteItem.teams.size() + 1);
    }

    private static class RelatedOrgFavoriteRow extends LinearLayout implements UpdatableView<RelatedOrgFavorite> {

        private final TextView mOrgText;

        private final CheckBox mCheckBox;

        public RelatedOrgFavoriteRow(Context context) {
            this(context, null);
        }

        public RelatedOrgFavoriteRow(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RelatedOrgFavoriteRow(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
            setBackgroundResource(R.drawable.default_touch_highlight);

            LayoutInflater.from(context).inflate(R.layout.view_favorite_org_row, this);

            int margin = context.getResources().getDimensionPixelSize(R.dimen.normal_view_margin);
            setPadding(margin, 0, margin, 0);
            mOrgText = findViewById(R.id.org);
            mCheckBox = findViewById(R.id.orgFavorite);

            // A tap anywhere on the row clicks the checkbox, which toggles it and fires the
            // listener set by attachToListener.
            setOnClickListener(v -> mCheckBox.performClick());
        }

        @Override
        public void update(final RelatedOrgFavorite data) {
            mOrgText.setText(data.name);
            mCheckBox.setChecked(data.following);
        }

        public void attachToListener(final CompoundButton.OnCheckedChangeListener listener) {
            mCheckBox.setOnCheckedChangeListener(listener);
        }
    }

}
