package com.sportinginnovations.fan360;

import java.util.Map;

import elreno.domain.TeamType;
import elreno.util.LocalizedStringUtil;

/**
 * A team taking part in a stat event.
 */
public class Participant {
    /** The id of the participant's team. */
    public String detailId;
    public TeamType type;
    /** The participant's name by language tag. */
    public Map<String, String> name;
    /** The team's rank, or null when it is unranked. */
    public Integer rank;

    /**
     * @return the name in the user's language, or an empty string
     */
    public String getParticipantName() {
        return LocalizedStringUtil.getString(null, name);
    }
}
