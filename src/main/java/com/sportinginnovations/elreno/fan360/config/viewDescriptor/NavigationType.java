package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * What a descriptor's navigation does with its value.
 */
public enum NavigationType {
    /** Opens the internal link that the value holds. */
    INTERNAL_LINK,
    /** Plays the episode named by the value's {@code id} and {@code url} query parameters. */
    PLAY_EPISODE
}
