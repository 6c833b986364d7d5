/*
 * Robolectric tests of the multisport brand page. They cover the org picker shown on first start,
 * the follow error shown when the backend has no groups, and the helper and spinner adapter that
 * flatten related-org groups into positions. startMain runs the startup screen until it finishes
 * and builds the main screen from the intent it started, so each call goes through the app's own
 * start path. The org and group builders make the helper's input without the backend.
 */
package elreno.module.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import elreno.module.brand.adapter.RelatedOrgGroupAdapterHelper;
import elreno.module.brand.adapter.RelatedOrgGroupSpinnerAdapter;
import elreno.module.main.MainActivity;
import elreno.module.main.StartupActivity;
import elreno.module.media.view.RadioService;
import elreno.setting.ElrenoSettings;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class MultisportBrandPageFragmentTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /** Starts the app as the launcher does and opens the main screen it asks for. */
    public static MainActivity startMain() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        TestUtil.waitFor(startup::isFinishing);
        Intent next = shadowOf(startup).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Lets cards bind the radio service, as a device would. */
    public static RadioService bindableRadio() {
        // Robolectric creates the service, and its binder is registered for bindService on its
        // component, so cards that bind the radio get this instance.
        RadioService radio = Robolectric.setupService(RadioService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), radio.onBind(null));
        return radio;
    }

    static RecyclerView cardsOf(MainActivity main) {
        // The main screen's card list; its child count shows how many cards the loaded page has.
        return main.findViewById(R.id.viewPageRecycler);
    }

    @Test
    public void pickedOrgLoadsItsPageAndOpensDirectlyNextTime() {
        bindableRadio();
        MainActivity main = startMain();
        RecyclerView picker = main.findViewById(R.id.msChooserRecycler);
        // Waits for the picker's adapter and five rows. Rows 0 and 3 show group names, so headers
        // are mixed in with the orgs among these rows.
        TestUtil.waitFor(() -> picker.getAdapter() != null && picker.getChildCount() == 5);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("Choose your team", main.getSupportActionBar().getTitle());
        assertEquals("Ball sports", ((TextView) picker.getChildAt(0)).getText().toString());
        assertEquals("On air", ((TextView) picker.getChildAt(3)).getText().toString());

        // Picking row 1 stores its org as the default, hides the picker and loads that org's page
        // of two cards.
        picker.getChildAt(1).performClick();
        TestUtil.waitFor(() -> cardsOf(main).getChildCount() == 2);
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("elreno-football", ElrenoSettings.INSTANCE.getDefaultOrg(main));
        assertEquals("Home", main.getSupportActionBar().getTitle());

        // A second start reads the stored default org and goes straight to the cards, with the
        // picker hidden.
        MainActivity again = startMain();
        TestUtil.waitFor(() -> cardsOf(again).getChildCount() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.msChooserRecycler).getVisibility());
    }

    @Test
    public void unknownOrgShowsTheBackendMessageInTheFollowError() {
        // With the groups removed from the backend's data, the backend answers with a message, and
        // the follow error view shows it as its second child.
        backend.server().data().remove("relatedOrgGroups");
        MainActivity main = startMain();
        View error = main.findViewById(R.id.followErrorView);
        TestUtil.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("There are no teams to follow for elreno",
                ((TextView) ((android.view.ViewGroup) error).getChildAt(1)).getText().toString());
    }

    private static RelatedOrg org(String id) {
        RelatedOrg org = new RelatedOrg();
        org.id = id;
        return org;
    }

    private static RelatedOrgListDisplayGroup group(String parentId, String parentName, RelatedOrg... orgs) {
        RelatedOrgListDisplayGroup group = new RelatedOrgListDisplayGroup();
        group.parentId = parentId;
        group.parentName = parentName;
        group.children = Arrays.asList(orgs);
        return group;
    }

    @Test
    public void helperFlattensGroupsWithHeadersOnlyBelowTheTopLevel() {
        // Worked layout of the 8 positions: the top group has no parent, so a and b sit at 0 and 1
        // with no header. Ball's header is at 2 with c, d and e at 3 to 5. Media's header is at 6
        // with f at 7.
        RelatedOrgListDisplayGroup top = group(null, null, org("a"), org("b"));
        RelatedOrgListDisplayGroup ball = group("p1", "Ball", org("c"), org("d"), org("e"));
        RelatedOrgListDisplayGroup media = group("p2", "Media", org("f"));
        RelatedOrgGroupAdapterHelper helper = new RelatedOrgGroupAdapterHelper(new ArrayList<>(Arrays.asList(top, ball, media)));

        assertEquals(8, helper.getCount());
        // A header position has no item, so getItem returns null there. getHeader returns the
        // group a position belongs to, and null for a top-level org.
        assertNull(helper.getItem(2));
        assertEquals("c", helper.getItem(3).id);
        assertEquals(RelatedOrgGroupAdapterHelper.HEADER_TYPE, helper.getItemViewType(6));
        assertEquals(ball, helper.getHeader(2));
        assertEquals(media, helper.getHeader(6));
        assertNull(helper.getHeader(0));
        // indexOf finds f at 7 even though org("f") is a new object, so orgs are not matched by
        // identity. An unknown id gives -1.
        assertEquals(7, helper.indexOf(org("f")));
        assertEquals(-1, helper.indexOf(org("x")));

        // the spinner shares the positions; its headers can't be picked
        RelatedOrgGroupSpinnerAdapter spinner = new RelatedOrgGroupSpinnerAdapter(helper);
        assertEquals(8, spinner.getCount());
        // The spinner keeps the helper's positions unchanged, so position 2 is Ball's header and
        // is disabled, while 3 is org c and is enabled.
        assertFalse(spinner.isEnabled(2));
        assertTrue(spinner.isEnabled(3));
        assertEquals("f", spinner.getItem(7).id);
    }
}
