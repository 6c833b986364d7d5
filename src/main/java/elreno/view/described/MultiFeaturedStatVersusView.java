package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import elreno.util.LocalizedStringUtil;

/**
 * The two sides of a stat event, away then home, with their scores while the event is live.
 */
public class MultiFeaturedStatVersusView extends LinearLayout {

    /**
     * The sides and scores as shown.
     */
    public static class Versus {
        public Map<String, String> awayName;
        public Map<String, String> homeName;
        public String awayScore;
        public String homeScore;
    }

    private final TextView mAwayName;
    private final TextView mAwayScore;
    private final TextView mHomeScore;
    private final TextView mHomeName;

    public MultiFeaturedStatVersusView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mAwayName = addText(context);
        mAwayScore = addText(context);
        mHomeScore = addText(context);
        mHomeName = addText(context);
    }

    private TextView addText(final Context context) {
        final TextView text = new TextView(context);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return text;
    }

    /**
     * Shows the sides' names.
     */
    public void init(final Versus versus) {
        mAwayName.setText(LocalizedStringUtil.getString(getContext(), versus.awayName));
        mHomeName.setText(LocalizedStringUtil.getString(getContext(), versus.homeName));
    }

    /**
     * Shows the scores.
     */
    public void handleEventLive(final Versus versus) {
        mAwayScore.setText(versus.awayScore);
        mHomeScore.setText(versus.homeScore);
        mAwayScore.setVisibility(VISIBLE);
        mHomeScore.setVisibility(VISIBLE);
    }

    /**
     * Hides the scores of an event that has not started.
     */
    public void handlePreGameEvent(final Versus versus) {
        mAwayScore.setVisibility(GONE);
        mHomeScore.setVisibility(GONE);
    }
}
