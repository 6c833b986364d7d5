package elreno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DateTimeWrapper;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.VersusMetadata;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import elreno.module.media.view.RadioService;
import elreno.view.described.MultiFeaturedStatVersusView;

/**
 * Helpers that turn view descriptors into what their views show and do.
 */
public final class ViewDescriptorUtils {

    private ViewDescriptorUtils() {
    }

    /**
     * @return true when the descriptor exists and can navigate
     */
    public static boolean isValidNavigation(final NavigableDescriptor descriptor) {
        return descriptor != null && descriptor.hasValidNavigation();
    }

    /**
     * @return true when the button exists and can navigate
     */
    public static boolean isValidButton(final ButtonDescriptor button) {
        return isValidNavigation(button);
    }

    /**
     * Makes the click of a descriptor: an episode is handed to the {@link RadioService} to play,
     * any other navigation opens its internal link.
     */
    public static View.OnClickListener generateNavigation(final Context context, final NavigableDescriptor descriptor) {
        return view -> {
            if (descriptor.navigationType == NavigationType.PLAY_EPISODE) {
                context.startService(new Intent(context, RadioService.class)
                    .setAction(RadioService.ACTION_PLAY_EPISODE)
                    .setData(Uri.parse(descriptor.navigationValue)));
            } else {
                context.startActivity(ElrenoNavigator.generateInternalNavigationIntent(context, descriptor.navigationValue));
            }
        };
    }

    /**
     * @return the sides as the versus view shows them; a missing score counts as 0
     */
    public static MultiFeaturedStatVersusView.Versus createVersusFromMetadata(final VersusMetadata metadata) {
        final MultiFeaturedStatVersusView.Versus versus = new MultiFeaturedStatVersusView.Versus();
        versus.awayName = metadata.awayName;
        versus.homeName = metadata.homeName;
        versus.awayScore = String.valueOf(metadata.awayScore == null ? 0 : metadata.awayScore);
        versus.homeScore = String.valueOf(metadata.homeScore == null ? 0 : metadata.homeScore);
        return versus;
    }

    /**
     * @return the time formatted with the wrapper's pattern in the user's time zone, or an empty
     *         string without a wrapper
     */
    public static String generateDateTimeStringFromWrapper(final Context context, final DateTimeWrapper wrapper) {
        if (wrapper == null) {
            return "";
        }
        return new SimpleDateFormat(wrapper.format, Locale.getDefault()).format(new Date(wrapper.timestamp));
    }
}
