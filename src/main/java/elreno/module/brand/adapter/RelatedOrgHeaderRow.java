package elreno.module.brand.adapter;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.sportinginnovations.elreno.core.R;

/**
 * A group header of the related org picker.
 */
public class RelatedOrgHeaderRow extends AppCompatTextView {

    public RelatedOrgHeaderRow(final Context context) {
        super(context);
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.normal_view_margin);
        setPadding(margin, margin / 2, margin, margin / 2);
        setTypeface(Typeface.DEFAULT_BOLD);
        setBackgroundResource(R.color.list_header_background);
    }

    /**
     * @param header the header's text
     */
    public void update(final String header) {
        setText(header);
    }
}
