package elreno.module;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import elreno.view.ProgressIndicator;

/**
 * Base activity of the app: reads the intent's extras, sets the content view and shows a progress
 * indicator on demand.
 */
public class ElrenoActivity extends AppCompatActivity {

    /**
     * Reads the intent's extras through {@link #parseExtras(Bundle)}, then sets the layout of
     * {@link #getContentResourceID()} as the content view, before the subclass's own onCreate
     * body runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseExtras(getIntent().getExtras());
        int contentResourceId = getContentResourceID();
        if (contentResourceId != 0) {
            setContentView(contentResourceId);
        }
    }

    /**
     * Returns the layout to use as the content view. Subclasses override it.
     *
     * @return the layout resource, or 0 for none
     */
    @LayoutRes
    public int getContentResourceID() {
        return 0;
    }

    /**
     * Reads the intent's extras; called from onCreate. Subclasses override it and call super.
     *
     * @param extras the intent's extras, or null when it has none
     */
    public void parseExtras(Bundle extras) {
    }

    /**
     * Shows the progress indicator over the content.
     */
    public void showProgress() {
        ProgressIndicator.show(getWindow());
    }

    /**
     * Hides the progress indicator.
     */
    public void hideProgress() {
        ProgressIndicator.hide(getWindow());
    }
}
