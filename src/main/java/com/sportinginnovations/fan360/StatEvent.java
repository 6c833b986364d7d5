package com.sportinginnovations.fan360;

import java.util.Date;
import java.util.Map;

/**
 * An event of the schedule, as the backend gives it.
 */
public class StatEvent {
    /** The event's name by language tag. */
    public Map<String, String> name;
    /** When the event starts, as shown to the user. */
    public Date displayStartTime;
}
