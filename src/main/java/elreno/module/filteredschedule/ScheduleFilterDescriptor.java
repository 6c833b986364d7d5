package elreno.module.filteredschedule;

/**
 * One filter of the schedule: its type, the value it filters by and the chip's text.
 */
public class ScheduleFilterDescriptor {
    public ScheduleFilterTypes filterType;
    public String filterBy;
    public String filterByDisplay;
}
