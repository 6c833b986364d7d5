/*
 * Runs the main screen with a single filtered-schedule tab against a stub backend seeded with
 * three events: an organization event today, and basketball events today and tomorrow. The seed
 * step also loads the main config and waits for it, so the activity finds the tab. The tests check
 * that filter chips narrow the day's list and that the arrows step the day. They also check that a
 * missing or empty filter descriptor lists every event of the day with the chip bar hidden, and
 * that both fragment variants step dates across month ends.
 */
package elreno.module.filteredschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import elreno.module.main.MainActivity;
import elreno.providers.ElrenoConfigProvider;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class FilteredScheduleTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * Formats today plus offset days in the service's date format, so seeded events and date
     * checks match what the app asks for.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return RetrofitFan360ServiceProvider.getFan360FormattedDate(calendar.getTime());
    }

    /**
     * Builds an event JSON by string concatenation, with an English name, a start at noon UTC on
     * that day and the given filter map; names must therefore hold no quotes.
     */
    private static JsonObject event(String name, int dayOffset, String filters) {
        return JsonParser.parseString("{\"name\":{\"en\":\"" + name + "\"},\"displayStartTime\":\""
                + day(dayOffset) + "T12:00:00Z\",\"filters\":" + filters + "}").getAsJsonObject();
    }

    @Before
    public void seed() {
        JsonObject data = backend.server().data();
        JsonArray events = data.getAsJsonObject("scheduleEvents").getAsJsonArray("elreno");
        events.add(event("FC today", 0, "{\"ORGANIZATION\":\"elreno-fc\"}"));
        events.add(event("Hoops today", 0, "{\"SPORT\":\"basketball\"}"));
        events.add(event("Hoops tomorrow", 1, "{\"SPORT\":\"basketball\"}"));
        data.getAsJsonObject("mainConfigs").getAsJsonObject("elreno").add("tabs",
                JsonParser.parseString("[{\"name\":{\"en\":\"Schedule\"},\"type\":\"ELRENO_FILTERED_SCHEDULE\"}]"));
        boolean[] loaded = {false};
        // The callback only flags that the config arrived; waiting on it means each test starts
        // with the tab config in place.
        ElrenoConfigProvider.getInstance(RuntimeEnvironment.getApplication()).loadMainConfig(
                RuntimeEnvironment.getApplication(), (call, response) -> loaded[0] = true, null);
        TestUtil.waitFor(() -> loaded[0]);
    }

    /**
     * Polls until the schedule list shows exactly these English names in this order; a list or
     * adapter not created yet counts as an empty list.
     */
    private static void waitForEvents(MainActivity activity, String... names) {
        TestUtil.waitFor(() -> {
            ListView list = activity.findViewById(R.id.scheduleList);
            List<String> shown = new ArrayList<>();
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                shown.add(((StatEvent) adapter.getItem(i)).name.get("en"));
            }
            return shown.equals(Arrays.asList(names));
        });
    }

    @Test
    public void chipsFilterTheDayAndArrowsStepIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChipGroup group = activity.findViewById(R.id.chipGroup);
        // The seeded filters give two chips; the first starts checked and limits today to its own
        // event.
        TestUtil.waitFor(() -> group.getChildCount() == 2);
        Chip first = (Chip) group.getChildAt(0);
        Chip second = (Chip) group.getChildAt(1);
        assertEquals("El Reno FC", first.getText().toString());
        assertTrue(first.isChecked());
        waitForEvents(activity, "FC today");

        second.performClick();
        waitForEvents(activity, "Hoops today");
        // unchecking the selected chip checks it again
        second.performClick();
        assertTrue(second.isChecked());
        assertEquals(second.getId(), group.getCheckedChipId());

        // The right arrow moves one day forward with the basketball chip still chosen, so only
        // tomorrow's basketball event shows and the header reads tomorrow as weekday, month, day.
        activity.findViewById(R.id.rightArrow).performClick();
        waitForEvents(activity, "Hoops tomorrow");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(tomorrow.getTime()),
                ((TextView) activity.findViewById(R.id.pageDate)).getText().toString());
        // The left arrow comes back to today.
        activity.findViewById(R.id.leftArrow).performClick();
        waitForEvents(activity, "Hoops today");
    }

    @Test
    public void failedOrEmptyFilterLoadShowsTheWholeDay() {
        // Without a filter descriptor, no chips appear and the whole day is listed.
        backend.server().data().remove("scheduleFilters");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForEvents(activity, "FC today", "Hoops today");
        assertEquals(View.GONE, activity.findViewById(R.id.chipGroupLayout).getVisibility());

        // so does a descriptor without filters
        backend.server().data().add("scheduleFilters", JsonParser.parseString("{\"elreno\":{\"availableFilters\":[]}}"));
        // A new activity picks up the descriptor added above, whose empty filter list must also
        // leave the day unfiltered.
        waitForEvents(Robolectric.buildActivity(MainActivity.class).setup().get(), "FC today", "Hoops today");
    }

    @Test
    public void bothDateKeepersStepAcrossMonthEnds() {
        // Both fragments are used unattached, only through updateDate and getDate.
        for (BaseFilteredScheduleFragment fragment : new BaseFilteredScheduleFragment[]{
                new FilteredScheduleFragment(), new FilteredScheduleFragmentV26()}) {
            // Forty one-day steps from today cross at least one month end, and each step must
            // match the calendar date for that offset.
            for (int i = 1; i <= 40; i++) {
                fragment.updateDate(1);
                assertEquals(day(i), RetrofitFan360ServiceProvider.getFan360FormattedDate(fragment.getDate()));
            }
            // Stepping back the same forty days must land on today again.
            for (int i = 0; i < 40; i++) {
                fragment.updateDate(-1);
            }
            assertEquals(day(0), RetrofitFan360ServiceProvider.getFan360FormattedDate(fragment.getDate()));
        }
    }
}
