/*
 * Exercises the loyalty card scanner against a stub backend with a signed-in account. Barcodes go
 * straight into the activity's detection callback, and the stub's loyaltyCards data shows whether
 * a card got linked, because a linked card gains a customerId. The cases are: a successful scan, a
 * second scan ignored while one is being sent, the not-found dialog's retry and give-up buttons, a
 * card already connected to an account, manual entry through a screen that returns a result, and
 * the camera permission request with the scanner rebuilt once it is granted.
 */
package elreno.module.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elreno.manager.AccountManager;
import elreno.module.profile.ManualInputActivity;
import elreno.test.StubBackendRule;
import elreno.test.TestUtil;
import elreno.util.ElrenoNavigator;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardScanActivityTest {
    /**
     * Toast shown while the barcode detector is not ready; checked as absent before the camera
     * grant and as present after it.
     */
    private static final String SETTING_UP = "The barcode scanner is being set up. Please try again shortly.";

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    @Before
    public void signIn() {
        TestUtil.signIn("pat@example.com", "secret1");
    }

    /**
     * The link sets the title and the barcode format; the plus signs in the title decode to
     * spaces, as the title assertion shows.
     */
    private static LoyaltyCardScanActivity open() {
        return Robolectric.buildActivity(LoyaltyCardScanActivity.class, ElrenoNavigator.generateInternalNavigationIntent(
                RuntimeEnvironment.getApplication(), "elreno://loyaltyscan?scanTitle=Scan+your+Elks+card&barcodeType=CODE_128"))
                .setup().get();
    }

    /** Hands a barcode that the camera sees to the detector's processor. */
    private static void scan(LoyaltyCardScanActivity scanner, String number) {
        // A single barcode whose raw value is the card number, wrapped with empty frame metadata
        // and the detector reported as operational.
        Barcode barcode = new Barcode();
        barcode.rawValue = number;
        SparseArray<Barcode> barcodes = new SparseArray<>();
        barcodes.put(0, barcode);
        scanner.receiveDetections(new Detector.Detections<>(barcodes, new Frame.Metadata(), true));
    }

    /**
     * A card counts as connected once the stub stores a customerId on its entry.
     */
    private boolean connected(String number) {
        return backend.server().data().getAsJsonObject("loyaltyCards").getAsJsonObject(number).has("customerId");
    }

    /** Waits for a new card-not-found dialog and taps the button. */
    private static void answer(int button) {
        // Records the dialog showing now, so the wait only ends on a newer AlertDialog and not one
        // left over from an earlier step.
        Object old = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedBarcodeConnectsTheCard() {
        LoyaltyCardScanActivity scanner = open();
        assertEquals("Scan your Elks card", ((TextView) scanner.findViewById(R.id.loyaltyScanTitle)).getText().toString());
        // On success the screen finishes, and the card is both on the cached account and linked in
        // the stub.
        scan(scanner, "4000123412341234");
        TestUtil.waitFor(scanner::isFinishing);
        assertEquals("4000123412341234", AccountManager.getInstance().getAccount().customerLoyaltyCards.get(0).value);
        assertTrue(connected("4000123412341234"));
    }

    @Test
    public void oneScanAtATimeAndEachRefusal() {
        LoyaltyCardScanActivity scanner = open();
        // This number is unknown to the stub, which leads to the not-found dialog.
        scan(scanner, "4000000000000000");
        // a card seen while the first scan is sent is ignored
        scan(scanner, "4000123412341234");
        // The positive button retries: the screen stays open, and the ignored second card was
        // never linked.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(connected("4000123412341234"));
        assertFalse(scanner.isFinishing());
        // The negative button on a second not-found gives up and finishes the scanner.
        scan(scanner, "4000000000000000");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(scanner.isFinishing());

        // The stub refuses this number as already connected; the scanner still finishes, after
        // showing the toast.
        LoyaltyCardScanActivity conflict = open();
        scan(conflict, "4000999988887777");
        TestUtil.waitFor(conflict::isFinishing);
        assertTrue(ShadowToast.showedToast("This card is already connected to an account."));
    }

    @Test
    public void manualEntryReturnsTheCardOrGivesUp() {
        LoyaltyCardScanActivity scanner = open();
        // Manual entry is started for a result; its request intent is replayed into the scanner
        // below.
        scanner.findViewById(R.id.manualInputButton).performClick();
        Intent request = shadowOf(scanner).getNextStartedActivityForResult().intent;
        ManualInputActivity manual = type(request, "4000555566667777");
        TestUtil.waitFor(manual::isFinishing);
        Intent result = shadowOf(manual).getResultIntent();
        // The result carries the linked card as a parcelable under "loyalty".
        assertEquals("card-4000555566667777", ((CustomerLoyaltyCard) result.getParcelableExtra("loyalty")).id);
        // Delivering the result finishes the scanner and puts the card on the account.
        shadowOf(scanner).receiveResult(request, shadowOf(manual).getResultCode(), result);
        assertTrue(scanner.isFinishing());
        assertEquals("4000555566667777", AccountManager.getInstance().getAccount().customerLoyaltyCards.get(0).value);

        LoyaltyCardScanActivity again = open();
        // Reuses the same request intent; an unknown number shows the not-found dialog, and after
        // giving up, even a null result finishes the scanner.
        ManualInputActivity unknown = type(request, "4000000000000000");
        answer(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(again).receiveResult(request, shadowOf(unknown).getResultCode(), null);
        assertTrue(again.isFinishing());
    }

    /**
     * Builds the manual input screen from the scanner's request intent, types the number and
     * submits it.
     */
    private static ManualInputActivity type(Intent intent, String number) {
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class, intent).setup().get();
        ((EditText) manual.findViewById(R.id.manualInputNumber)).setText(number);
        manual.findViewById(R.id.manualInputSubmit).performClick();
        return manual;
    }

    @Test
    public void deniedCameraIsAskedForAndItsGrantRebuildsTheScanner() {
        LoyaltyCardScanActivity scanner = open();
        // On open the scanner asks for the camera, which Robolectric has not granted, and shows no
        // setting-up toast.
        TestUtil.waitFor(() -> shadowOf(scanner).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowToast.showedToast(SETTING_UP));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission first so the rebuild can see it, then reports the grant back the
        // way the system would.
        scanner.onRequestPermissionsResult(1043, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        // After the rebuild, the preview has no click listener.
        assertFalse(scanner.findViewById(R.id.preview).hasOnClickListeners());
        // the rebuilt detector reports that it is not operational yet
        TestUtil.waitFor(() -> ShadowToast.showedToast(SETTING_UP));
    }
}
