package com.sportinginnovations.fan360;

import com.sportinginnovations.elreno.fan360.domain.JsonParcelable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An event that the backend keeps stats for. It parcels as its JSON.
 */
public class StatEvent extends JsonParcelable {
    public String id;
    /** The event's name by language tag. */
    public Map<String, String> name;
    public Date displayStartTime;
    public List<Participant> participants;
    public GameStats gameStats;

    public static final Creator<StatEvent> CREATOR = creator(StatEvent.class);
}
