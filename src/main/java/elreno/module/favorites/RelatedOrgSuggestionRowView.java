/*
 * Inflates the team suggestion row layout into this LinearLayout and looks up its name,
 * abbreviation and logo views.
 */
package elreno.module.favorites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.view.AbstractAssetImageView;

/**
 * <p>View that is responsible for displaying team suggestions.
 */
class RelatedOrgSuggestionRowView extends LinearLayout {

    /**
     * The (Context, AttributeSet) constructor lets the view be inflated from XML; it passes a
     * default style of 0.
     */
    public RelatedOrgSuggestionRowView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedOrgSuggestionRowView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_favorites_search_row,
                this);

        TextView teamName = findViewById(R.id.text1);
        TextView teamAbbreviation = findViewById(R.id.text2);
        AbstractAssetImageView teamLogo = findViewById(R.id.logo);
    }
}
