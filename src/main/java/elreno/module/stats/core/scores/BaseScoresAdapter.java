/*
 * Flattens a week title and three event lists into one row list for a list view, mixing text
 * headers with score rows drawn by a subclass. Every setter rebuilds the whole row list and
 * notifies the view, so the lists can arrive in any order.
 */
package elreno.module.stats.core.scores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.stats.Week;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * The scores of a week under its title: the current, future and completed events, a section each
 * in that order, each under a header. Subclasses make the score rows.
 */
public abstract class BaseScoresAdapter extends BaseAdapter {

    private final Context mContext;
    private final String mClientId;
    private Week mWeek;
    /**
     * The lists start empty so any setter can build before the others are called. Each list passed
     * in must be non-null, because addSection calls isEmpty on it.
     */
    private List<StatEvent> mCurrentEvents = new ArrayList<>();
    private List<StatEvent> mFutureEvents = new ArrayList<>();
    private List<StatEvent> mCompletedEvents = new ArrayList<>();
    /** Header titles and events, as shown. */
    private final List<Object> mRows = new ArrayList<>();

    /**
     * @param clientId the id of the team whose participant the rows order first
     */
    public BaseScoresAdapter(Context context, String clientId) {
        mContext = context;
        mClientId = clientId;
    }

    /** @return a new score row */
    protected abstract BaseScoreView createScoreView(Context context);

    public void setWeek(Week week) {
        mWeek = week;
        build();
    }

    public void setCurrentEvents(List<StatEvent> events) {
        mCurrentEvents = events;
        build();
    }

    public void setFutureEvents(List<StatEvent> events) {
        mFutureEvents = events;
        build();
    }

    public void setCompletedEvents(List<StatEvent> events) {
        mCompletedEvents = events;
        build();
    }

    private void build() {
        mRows.clear();
        if (mWeek != null && mWeek.week != null) {
            // The week row is left out when no week or no week number is set.
            mRows.add(mContext.getString(R.string.stats_core_scores_week, mWeek.week));
        }
        // Example: week 5 with two current events, no future ones and one completed gives six
        // rows. They are the week title, the current header, the two events, the completed header
        // and its event.
        addSection(R.string.stats_core_scores_current, mCurrentEvents);
        addSection(R.string.stats_core_scores_future, mFutureEvents);
        addSection(R.string.stats_core_scores_completed, mCompletedEvents);
        notifyDataSetChanged();
    }

    private void addSection(int title, List<StatEvent> events) {
        // An empty section adds nothing, not even its header.
        if (!events.isEmpty()) {
            mRows.add(mContext.getString(title));
            mRows.addAll(events);
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two row types, with headers and titles as 0 and events as 1. The list then
        // hands back a recycled view of the same kind, so the casts in getView hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof StatEvent ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof StatEvent) {
            BaseScoreView row = convertView != null ? (BaseScoreView) convertView : createScoreView(mContext);
            // The client id lets the row order the client team's participant first.
            row.update((StatEvent) item, mClientId);
            return row;
        }
        TextView header = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(mContext, R.layout.stats_core_scores_header, null);
        header.setText((String) item);
        return header;
    }
}
