package com.sportinginnovations.elreno.fan360.config;

/**
 * The services a sign-in button signs in with.
 */
public enum LoginButtonTypeCode {
    FACEBOOK,
    TWITTER,
    EMAIL,
    GOOGLE,
    SEATGEEK
}
