/*
 * A score row that shows the two teams of a stat event. The constructor inflates a shared layout
 * and then a subclass-chosen detail layout into the scores detail container. On update, the row
 * orders the participants, fills in names and ranks, and fetches each team so its logo can load.
 * The view's tag holds the id of the event last shown. That tag makes repeat updates for the same
 * event return at once, and it lets late team responses be dropped once the row shows another
 * event. Subclasses supply rank text and the detail layout, and read participants and teams by
 * type.
 */
package elreno.module.stats.core.scores.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.elreno.core.R;

import java.util.Objects;

import elreno.domain.TeamType;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public abstract class BaseScoreView extends LinearLayout {

    private Team mAwayTeam;
    private Team mHomeTeam;

    private Participant mAwayParticipant;
    private Participant mHomeParticipant;

    private SimpleAssetImageView awayTeamLogo;
    private SimpleAssetImageView homeTeamLogo;
    private TextView mAwayTeamRank;
    private TextView mHomeTeamRank;
    private TextView awayTeamName;
    private TextView homeTeamName;

    public BaseScoreView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.stats_core_base_score_view, this);

        awayTeamName = findViewById(R.id.awayTeamName);
        homeTeamName = findViewById(R.id.homeTeamName);
        mAwayTeamRank = findViewById(R.id.awayTeamRank);
        mHomeTeamRank = findViewById(R.id.homeTeamRank);
        awayTeamLogo = findViewById(R.id.awayTeamLogo);
        homeTeamLogo = findViewById(R.id.homeTeamLogo);

        ViewGroup detailView = findViewById(R.id.scoresDetailView);

        // getDetailView runs inside the base constructor, before a subclass's own fields are
        // initialized, so its result cannot rely on them.
        inflater.inflate(getDetailView(), detailView);
    }

    /**
     * event must be non-null, since its id is read at once; the first call finds a null tag and
     * goes on.
     */
    public void update(StatEvent event, String clientId) {
        // if this is an already loaded event just return
        if (getTag() != null && getTag().equals(event.id)) {
            return;
        }

        // Wipes names, ranks, logos and both participants; mHomeTeam and mAwayTeam keep their
        // values until a new team response replaces them.
        clear();

        // With fewer than two participants the row stays blank, and the tag is still set at the
        // end, so later updates for the same event return early.
        if (event.participants != null && event.participants.size() > 1) {
            // first order the participants so we know exactly which index is the home team and which is away
            event.participants = StatsUtil.orderParticipants(event.participants, clientId);

            mHomeParticipant = StatsUtil.getParticipantForType(event.participants, TeamType.HOME);
            mAwayParticipant = StatsUtil.getParticipantForType(event.participants, TeamType.VISITOR);

            // only fill in the teams if we have both a home and away participant
            if (mHomeParticipant != null && mAwayParticipant != null) {
                setHomeTeamName();
                setHomeTeamRank(mHomeParticipant);

                RetrofitTeamService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitTeamService.class);

                // The response arrives after the tag is set below; the check compares the captured
                // event id with the current tag, so a recycled row now bound to another event
                // ignores it.
                retrofitService.getTeam(mHomeParticipant.detailId)
                        .enqueue(ElrenoCallback.of(Team.class)
                                .onSuccess(((call, response) -> {
                                    // a reused row that shows another event by now keeps its teams
                                    if (Objects.equals(event.id, getTag())) setAndLoadHomeTeam(response.body());
                                }))
                        );

                setAwayTeamName();
                setAwayTeamRank(mAwayParticipant);

                retrofitService.getTeam(mAwayParticipant.detailId)
                        .enqueue(ElrenoCallback.of(Team.class)
                                .onSuccess(((call, response) -> {
                                    if (Objects.equals(event.id, getTag())) setAndLoadAwayTeam(response.body());
                                }))
                        );
            }
        }

        // Set after both requests are enqueued, which is why the callbacks find this event id in
        // the tag.
        setTag(event.id);
    }

    /**
     * Handles nullcheck, and sets home team and loads its asset
     * @param homeTeam the loaded home team, may be null
     */
    private void setAndLoadHomeTeam(Team homeTeam){
        // A null body keeps the logo cleared by clear() and leaves the stored team unchanged.
        if (homeTeam != null) {
            mHomeTeam = homeTeam;
            homeTeamLogo.loadAsset(homeTeam.primaryAssetId, false);
        }
    }

    /**
     * Handles nullcheck, and sets away team and loads its asset
     * @param awayTeam the loaded away team, may be null
     */
    private void setAndLoadAwayTeam(Team awayTeam){
        if(awayTeam != null) {
            mAwayTeam = awayTeam;
            awayTeamLogo.loadAsset(awayTeam.primaryAssetId, false);
        }
    }

    public abstract String parseParticipantRank(Participant participant);

    public void setAwayTeamRank(Participant participant) {
        // parseParticipantRank receives the participant passed in; update only calls this with a
        // non-null one.
        mAwayTeamRank.setText(parseParticipantRank(participant));
    }

    public void setHomeTeamRank(Participant participant) {
        mHomeTeamRank.setText(parseParticipantRank(participant));
    }

    public abstract int getDetailView();

    /**
     * Dereferences participant, so callers must pass a non-null value.
     */
    protected String parseParticipantName(Participant participant) {
        return participant.getParticipantName();
    }

    /**
     * Reads mAwayParticipant, which is null after clear() until update finds both participants.
     */
    public void setAwayTeamName() {
        awayTeamName.setText(parseParticipantName(mAwayParticipant));
    }

    public void setHomeTeamName() {
        homeTeamName.setText(parseParticipantName(mHomeParticipant));
    }

    /**
     * Gives null for a null type or any type other than HOME and VISITOR, and also before update
     * has set the participants.
     */
    protected Participant getParticipantForType(TeamType type) {
        if (type != null) {
            switch (type) {
                case HOME:
                    return mHomeParticipant;
                case VISITOR:
                    return mAwayParticipant;
            }
        }
        return null;
    }

    /**
     * Teams are present only after their fetch succeeds, so this can return null even when the
     * participant exists.
     */
    protected Team getTeamForType(TeamType type) {
        if (type != null) {
            switch (type) {
                case HOME:
                    return mHomeTeam;
                case VISITOR:
                    return mAwayTeam;
            }
        }
        return null;
    }

    public void clear() {
        awayTeamLogo.clearImageDrawable();
        homeTeamLogo.clearImageDrawable();
        homeTeamName.setText(null);
        awayTeamName.setText(null);
        mHomeTeamRank.setText(null);
        mAwayTeamRank.setText(null);
        mHomeParticipant = null;
        mAwayParticipant = null;
    }
}
