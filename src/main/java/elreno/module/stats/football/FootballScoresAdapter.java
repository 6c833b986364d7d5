/*
 * Plugs football rows into the base scores adapter: createScoreView returns a new
 * FootballScoreView, built on the given context, each time the base asks for a row.
 */
package elreno.module.stats.football;

import android.content.Context;

import elreno.module.stats.core.scores.BaseScoresAdapter;
import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * A football league's scores, in {@link FootballScoreView} rows.
 */
public class FootballScoresAdapter extends BaseScoresAdapter {

    public FootballScoresAdapter(Context context, String clientId) {
        super(context, clientId);
    }

    @Override
    protected BaseScoreView createScoreView(Context context) {
        return new FootballScoreView(context);
    }
}
