package elreno.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the clickable spans of a text view's text react to touches without making the whole
 * view clickable: a tap on a {@link ClickableSpan} fires it, any other touch is left to the view.
 */
public class SpannableTouchListener implements View.OnTouchListener {

    private final Spannable mSpannable;

    /**
     * Creates the listener.
     *
     * @param spannable the text, used when the view's own text carries no spans
     */
    public SpannableTouchListener(Spannable spannable) {
        mSpannable = spannable;
    }

    /**
     * Fires the clickable span under the finger when it is lifted.
     *
     * @return true when the touch is on a clickable span
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (!(view instanceof TextView)
                || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP)) {
            return false;
        }
        TextView textView = (TextView) view;
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);

        CharSequence text = textView.getText();
        Spanned spanned = text instanceof Spanned ? (Spanned) text : mSpannable;
        ClickableSpan[] spans = spanned.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(textView);
        }
        return true;
    }
}
