package elreno.module.filteredschedule;

import java.util.List;

/**
 * The schedule filters that the backend offers for the organisation.
 */
public class FilteredScheduleViewDescriptor {
    public List<ScheduleFilterDescriptor> availableFilters;
}
