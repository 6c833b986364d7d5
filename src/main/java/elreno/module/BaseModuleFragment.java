package elreno.module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import elreno.view.ProgressIndicator;

/**
 * Base fragment of a module's screen: reads its arguments, shows a progress indicator over its
 * activity and handles the soft keyboard.
 */
public class BaseModuleFragment extends Fragment {

    /**
     * Reads the arguments through {@link #parseArguments(Bundle)}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(getArguments());
    }

    /**
     * Reads the fragment's arguments; called from onCreate. Subclasses override it and call super.
     *
     * @param arguments the arguments, or null when none were set
     */
    public void parseArguments(Bundle arguments) {
    }

    /**
     * Refreshes the fragment's views from its data. Subclasses override it.
     */
    public void update() {
    }

    /**
     * Tells whether the fragment may still touch its activity: it is added and its activity
     * exists and is not finishing.
     *
     * @return true while the fragment is usable
     */
    public boolean isValid() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }

    /**
     * Returns the application's context.
     *
     * @return the application context, or null when the fragment is not attached
     */
    public Context getApplicationContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    /**
     * Returns the activity as an AppCompat activity.
     *
     * @return the activity, or null when it is missing or not an AppCompat activity
     */
    public AppCompatActivity getAppCompatActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /**
     * Returns the activity's action bar.
     *
     * @return the support action bar, or null when there is none
     */
    public ActionBar getActionBar() {
        AppCompatActivity activity = getAppCompatActivity();
        return activity == null ? null : activity.getSupportActionBar();
    }

    /**
     * Shows the progress indicator over the activity's content.
     */
    public void showProgress() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ProgressIndicator.show(activity.getWindow());
        }
    }

    /**
     * Hides the progress indicator.
     */
    public void hideProgress() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ProgressIndicator.hide(activity.getWindow());
        }
    }

    /**
     * Focuses the view and shows the soft keyboard for it.
     *
     * @param view the view to type into
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = getInputMethodManager(view.getContext());
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard of the focused view, or else of the fragment's view.
     */
    public void hideKeyboard() {
        FragmentActivity activity = getActivity();
        View view = activity == null ? null : activity.getCurrentFocus();
        hideKeyboard(view != null ? view : getView());
    }

    /**
     * Hides the soft keyboard of the view's window.
     *
     * @param view the view, or null to do nothing
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = getInputMethodManager(view.getContext());
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
