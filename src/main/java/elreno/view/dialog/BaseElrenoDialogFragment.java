package elreno.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import elreno.view.ProgressIndicator;

/**
 * Base dialog of the app: reads its arguments, shows a progress indicator inside the dialog and
 * shows the soft keyboard.
 */
public class BaseElrenoDialogFragment extends DialogFragment {

    /**
     * Reads the arguments through {@link #parseArguments()}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    /**
     * Reads the fragment's arguments from {@link #getArguments()}; called from onCreate.
     * Subclasses override it.
     */
    public void parseArguments() {
    }

    /**
     * Shows the progress indicator over the dialog, or over the activity while there is no
     * dialog.
     */
    public void showProgress() {
        ProgressIndicator.show(getProgressWindow());
    }

    /**
     * Hides the progress indicator.
     */
    public void hideProgress() {
        ProgressIndicator.hide(getProgressWindow());
    }

    /**
     * Cancels the dialog, as the back key would; without a dialog the fragment is dismissed.
     */
    public void cancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        } else if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Focuses the view and shows the soft keyboard for it.
     *
     * @param view the view to type into
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private Window getProgressWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.getWindow();
        }
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getWindow();
    }
}
