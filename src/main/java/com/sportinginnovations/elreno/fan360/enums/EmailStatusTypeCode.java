package com.sportinginnovations.elreno.fan360.enums;

/**
 * Whether an e-mail address is verified.
 */
public enum EmailStatusTypeCode {
    UNVERIFIED
}
