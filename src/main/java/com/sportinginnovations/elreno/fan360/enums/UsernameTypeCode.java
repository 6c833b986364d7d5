package com.sportinginnovations.elreno.fan360.enums;

/**
 * Kinds of username.
 */
public enum UsernameTypeCode {
    EMAIL
}
