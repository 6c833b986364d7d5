package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import android.net.Uri;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A descriptor that navigates when tapped.
 */
public class NavigableDescriptor {
    public NavigationType navigationType;
    public String navigationValue;

    /**
     * @return true when the navigation has a type and a value; an episode's value must name its
     *         UUID in the {@code id} query parameter
     */
    public boolean hasValidNavigation() {
        if (navigationType == null || TextUtils.isEmpty(navigationValue)) {
            return false;
        }
        if (navigationType == NavigationType.PLAY_EPISODE) {
            try {
                UUID.fromString(Uri.parse(navigationValue).getQueryParameter("id"));
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }
}
