package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * Keys of a view descriptor's metadata, also used as the names of the extras that carry them.
 */
public enum DescriptorMetadataType {
    STAT_EVENT_ID
}
