package elreno.module.brand.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;

import elreno.util.LocalizedStringUtil;
import elreno.view.UpdatableView;

/**
 * A row of the related org picker: the org's name.
 */
public class RelatedOrgRowView extends AppCompatTextView implements UpdatableView<RelatedOrg> {

    public RelatedOrgRowView(final Context context) {
        super(context);
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.normal_view_margin);
        setPadding(margin, margin, margin, margin);
        setBackgroundResource(R.drawable.default_touch_highlight);
    }

    @Override
    public void update(final RelatedOrg org) {
        setText(LocalizedStringUtil.getString(getContext(), org.name));
    }
}
