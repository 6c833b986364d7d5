package com.sportinginnovations.elreno.fan360.enums;

/**
 * The social sign-in services an account can be connected to.
 */
public enum AccountConnectionTokenProviderTypeCode {
    FACEBOOK,
    TWITTER,
    GOOGLE
}
