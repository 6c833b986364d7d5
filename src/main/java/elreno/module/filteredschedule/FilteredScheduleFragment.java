package elreno.module.filteredschedule;

import java.util.Calendar;
import java.util.Date;

/**
 * The filtered schedule before API 26: keeps the shown day in a {@link Calendar}.
 */
public class FilteredScheduleFragment extends BaseFilteredScheduleFragment {

    private final Calendar mCalendar = Calendar.getInstance();

    @Override
    protected void updateDate(int direction) {
        mCalendar.add(Calendar.DAY_OF_MONTH, direction);
    }

    @Override
    protected Date getDate() {
        return mCalendar.getTime();
    }
}
