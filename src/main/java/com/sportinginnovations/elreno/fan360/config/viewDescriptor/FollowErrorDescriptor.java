package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import android.content.Context;

import com.sportinginnovations.elreno.core.R;

/**
 * What a follow error view shows: a title and the backend's message.
 */
public class FollowErrorDescriptor {
    public String title;
    public String message;

    /**
     * @return a descriptor with the default title and the given message
     */
    public static FollowErrorDescriptor generateDefault(Context context, String message) {
        final FollowErrorDescriptor descriptor = new FollowErrorDescriptor();
        descriptor.title = context.getString(R.string.follow_error_title);
        descriptor.message = message;
        return descriptor;
    }
}
