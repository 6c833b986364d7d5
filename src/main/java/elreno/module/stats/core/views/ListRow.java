package elreno.module.stats.core.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.sportinginnovations.fan360.TeamFull;

/**
 * A row of a team stats list. Subclasses need a public constructor taking a Context.
 *
 * @param <T> the type of the team's stats
 */
public abstract class ListRow<T> extends LinearLayout {

    public ListRow(Context context) {
        super(context);
    }

    /**
     * Shows the team's stats; the team may be null.
     */
    public abstract void update(T stats, TeamFull team);

    /**
     * Shows nothing until the next update.
     */
    public abstract void clear();
}
