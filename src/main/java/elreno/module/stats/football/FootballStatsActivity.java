package elreno.module.stats.football;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import elreno.module.ModuleActivity;

/**
 * Shows one football stats fragment: the class named by its extra, with the extras as arguments.
 */
public class FootballStatsActivity extends ModuleActivity {

    public static final String EXTRA_FRAGMENT = "fragmentClass";

    /**
     * @return the intent that shows the fragment with the arguments
     */
    public static Intent newIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        return new Intent(context, FootballStatsActivity.class).putExtras(arguments)
                .putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
