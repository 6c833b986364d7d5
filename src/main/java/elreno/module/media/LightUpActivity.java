/*
 * Flashes the screen by fading a colored foreground view in and out over a background view,
 * repeating forever, and keeps the screen on meanwhile. parseExtras reads the duration, the two
 * hex colors and the warning text from the launch arguments. On each resume the user is asked to
 * accept a warning until the acceptance is saved in settings, and the animation starts only after
 * that. onPause cancels the animation, and the next resume builds a new one.
 */
package elreno.module.media;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;
import elreno.setting.ElrenoSettings;
import elreno.util.ColorUtil;

public class LightUpActivity extends ModuleActivity {
    private static final String LIGHT_DURATION = "duration";
    private static final String WARNING_BODY = "warnMessage";
    private static final String PRIMARY_COLOR = "primaryColor";
    private static final String SECONDARY_COLOR = "secondaryColor";

    /**
     * Full cycle length in milliseconds, fade out plus fade back in. Each half gets mDuration/2.
     */
    private int mDuration;

    private String mPrimaryColor;
    private String mSecondaryColor;

    private View mForegroundView;
    private View mBackgroundView;

    private String mWarningBody;

    private ObjectAnimator mFadeAnim;

    @Override
    public int getContentResourceID() {
        return R.layout.light_up_activity;
    }

    @Override
    public void parseExtras(Bundle arguments) {
        super.parseExtras(arguments);
        // If arguments is null, no field is set: mDuration stays 0 and mWarningBody stays null.
        if (arguments != null) {
            if (arguments.containsKey(LIGHT_DURATION)) {
                //Determine the duration of the animation, defaulting to 1 second
                mDuration = Integer.valueOf(arguments.getString(LIGHT_DURATION));
            } else {
                mDuration = 1000;
            }

            if (arguments.containsKey(PRIMARY_COLOR)) {
                //Determine the primary color of the animation
                mPrimaryColor = arguments.getString(PRIMARY_COLOR);
            }

            if (arguments.containsKey(SECONDARY_COLOR)) {
                //Determine the secondary color of the animation
                mSecondaryColor = arguments.getString(SECONDARY_COLOR);
            }

            if (arguments.containsKey(WARNING_BODY)) {
                //Determine the body of the warning
                mWarningBody = arguments.getString(WARNING_BODY);
            } else {
                //Default body if it is not listed
                mWarningBody = getResources().getString(R.string.light_up_warning_body);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mForegroundView = findViewById(R.id.foregroundView);
        mBackgroundView = findViewById(R.id.backgroundView);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays false until the user presses OK once. After that the dialog is skipped on every
        // resume.
        boolean isWarnPromptAccepted = ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(this);
        if (!isWarnPromptAccepted) {
            //Customize the layout and display the warning
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(mWarningBody);

            builder.setTitle(R.string.light_up_warning_title);

            //Sets the OK button for warning
            builder.setPositiveButton(R.string.dialog_positive_ok, (dialog, id) -> {
                //one time display for this warning
                ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(this, true);
                //Allow the light animation to occur
                initAnimation();
            });
            // Declining the warning closes the activity, so the flashing never starts without
            // acceptance.
            builder.setNegativeButton(R.string.dialog_negative_cancel, (dialog, id) -> finish());

            //If the dialog was canceled, we need to close the activity
            builder.setOnCancelListener(dialog -> finish());

            //Display Warning
            builder.show();
        } else {
            initAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation starts again on resume.
        if (mFadeAnim != null) {
            mFadeAnim.cancel();
        }
    }

    private void initAnimation() {
        // A missing primary color falls back to the call-to-action color, and a missing secondary
        // color falls back to white.
        final int primaryColor = mPrimaryColor == null ? ElrenoConfig.callToActionColor(this) : ColorUtil.getColorFromHexString(mPrimaryColor);
        final int secondaryColor = mSecondaryColor == null ? Color.WHITE : ColorUtil.getColorFromHexString(mSecondaryColor);
        mForegroundView.setBackgroundColor(primaryColor);
        mBackgroundView.setBackgroundColor(secondaryColor);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mForegroundView, View.ALPHA, 1.0f, 0.0f);
        // Kept so onPause can cancel it. Each call replaces the previous animator.
        mFadeAnim = fadeAnim;

        // With the default 1000 ms, the view fades out over 500 ms and back in over 500 ms.
        fadeAnim.setDuration(mDuration/2);
        fadeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE repeats alternates 1→0 and 0→1, so the two colors swap back and
        // forth without a jump.
        fadeAnim.setRepeatMode(ValueAnimator.REVERSE);
        fadeAnim.start();
    }
}
