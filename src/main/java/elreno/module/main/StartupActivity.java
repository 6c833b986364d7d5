/*
 * Launcher that shows progress while the main config loads, then opens MainActivity in its place.
 * On failure it hides progress and shows the initialization error dialog unless the activity is
 * already finishing.
 */
package elreno.module.main;

import android.content.Intent;
import android.os.Bundle;

import elreno.module.ElrenoActivity;
import elreno.module.main.view.ElrenoInitializeErrorDialog;
import elreno.providers.ElrenoConfigProvider;

/**
 * The launcher: loads the main config, then opens the main screen; a failure shows the
 * initialization error dialog.
 */
public class StartupActivity extends ElrenoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgress();
        ElrenoConfigProvider.getInstance(this).loadMainConfig(this,
                (call, response) -> {
                    startActivity(new Intent(this, MainActivity.class));
                    // Finishing takes the launcher off the back stack, so pressing back on the
                    // main screen does not return here.
                    finish();
                },
                (call, throwable) -> {
                    hideProgress();
                    if (!isFinishing()) {
                        ElrenoInitializeErrorDialog.newInstance(throwable)
                                .show(getSupportFragmentManager(), ElrenoInitializeErrorDialog.TAG);
                    }
                });
    }
}
