/*
 * Scans a loyalty-card barcode with the Play Services vision camera and registers the card on the
 * current account. parseExtras reads an optional title, description and barcode type. onCreate
 * shows progress and builds the detector and camera source on a background thread, then starts the
 * camera on the main thread. Detections reach receiveDetections, which takes one barcode, sets
 * mProcessingScan to block further scans and posts a Retrofit call. onResponse and onFailure
 * either finish with the card added to the account or clear the flag to resume scanning. A
 * manual-entry button and the camera permission result feed back through onActivityResult and
 * onRequestPermissionsResult.
 */
package elreno.module.loyalty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;
import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BarcodeType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.ManualInputActivity;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.PermissionsUtil;
import elreno.util.ResourceUtil;

/**
 * Activity launcher for loyalty card scanning.
 */
public class LoyaltyCardScanActivity extends ModuleActivity
		implements Detector.Processor<Barcode>, Callback<CustomerLoyaltyCard> {

	/**
	 * Intent extra keys read by parseExtras; the length key only triggers parsing and its value is
	 * never read.
	 */
	private static final String SCAN_TITLE = "scanTitle";
	private static final String SCAN_DESCRIPTION = "scanDescription";
	private static final String SCAN_LENGTH = "scanLength";
	private static final String BARCODE_TYPE = "barcodeType";

	// intent request code to handle updating play services if needed.
	private static final int RC_HANDLE_GMS = 9001;

	/**
	 * Request code for ManualInputActivity, matched in onActivityResult.
	 */
	private static final int MANUAL_REQUEST = 7123;

	private CameraSourcePreview mPreview;
	private CameraSource mCameraSource;
	
	private GestureDetector mGestureDetector;

	/**
	 * True from the first accepted detection until restartScanning clears it; detections in
	 * between are ignored.
	 */
	private boolean mProcessingScan;

	private BarcodeType mBarcodeType;

	private String mScanTitle;
	private String mScanDescription;
	/**
	 * Raw camera taken from the camera source by reflection, used for tap-to-focus and the
	 * focus-mode fallback.
	 */
	private Camera mCamera;

	@Override
	public int getContentResourceID() {
		return R.layout.loyalty_card_scan_activity;
	}

	@Override
	public void parseExtras(Bundle extras) {
		super.parseExtras(extras);
		// Any one of the keys makes all values be read, and absent ones become null.
		if (extras.containsKey(SCAN_TITLE)
				|| extras.containsKey(SCAN_DESCRIPTION)
				|| extras.containsKey(BARCODE_TYPE)
				|| extras.containsKey(SCAN_LENGTH)) {
			mScanTitle = extras.getString(SCAN_TITLE);
			mScanDescription = extras.getString(SCAN_DESCRIPTION);
			String barcodeType = extras.getString(BARCODE_TYPE);
			try {
				// valueOf rejects null or unknown names. The catch shows an error and leaves
				// mBarcodeType null, so createCameraSource passes 0 as the formats.
				mBarcodeType = BarcodeType.valueOf(barcodeType);
			} catch (Exception e) {
				ElrenoLogger.showGenericError(this, "Unable to parse format " + barcodeType);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreview = findViewById(R.id.preview);

		// Progress stays visible until the background build finishes and onPostExecute hides it.
		showProgress();
		asyncInitBarcodeScanner();

		mGestureDetector = new GestureDetector(this, new CaptureGestureListener());

		TextView scanTitle = findViewById(R.id.loyaltyScanTitle);
		if (scanTitle != null) {
			if (!TextUtils.isEmpty(mScanTitle)) {
				scanTitle.setText(mScanTitle);
			} else {
				scanTitle.setText(ResourceUtil.getBrandedStringByName(this, "loyalty_scan_title"));
			}
		}
		TextView scanBody = findViewById(R.id.loyaltyScanBody);
		if (scanBody != null) {
			if (!TextUtils.isEmpty(mScanDescription)) {
				scanBody.setText(mScanDescription);
			} else {
				scanBody.setText(ResourceUtil.getBrandedStringByName(this, "loyalty_scan_body"));
			}
		}
		Button manualInputButton = findViewById(R.id.manualInputButton);
		if (manualInputButton != null) {
			manualInputButton.setOnClickListener(view -> {
				FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this,
						R.string.ga_add_loyalty_card_manual,
						ElrenoGACategory.PROFILE,
						0);
				startActivityForResult(
						new Intent(getApplicationContext(), ManualInputActivity.class), MANUAL_REQUEST);
			});
		}

	}

	private void asyncInitBarcodeScanner() {
		new AsyncTask<Void, Void, CameraSource>() {
			@Override
			protected CameraSource doInBackground(Void... params) {
				// When camera permission is missing, createCameraSource returns early and
				// mCameraSource stays null, so onPostExecute starts nothing.
				createCameraSource();
				return mCameraSource;
			}

			@Override
			protected void onPostExecute(CameraSource cameraSource) {
				// onPostExecute runs on the main thread, which is where the preview is started.
				startCameraSource();
				hideProgress();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Taps go to the gesture detector first; a confirmed single tap triggers a focus pass.
		return mGestureDetector.onTouchEvent(e) || super.onTouchEvent(e);
	}

	private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mCamera != null) {
				// A focus pass with no callback; returning false when the camera is not yet known
				// lets the event fall through.
				mCamera.autoFocus(null);
				return true;
			}
			return false;
		}
	}

	private void createCameraSource() {
		if (!checkCameraPermission()) {
			return;
		}

		Context context = getApplicationContext();

		BarcodeDetector barcodeDetector =
				new BarcodeDetector.Builder(context)
						.setBarcodeFormats(mBarcodeType != null ? mBarcodeType.getBarcodeType() : 0)
						.build();
		// Results go to receiveDetections because this activity is the processor.
		barcodeDetector.setProcessor(this);

		if (!barcodeDetector.isOperational()) {
			// Note: The first time that an app using the barcode or face API is installed on a
			// device, GMS will download a native libraries to the device in order to do detection.
			// Usually this completes before the app is run for the first time.  But if that
			// download has not yet completed, then the above call will not detect any barcodes
			// and/or faces.
			//
			// isOperational() can be used to check if the required native libraries are currently
			// available.  The detectors will automatically become operational once the library
			// downloads complete on device.
			int disregardableErrorText;

			IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
			// A null receiver returns the current sticky storage-low broadcast, so a non-null
			// result means storage is low right now.
			boolean lowStorage = registerReceiver(null, lowstorageFilter) != null;
			if (lowStorage) {
				disregardableErrorText = R.string.loyalty_low_storage_error;
			} else {
				disregardableErrorText = R.string.loyalty_downloading_message;
			}

			// This runs on the background thread, so the message is posted to the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(() -> ElrenoLogger.showInfo(this, disregardableErrorText));
		}

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		//maximize image res
		int maxDimension = Math.max(width, height);
		CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
				.setFacing(CameraSource.CAMERA_FACING_BACK)
				.setRequestedPreviewSize(maxDimension, maxDimension)
				.setRequestedFps(15.0f)
				.setAutoFocusEnabled(true);
		mCameraSource = builder.build();
	}

	private boolean checkCameraPermission() {
		int rc = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.CAMERA);
		if (rc != PermissionChecker.PERMISSION_GRANTED) {
			// When permission is denied, the request is shown now and again on each preview tap;
			// 1043 is the code onRequestPermissionsResult checks.
			mPreview.setOnClickListener(v -> PermissionsUtil.showPermissionsRequestMessage(this,
					Manifest.permission.CAMERA,
					R.string.camera_permission_message_barcode_scanner,
					1043));
			PermissionsUtil.showPermissionsRequestMessage(this,
					Manifest.permission.CAMERA,
					R.string.camera_permission_message_barcode_scanner,
					1043);

			return false;
		}
		return true;
	}

	/**
	 * Restarts the camera.
	 */
	@Override
	public void onResume() {
		super.onResume();

		startCameraSource();
	}

	/**
	 * Stops the camera.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mPreview != null) {
			mPreview.stop();
		}
	}

	/**
	 * Releases the resources associated with the camera source, the associated detector, and the
	 * rest of the processing pipeline.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPreview != null) {
			mPreview.release();
		}
	}

	/**
	 * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
	 * (e.g., because onResume was called before the camera source was created), this will be called
	 * again when the camera source is created.
	 */
	private void startCameraSource() throws SecurityException {

		// check that the device has play services available.
		int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
				getApplicationContext());
		// The Play Services error dialog is shown, but starting the camera is still attempted
		// afterwards.
		if (code != ConnectionResult.SUCCESS) {
			Dialog dialog =
					GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
			dialog.show();
		}

		if (mCameraSource != null) {
			try {
				// onResume may run before the background build finishes. The null check then skips
				// starting, and onPostExecute starts the camera once it is built.
				mPreview.start(mCameraSource);
				mCamera = getCamera(mCameraSource);
				//fall back to auto focus when continuous focus isn't supported
				if (mCamera != null) {
					Camera.Parameters params = mCamera.getParameters();
					if (params != null) {
						// When continuous video focus is unsupported, the mode switches to auto
						// and the user is told to tap to focus.
						if (!mCamera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
							params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
							mCamera.setParameters(params);
							ElrenoLogger.showInfo(this, R.string.loyalty_scan_tap_focus_message);
						}
					}
				}
			} catch (IOException e) {
				// If starting fails, the source is released and dropped; only a camera permission
				// grant rebuilds it.
				mCameraSource.release();
				mCameraSource = null;
			}

		}
	}

	/**
	 * Reads the camera out of the camera source through reflection, as it isn't exposed.
	 */
	public static Camera getCamera(CameraSource cameraSource) {
		// Looks for the first declared field of type Camera. Its value is returned, which is null
		// when no camera is open; an access failure breaks out and returns null as well.
		Field[] declaredFields = CameraSource.class.getDeclaredFields();

		for (Field field : declaredFields) {
			if (field.getType() == Camera.class) {
				field.setAccessible(true);
				try {
					Camera camera = (Camera) field.get(cameraSource);
					if (camera != null) {
						return camera;
					}

					return null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		return null;
	}

	@Override
	public void receiveDetections(Detector.Detections<Barcode> detections) {
		final SparseArray<Barcode> barcodes = detections.getDetectedItems();
		// Detections arrive off the main thread, so only the first one is taken (by key index 0)
		// and the UI and network work is posted to the main looper.
		if (barcodes.size() > 0 && !mProcessingScan) {
			mProcessingScan = true;
			final Barcode thisCode = barcodes.get(barcodes.keyAt(0));
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(() -> {
				showProgress();
				ElrenoLogger
						.showInfo(LoyaltyCardScanActivity.this, R.string.loyalty_scan_processing);
				RetrofitLoyaltyService service = RetrofitFan360ServiceProvider
						.getRetrofitServiceForClass(LoyaltyCardScanActivity.this,
								RetrofitLoyaltyService.class);

				// The raw barcode value is sent as a CARD_NUMBER alias.
				CustomerLoyaltyCard card = new CustomerLoyaltyCard(LoyaltyAliasTypeCode.CARD_NUMBER,
						null,
						thisCode.rawValue);

				Call<CustomerLoyaltyCard>
						call =
						service.createLoyaltyCard(AccountManager.getInstance().getAccount().id,
								card);
				// The call's result comes back through onResponse or onFailure on this activity.
				call.enqueue(LoyaltyCardScanActivity.this);
			});
		}
	}

	@Override
	public void onResponse(Call<CustomerLoyaltyCard> call,
						   Response<CustomerLoyaltyCard> response) {
		if (response.isSuccessful()) {
			CustomerLoyaltyCard card = response.body();
			cardSuccessfullyAdded(card);
		} else {
			// A 409 shows the connections-exceeded message and closes the scanner. A 404 offers to
			// try again or cancel. Any other error is routed to onFailure with a null throwable,
			// which shows a generic error and resumes scanning.
			if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
				ElrenoLogger.showPrettyError(this, response, R.string.loyalty_scan_connections_exceeded);
				finish();
			} else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
				ElrenoLogger.showDebugMessage(this, response);
				AlertDialog.Builder
						builder =
						new AlertDialog.Builder(this);
				builder.setMessage(R.string.loyalty_error_dialog_message);
				builder.setPositiveButton(R.string.loyalty_error_dialog_action_tryagain,
						(dialog, which) -> restartScanning());
				builder.setNegativeButton(R.string.loyalty_error_dialog_action_cancel,
						(dialog, which) -> finish());
				// Backing out of the dialog resumes scanning; outside taps are disabled so they
				// cannot dismiss it.
				builder.setOnCancelListener(dialog -> restartScanning());
				AlertDialog dialog = builder.show();
				dialog.setCanceledOnTouchOutside(false);
			} else {
				ElrenoLogger.showDebugMessage(this, response);
				onFailure(call, null);
			}
		}
	}

	private void cardSuccessfullyAdded(CustomerLoyaltyCard card) {
		ElrenoLogger.showSuccess(this, R.string.loyalty_connected_success);
		// The new card is appended to the in-memory account's card list before the activity
		// closes.
		AccountManager.getInstance().getAccount().customerLoyaltyCards.add(card);
		finish();
	}

	@Override
	public void onFailure(Call<CustomerLoyaltyCard> call, Throwable t) {
		ElrenoLogger.showGenericError(this, t);
		restartScanning();
	}

	private void restartScanning() {
		// Clearing the flag re-enables receiveDetections, and hiding progress removes the
		// indicator shown when the scan began.
		mProcessingScan = false;
		hideProgress();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MANUAL_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				// A manual entry with RESULT_OK carries the created card under LOYALTY. A manual
				// entry given up closes the scanner. Any other result keeps scanning.
				CustomerLoyaltyCard card = data.getParcelableExtra(ManualInputActivity.LOYALTY);
				cardSuccessfullyAdded(card);
			} else if (resultCode == ManualInputActivity.RESULT_GAVE_UP) {
				finish();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// When camera permission is granted, the preview's re-ask handler is removed and the
		// detector and camera source are built again.
		if (requestCode == 1043) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (permission.equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					mPreview.setOnClickListener(null);
					asyncInitBarcodeScanner();
				}
			}
		}
	}

	@Override
	public void release() {

	}
}
