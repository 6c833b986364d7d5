package com.sportinginnovations.elreno.fan360.enums;

/**
 * Kinds of e-mail address.
 */
public enum EmailTypeCode {
    PERSONAL
}
