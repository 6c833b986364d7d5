/*
 * Tests SimpleExpandableTextView in a plain activity. Long text collapses to two lines with a
 * toggle that switches between unlimited lines and two lines, updating its label each time. Short
 * text hides the toggle, and a ClickableSpan in the text receives taps. show() gives each view a
 * real measure and layout at a fixed width. Native graphics mode makes that layout measure real
 * text.
 */
package elreno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleExpandableTextViewTest {

    /**
     * Three sentences, long enough to overflow two lines at the 300 px width that show() uses.
     */
    private static final String LONG_TEXT = "The season opens at home against our oldest rivals. "
            + "Gates open two hours before kick-off, with food trucks, a family zone and live music. "
            + "Season ticket holders can collect their cards at the box office all week long.";

    private static SimpleExpandableTextView show(Activity activity, Spanned text) {
        SimpleExpandableTextView view = new SimpleExpandableTextView(activity);
        activity.setContentView(view);
        view.setText(text);
        // The width is fixed at exactly 300 px and the height may grow up to 2000. The view is
        // then laid out at its measured height, as a parent would lay it out, before any state is
        // read.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void collapsesToTwoLinesWithReadMoreAndReadLess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleExpandableTextView view = show(activity, new SpannableString(LONG_TEXT));
        TextView text = view.findViewById(R.id.expandingView);
        TextView readMore = view.findViewById(R.id.readMoreView);
        // Collapsed means maxLines is 2, and the read-more label is visible.
        assertEquals(2, text.getMaxLines());
        assertEquals(View.VISIBLE, readMore.getVisibility());
        assertEquals(activity.getString(R.string.info_card_read_more), readMore.getText().toString());

        // The first click expands the text to Integer.MAX_VALUE lines and relabels the toggle
        // read_less; the second click restores two lines and read_more.
        readMore.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        assertEquals(activity.getString(R.string.read_less), readMore.getText().toString());

        readMore.performClick();
        assertEquals(2, text.getMaxLines());
        assertEquals(activity.getString(R.string.info_card_read_more), readMore.getText().toString());

        // short text fits: no read more
        view = show(activity, new SpannableString("Short"));
        assertEquals(View.GONE, ((TextView) view.findViewById(R.id.readMoreView)).getVisibility());
    }

    @Test
    public void linksInTheTextTakeTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous span set the flag from inside onClick.
        boolean[] clicked = new boolean[1];
        SpannableString text = new SpannableString("Tickets here");
        // The span covers the whole text, so a tap near the start lands on it.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicked[0] = true;
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SimpleExpandableTextView view = show(activity, text);
        TextView textView = view.findViewById(R.id.expandingView);
        // No click has fired from binding and layout alone.
        assertFalse(clicked[0]);
        // A down and an up at (5, 5), 10 ms apart, make a tap on the first characters; the span
        // has to handle this touch for the flag to be set.
        textView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        textView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(clicked[0]);
    }
}
