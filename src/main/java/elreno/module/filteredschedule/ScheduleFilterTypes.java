package elreno.module.filteredschedule;

/**
 * What a schedule filter narrows the events by.
 */
public enum ScheduleFilterTypes {
    ORGANIZATION,
    SPORT
}
