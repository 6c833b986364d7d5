package elreno.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A section header showing one title.
 */
public class SimpleHeaderView extends AppCompatTextView {

    public SimpleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the header's title. */
    public void setFirstHeader(CharSequence title) {
        setText(title);
    }
}
