package elreno.view.described;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

/**
 * A button of a card: its label and icon, navigating as its descriptor says.
 */
public class ButtonListEntryView extends AppCompatTextView {

    private ButtonDescriptor mButtonDescriptor;

    public ButtonListEntryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the button in the colour and makes it navigate.
     */
    public void init(final ButtonDescriptor descriptor, final int color) {
        mButtonDescriptor = descriptor;
        setText(LocalizedStringUtil.getString(getContext(), descriptor.title));
        setTextColor(color);
        setDrawable(descriptor, color);
        setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor));
    }

    /**
     * @return the descriptor the button was initialised with
     */
    public ButtonDescriptor getButtonDescriptor() {
        return mButtonDescriptor;
    }

    /**
     * Shows the drawable as the button's icon.
     */
    public void setDrawable(final Drawable drawable) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Shows the default icon of the descriptor's navigation, tinted in the colour.
     */
    public void setDrawable(final ButtonDescriptor descriptor, final int color) {
        final Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(),
            descriptor.navigationType == NavigationType.PLAY_EPISODE ? R.drawable.ic_button_play : R.drawable.ic_button_link)).mutate();
        DrawableCompat.setTint(icon, color);
        setDrawable(icon);
    }
}
