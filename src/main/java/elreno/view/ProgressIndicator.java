package elreno.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An indeterminate progress spinner shown centred over a window's content.
 */
public final class ProgressIndicator {

    private static final String TAG = "elreno.progressIndicator";
    /** Keeps the spinner above content views that have an elevation. */
    private static final float TRANSLATION_Z = 100f;

    private ProgressIndicator() {
    }

    /**
     * Shows the spinner over the window's content, adding it the first time.
     *
     * @param window the window, or null to do nothing
     */
    public static void show(Window window) {
        ViewGroup content = getContent(window);
        if (content == null) {
            return;
        }
        View progress = content.findViewWithTag(TAG);
        if (progress == null) {
            ProgressBar progressBar = new ProgressBar(content.getContext());
            progressBar.setIndeterminate(true);
            progressBar.setTag(TAG);
            progressBar.setTranslationZ(TRANSLATION_Z);
            if (content instanceof FrameLayout) {
                content.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
            } else {
                content.addView(progressBar);
            }
            progress = progressBar;
        }
        progress.setVisibility(View.VISIBLE);
        progress.bringToFront();
    }

    /**
     * Hides the spinner of the window, if it has one.
     *
     * @param window the window, or null to do nothing
     */
    public static void hide(Window window) {
        ViewGroup content = getContent(window);
        View progress = content == null ? null : content.findViewWithTag(TAG);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    private static ViewGroup getContent(Window window) {
        if (window == null) {
            return null;
        }
        View content = window.getDecorView().findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }
}
