package elreno.module.lightUp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.elreno.core.R;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.LightUpActivity;
import elreno.setting.ElrenoSettings;

/**
 * Hosts the light-up seat picker. A pick opens the flashing screen with the section's colours,
 * after the warning dialog unless the warning was accepted before. The {@link LightUpConfig} comes
 * in the "config" extra.
 */
public class LightUpHostActivity extends ModuleActivity
        implements OnSeatSelectedListener, OnWarningResponded {

    public static final String CONFIG = "config";

    private static final String WARNING_TAG = "lightUpWarning";

    private LightUpConfig mConfig;
    private LightUpColor mSelectedColor;

    @Override
    public int getContentResourceID() {
        return R.layout.light_up_host_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mConfig = extras.getParcelable(CONFIG);
        }
    }

    /**
     * Shows the picker, or closes the screen when no configuration was given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mConfig == null) {
            ElrenoLogger.showGenericError(this, "Cannot show light up as no valid config found");
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, LightUpPickerFragment.newInstance(mConfig))
                    .commit();
        }
    }

    /**
     * Keeps the picked section's colours and starts flashing, after the warning when it has not
     * been accepted yet. A key that matches no section is ignored.
     */
    @Override
    public void onSeatSelected(String key) {
        mSelectedColor = null;
        for (LightUpColor color : mConfig.getColors()) {
            if (TextUtils.equals(color.getKey(), key)) {
                mSelectedColor = color;
                break;
            }
        }
        if (mSelectedColor == null) {
            return;
        }
        if (ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(this)) {
            startLightUp();
        } else {
            WarningDialogFragment.newInstance(mConfig).show(getSupportFragmentManager(), WARNING_TAG);
        }
    }

    @Override
    public void onWarningAccepted() {
        startLightUp();
    }

    /**
     * The dialog is already closing; the picker stays for another pick.
     */
    @Override
    public void onWarningDeclined() {
    }

    private void startLightUp() {
        if (mSelectedColor == null) {
            return;
        }
        Intent intent = new Intent(this, LightUpActivity.class);
        if (mConfig.getDuration() > 0) {
            intent.putExtra("duration", String.valueOf(mConfig.getDuration()));
        }
        if (!TextUtils.isEmpty(mConfig.getWarningMessage())) {
            intent.putExtra("warnMessage", mConfig.getWarningMessage());
        }
        if (mSelectedColor.getPrimaryColor() != null) {
            intent.putExtra("primaryColor", mSelectedColor.getPrimaryColor());
        }
        if (mSelectedColor.getSecondaryColor() != null) {
            intent.putExtra("secondaryColor", mSelectedColor.getSecondaryColor());
        }
        startActivity(intent);
    }
}
