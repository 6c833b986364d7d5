/*
 * Shows a follow error as two stacked text views, a bold title above the message. init fills both
 * from the descriptor and can be called again to replace them.
 */
package elreno.view.described;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FollowErrorDescriptor;

/**
 * Shows why no orgs can be followed: a title and the backend's message.
 */
public class FollowErrorView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mMessage;

    public FollowErrorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMessage = new TextView(context);
        // The order of these addView calls fixes the layout: the title is child 0 and the message
        // is child 1, and a test reads the message by that index.
        addView(mTitle);
        addView(mMessage);
    }

    /**
     * Shows the descriptor's title and message.
     */
    public void init(final FollowErrorDescriptor descriptor) {
        mTitle.setText(descriptor.title);
        mMessage.setText(descriptor.message);
    }
}
