/*
 * An ArrayAdapter that builds each row by reflection from a ListRow subclass. Each row is filled
 * from a stats item plus that team's TeamFull. The team id is read reflectively from a field named
 * teamId declared on the stats class. TeamFull objects are cached by id and fetched on first need,
 * and a reply updates a row only while that row's tag still equals the id. Rows get alternating
 * backgrounds built from the theme's list choice indicator. setListRowClass and
 * setTeamStatsSummaryClass must both be called before the first getView.
 */
package elreno.module.stats.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.core.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import elreno.module.stats.core.views.ListRow;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class StatsTeamListAdapter<TeamStatsSummaryClass extends ParticipantStatsSummary>
        extends ArrayAdapter<TeamStatsSummaryClass> {

    private boolean mIsScrolling = false;
    /**
     * Caches teams by the id in each reply; entries are never removed, so each team is fetched at
     * most once after its reply lands.
     */
    private Map<String, TeamFull> mTeams = new HashMap<>();
    private RetrofitTeamService mTeamService;
    private Class<TeamStatsSummaryClass> mTeamStatsSummaryClass;
    private Class<? extends ListRow<TeamStatsSummaryClass>> mListRowClass;


    public StatsTeamListAdapter(Context context, int resource) {
        super(context, resource);
        // One team service per adapter serves every row's lookup.
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitTeamService.class);
    }

    public StatsTeamListAdapter(Context context, int resource, List<TeamStatsSummaryClass> teamStatsSummaryList) {
        super(context, resource, teamStatsSummaryList);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitTeamService.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeamStatsSummaryClass stats = getItem(position);
        final ListRow<TeamStatsSummaryClass> row;

        if (convertView == null) {
            try {
                // The row class needs a public constructor that takes a Context. If creation
                // fails, a plain empty View is returned in its place.
                row = mListRowClass.getConstructor(Context.class).newInstance(getContext());
            } catch (Exception e) {
                return new View(getContext());
            }
        } else {
            // A recycled view is assumed to be a row of the same class.
            row = mListRowClass.cast(convertView);
        }

        if (stats != null) {
            String teamId = null;
            try {
                // getDeclaredField finds only fields declared on the class itself, not inherited
                // ones, and a non-public field throws IllegalAccessException. Either failure
                // leaves teamId null.
                teamId = (String) mTeamStatsSummaryClass.getDeclaredField("teamId").get(stats);
            } catch (Exception e) {
                // No readable teamId field, leave it unset
            }

            // Only clear the view if we're reassigning
            if (row.getTag() != null && !TextUtils.isEmpty(teamId) && !teamId.equals(row.getTag())){
                // A row tagged "A" that is reused for team "B" is cleared. A fresh row with no
                // tag, or a null or empty id, skips the clear.
                row.clear();
            }
            // the row now stands for this team, so a late reply for its earlier team passes it by
            row.setTag(teamId);

            // HashMap accepts a null key, so a missing teamId simply finds nothing.
            TeamFull team = mTeams.get(teamId);
            // On a cache miss the row waits for the reply. When teamId is null, the row is updated
            // at once with a null team.
            if (team == null && teamId != null) {
                mTeamService.getTeamFull(teamId).enqueue(
                        ElrenoCallback.of(TeamFull.class)
                                .onSuccess((call, response) -> putTeamAndUpdate(row, stats, response.body()))
                );
            } else {
                row.update(stats, team);
            }

            int[] attrs = {android.R.attr.listChoiceBackgroundIndicator};
            // Reads the theme's list choice indicator to use as the base of the row background.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
            Drawable drawable = ta.getDrawable(0);

            if (drawable != null) {
                // a theme's indicator that is no selector (a ripple) gives way to a selector of the stripes
                StateListDrawable sld = drawable instanceof StateListDrawable ? (StateListDrawable) drawable.mutate() : new StateListDrawable();
                // Odd positions get the semi-transparent stripe and even ones stay transparent, so
                // position 0 is clear and position 1 is striped.
                if (position % 2 == 1) {
                    sld.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(getContext().getResources().getColor(R.color.semi_transparent_zebra)));
                }  else {
                    sld.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(Color.TRANSPARENT));
                }
                row.setBackground(sld);
            }

            ta.recycle();
        }

        // When the item is null, the row is returned with whatever content it last held.
        return row;
    }

    private void putTeamAndUpdate(ListRow<TeamStatsSummaryClass> row, TeamStatsSummaryClass stats, TeamFull team) {
        if (team != null) {
            // The team is cached even if the row has moved on, so the next getView for this id
            // finds it without a request.
            mTeams.put(team.id, team);
            if (Objects.equals(team.id, row.getTag())) {
                row.update(stats, team);
            }
        }
    }

    public void setListRowClass(Class<? extends ListRow<TeamStatsSummaryClass>> listRowClass) {
        mListRowClass = listRowClass;
    }

    public void setScrolling(boolean isScrolling) {
        // Only stored here; callers read it back through isScrolling.
        mIsScrolling = isScrolling;
    }

    public void setTeamStatsSummaryClass(Class<TeamStatsSummaryClass> teamStatsSummaryClass) {
        mTeamStatsSummaryClass = teamStatsSummaryClass;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }
}
