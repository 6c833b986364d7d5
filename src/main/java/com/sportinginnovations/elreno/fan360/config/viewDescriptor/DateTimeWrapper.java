package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * A point in time with the pattern it is shown in.
 */
public class DateTimeWrapper {
    /** Milliseconds since the epoch. */
    public long timestamp;
    /** A {@link java.text.SimpleDateFormat} pattern. */
    public String format;
}
