package com.sportinginnovations.elreno.fan360.enums;

/**
 * The things a customer can opt in to or out of.
 */
public enum OptInChannelTypeCode {
    TICKETMASTER_DO_NOT_SELL
}
