package elreno.util;

import com.sportinginnovations.fan360.StatEvent;

import java.util.Calendar;
import java.util.Date;

/**
 * Where a stat event stands in time. An event is current from its start to the end of its day.
 */
public final class EventUtil {

    private EventUtil() {
    }

    /**
     * @return true once the event has started
     */
    public static boolean isCurrentOrPastEvent(StatEvent event) {
        return event != null && event.displayStartTime != null && !event.displayStartTime.after(new Date());
    }

    /**
     * @return true when the event starts today or later
     */
    public static boolean isCurrentOrFutureEvent(StatEvent event) {
        if (event == null || event.displayStartTime == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !event.displayStartTime.before(today.getTime());
    }
}
