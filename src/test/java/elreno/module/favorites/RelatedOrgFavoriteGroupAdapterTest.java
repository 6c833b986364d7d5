/*
 * Checks that the grouped favorites adapter flattens its groups into one list, with a header row
 * for each group followed by a row for each team. It also checks that tapping a team row flips
 * that team's following flag in the adapter's current state. The helper names each team "Team "
 * plus its id.
 */
package elreno.module.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavorite;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavoriteGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class RelatedOrgFavoriteGroupAdapterTest {

    private static RelatedOrgFavoriteGroup group(String title, String... ids) {
        RelatedOrgFavoriteGroup group = new RelatedOrgFavoriteGroup();
        group.groupTitle = title;
        group.teams = new ArrayList<>();
        for (String id : ids) {
            RelatedOrgFavorite team = new RelatedOrgFavorite("Team " + id);
            team.id = id;
            group.teams.add(team);
        }
        return group;
    }

    @Test
    public void tappingARowTogglesFollowingInTheCurrentState() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<RelatedOrgFavoriteGroup> groups = Arrays.asList(group("Ball", "a", "b"), group("Media", "c", "d", "e"));
        RelatedOrgFavoriteGroupAdapter adapter = new RelatedOrgFavoriteGroupAdapter(groups);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list, new FrameLayout.LayoutParams(-1, -1));
        // Two groups with two and three teams give 2 headers + 5 team rows = 7 rows; waiting for 7
        // children makes sure every row is laid out before the test reads them by index.
        TestUtil.waitFor(() -> list.getChildCount() == 7);

        assertEquals(7, adapter.getItemCount());
        // Rows 0–2 are the first header and teams a and b, so row 3 is the second header and team
        // c is row 4.
        assertEquals("Media", ((TextView) list.getChildAt(3)).getText().toString());
        assertEquals("Team c", ((TextView) list.getChildAt(4).findViewById(com.sportinginnovations.elreno.core.R.id.org)).getText().toString());
        // Headers share one view type and team rows share another.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(3));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(6));

        // Row 6 is team e, index 2 of the second group; two taps turn following on and then off
        // again.
        list.getChildAt(6).performClick();
        assertTrue(adapter.getCurrentState().get(1).teams.get(2).following);
        list.getChildAt(6).performClick();
        assertFalse(adapter.getCurrentState().get(1).teams.get(2).following);
        // Team a in the caller's first group was never tapped and stays not followed.
        assertFalse(groups.get(0).teams.get(0).following);

        // the suggestion row's layout holds the views it looks up
        new RelatedOrgSuggestionRowView(host, null);
    }
}
