package elreno.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.ActionBar;

/**
 * Action bar helpers.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * Colours the action bar's current title; a bar without a title is left alone.
     *
     * @param actionBar the action bar
     * @param color the title colour as an ARGB int
     */
    public static void setTitleColor(ActionBar actionBar, int color) {
        CharSequence title = actionBar.getTitle();
        if (title == null) {
            return;
        }
        SpannableString coloredTitle = new SpannableString(title.toString());
        coloredTitle.setSpan(new ForegroundColorSpan(color), 0, coloredTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(coloredTitle);
    }
}
