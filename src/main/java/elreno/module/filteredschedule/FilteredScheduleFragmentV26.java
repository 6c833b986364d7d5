package elreno.module.filteredschedule;

import android.annotation.TargetApi;
import android.os.Build;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * The filtered schedule from API 26: keeps the shown day as a {@link LocalDate}.
 */
@TargetApi(Build.VERSION_CODES.O)
public class FilteredScheduleFragmentV26 extends BaseFilteredScheduleFragment {

    private LocalDate mDate = LocalDate.now();

    @Override
    protected void updateDate(int direction) {
        mDate = mDate.plusDays(direction);
    }

    @Override
    protected Date getDate() {
        return Date.from(mDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
