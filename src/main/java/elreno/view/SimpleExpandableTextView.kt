/*
 * Shows styled text collapsed to two lines, with a link that toggles between two lines and
 * unlimited lines. setText resets to the collapsed state before assigning text. onClick, wired to
 * the link, flips maxLines and swaps the link label. onLayout then sets the link's visibility from
 * the laid-out text's ellipsis state. Child views are looked up by id on each use.
 */
package elreno.view

import android.content.Context
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sportinginnovations.elreno.core.R

class SimpleExpandableTextView : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, so the later findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.simple_expandable_textview, this, true)
        findViewById<TextView>(R.id.readMoreView).setOnClickListener(this::onClick)
    }

    /**
     * Every call collapses the view again, even after the user expanded it, so new text always
     * starts at two lines with the read-more label.
     */
    fun setText(text: Spanned) {
        with(findViewById<TextView>(R.id.expandingView)) {
            maxLines = 2
            this@SimpleExpandableTextView.findViewById<TextView>(R.id.readMoreView).setText(R.string.info_card_read_more)
        }
        findViewById<TextView>(R.id.expandingView).text = text.trim()
        findViewById<TextView>(R.id.expandingView).setOnTouchListener(SpannableTouchListener(SpannableString.valueOf(text)))
    }

    fun onClick(ignored: View) {
        with(findViewById<TextView>(R.id.expandingView)) {
            // Integer.MAX_VALUE marks the expanded state; any smaller value, such as the 2 set in
            // setText, counts as collapsed.
            if (maxLines < Integer.MAX_VALUE) {
                maxLines = Integer.MAX_VALUE
                this@SimpleExpandableTextView.findViewById<TextView>(R.id.readMoreView).setText(R.string.read_less)
            } else {
                maxLines = 2
                this@SimpleExpandableTextView.findViewById<TextView>(R.id.readMoreView).setText(R.string.info_card_read_more)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Show the read-more link when the last visible line is ellipsized; hide it when collapsed text fits
        findViewById<TextView>(R.id.expandingView)?.layout?.let { layout ->
            val lineCount = layout.lineCount
            if (findViewById<TextView>(R.id.expandingView).layout.getEllipsisCount(lineCount - 1) > 0) {
                findViewById<TextView>(R.id.readMoreView).visibility = View.VISIBLE
            } else if (findViewById<TextView>(R.id.expandingView).maxLines == 2) {
                findViewById<TextView>(R.id.readMoreView).visibility = View.GONE
            }
        }
    }

}
